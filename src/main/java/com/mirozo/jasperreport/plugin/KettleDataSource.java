/*
 * Adapts a list of Kettle rows to the JasperReports data source contract. The report engine calls
 * next to move a cursor through the list, then calls getFieldValue for each field; that method
 * finds the field by name in the row metadata and converts the raw value with that field's value
 * metadata. The cursor starts before the first row, so next must be called before any field is
 * read.
 */
package com.mirozo.jasperreport.plugin;

import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.pentaho.di.core.exception.KettleValueException;
import org.pentaho.di.core.row.RowMetaInterface;
import org.pentaho.di.core.row.ValueMetaInterface;

public class KettleDataSource implements JRDataSource {

  RowMetaInterface inputRowMeta;
  List<Object[]>  rows;
  int currentRowIndex;
  public KettleDataSource(RowMetaInterface inputRowMeta, List<Object[]> rows){
    
    this.inputRowMeta = inputRowMeta;
    this.rows = rows;
    
    // Starting at -1 means the first call to next moves the cursor to row 0.
    currentRowIndex = -1;
  }
  public Object getFieldValue(JRField field) throws JRException {
	Object[] row = rows.get(currentRowIndex);
	String fieldName = field.getName();
    int valueIndex = inputRowMeta.indexOfValue(fieldName);
    // A report field with no matching column in the row metadata is an error and is not read as
    // null.
    if(-1 == valueIndex) 
      throw new JRException("field name in report defination not found: " + fieldName);
    ValueMetaInterface valueMeta = inputRowMeta.searchValueMeta(fieldName);
    Object returnValue = null;
    try{
      switch (valueMeta.getType()) {
      case ValueMetaInterface.TYPE_NUMBER:
        returnValue = valueMeta.getNumber(row[valueIndex]);
        break;
      case ValueMetaInterface.TYPE_STRING:
    	// A string longer than a positive declared length is cut to that length, e.g. length 5
    	// turns "abcdefg" into "abcde". A length of 0 or less leaves the string whole.
    	if (valueMeta.getLength() > 0 && row[valueIndex] != null && valueMeta.getLength() < valueMeta.getString(row[valueIndex]).length()){
               returnValue = valueMeta.getString(row[valueIndex]).substring(0, valueMeta.getLength());
        }else {
               returnValue = valueMeta.getString(row[valueIndex]);
        }
        break;
      case ValueMetaInterface.TYPE_DATE:
        returnValue = valueMeta.getDate(row[valueIndex]);
        break;
      case ValueMetaInterface.TYPE_BOOLEAN:
        returnValue = valueMeta.getBoolean(row[valueIndex]);
        break;
      case ValueMetaInterface.TYPE_INTEGER:
        // A null integer is returned as 0, not null.
        returnValue = valueMeta.getInteger(row[valueIndex] == null ? new Long(0) : row[valueIndex]);
        break;
      case ValueMetaInterface.TYPE_BIGNUMBER:
        returnValue = valueMeta.getNumber(row[valueIndex]);
        break;
      }
    }catch(KettleValueException e){
      e.printStackTrace();
      throw new JRException("error ocured when get value, cause:: " + e.getCause());
    }
    
 	return returnValue;
  }

  public boolean next() throws JRException {
	// The index is compared before it is incremented. With 3 rows, the first three calls see -1, 0
	// and 1 and return true; the fourth sees 2, fails the test and returns false.
	if(rows.size() > 0 && currentRowIndex++ < rows.size()-1){
	  return true;  
	}else{
      return false; 
	}
  }
}
