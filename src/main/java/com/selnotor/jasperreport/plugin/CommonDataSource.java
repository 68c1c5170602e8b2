/*
 * Exposes buffered Kettle rows to a JasperReports fill. next advances a cursor over the row list,
 * and getFieldValue resolves the current row's value by field name through the row metadata,
 * converting it according to the column's Kettle type. The cursor begins before the first row, so
 * reading a field requires a prior call to next.
 */
package com.selnotor.jasperreport.plugin;

import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.pentaho.di.core.exception.KettleValueException;
import org.pentaho.di.core.row.RowMetaInterface;
import org.pentaho.di.core.row.ValueMetaInterface;

public class CommonDataSource implements JRDataSource {

  RowMetaInterface inputRowMeta;
  List<Object[]>  rows;
  int currentRowIndex;
  public CommonDataSource(RowMetaInterface inputRowMeta, List<Object[]> rows){
    
    this.inputRowMeta = inputRowMeta;
    this.rows = rows;
    
    // -1 places the cursor before row 0, so the first next lands on the first row.
    currentRowIndex = -1;
  }
  public Object getFieldValue(JRField field) throws JRException {
	Object[] row = rows.get(currentRowIndex);
	String fieldName = field.getName();
    int valueIndex = inputRowMeta.indexOfValue(fieldName);
    // Any report field absent from the incoming row metadata stops the fill with an exception.
    if(-1 == valueIndex) throw new JRException("field name in report defination not found: " + fieldName);
    ValueMetaInterface valueMeta = inputRowMeta.searchValueMeta(fieldName);
    Object value = null;
    try{
      switch (valueMeta.getType()) {
      case ValueMetaInterface.TYPE_NUMBER:
        value = valueMeta.getNumber(row[valueIndex]);
        break;
      case ValueMetaInterface.TYPE_STRING:
    	// A positive declared length truncates longer strings, e.g. length 3 gives "abc" for
    	// "abcdef". Nulls and shorter values pass through as they are.
    	if (valueMeta.getLength() > 0 && row[valueIndex] != null && valueMeta.getLength() < valueMeta.getString(row[valueIndex]).length()){
             value = valueMeta.getString(row[valueIndex]).substring(0, valueMeta.getLength());
        }else {
             value = valueMeta.getString(row[valueIndex]);
        }
        break;
      case ValueMetaInterface.TYPE_DATE:
        value = valueMeta.getDate(row[valueIndex]);
        break;
      case ValueMetaInterface.TYPE_BOOLEAN:
        value = valueMeta.getBoolean(row[valueIndex]);
        break;
      case ValueMetaInterface.TYPE_INTEGER:
        // A null integer is read as 0 rather than null.
        value = valueMeta.getInteger(row[valueIndex] == null ? new Long(0) : row[valueIndex]);
        break;
      case ValueMetaInterface.TYPE_BIGNUMBER:
        value = valueMeta.getNumber(row[valueIndex]);
        break;
      }
    }catch(KettleValueException e){
      e.printStackTrace();
      throw new JRException("error ocured when get value, cause:: " + e.getCause());
    }
    
 	return value;
  }

  public boolean next() throws JRException {
	// The post-increment compares the old index, e.g. with 2 rows the calls see -1 and 0 and
	// return true, then see 1 and return false.
	if(rows.size() > 0 && currentRowIndex++ < rows.size()-1){
	  return true;  
	}else{
      return false; 
	}
  }
}
