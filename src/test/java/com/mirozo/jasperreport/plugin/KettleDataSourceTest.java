/*
 * Checks that KettleDataSource steps through a fixed list of rows with next() and reads a field by
 * name through the row metadata, converting each Kettle type to a plain Java value. JUnit makes a
 * new instance for each test, so each test gets a fresh data source that starts before its first
 * row.
 */
package com.mirozo.jasperreport.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.design.JRDesignField;

import org.junit.Test;
import org.pentaho.di.core.row.RowMeta;
import org.pentaho.di.core.row.ValueMeta;
import org.pentaho.di.core.row.ValueMetaInterface;

public class KettleDataSourceTest {

  /**
   * One shared instance is used in every row, so the date assertions compare against the very
   * value that was stored.
   */
  private final Date day = new Date(0);
  private final KettleDataSource dataSource;

  public KettleDataSourceTest() {
    RowMeta rowMeta = new RowMeta();
    rowMeta.addValueMeta(new ValueMeta("amount", ValueMetaInterface.TYPE_NUMBER, -1));
    // Length 3: the test expects abcdef to come back as abc, so strings are cut to the field
    // length, while ab, being shorter, stays as it is.
    rowMeta.addValueMeta(new ValueMeta("name", ValueMetaInterface.TYPE_STRING, 3));
    rowMeta.addValueMeta(new ValueMeta("day", ValueMetaInterface.TYPE_DATE, -1));
    rowMeta.addValueMeta(new ValueMeta("paid", ValueMetaInterface.TYPE_BOOLEAN, -1));
    rowMeta.addValueMeta(new ValueMeta("quantity", ValueMetaInterface.TYPE_INTEGER, -1));
    rowMeta.addValueMeta(new ValueMeta("total", ValueMetaInterface.TYPE_BIGNUMBER, -1));
    // The third row is null in every field except day, to show how each type treats null.
    dataSource = new KettleDataSource(rowMeta, Arrays.asList(
        new Object[] {12.5, "abcdef", day, true, 3L, new BigDecimal("37.50")},
        new Object[] {1.0, "ab", day, false, null, new BigDecimal("1.25")},
        new Object[] {null, null, day, null, null, null}));
  }

  /**
   * The field carries only a name, so the lookup has nothing but the name to go by.
   */
  private Object value(String fieldName) throws JRException {
    JRDesignField field = new JRDesignField();
    field.setName(fieldName);
    return dataSource.getFieldValue(field);
  }

  @Test
  public void readsEachTypeFromTheRow() throws JRException {
    assertTrue(dataSource.next());
    assertEquals(12.5, value("amount"));
    assertEquals("abc", value("name"));
    assertEquals(day, value("day"));
    assertEquals(true, value("paid"));
    assertEquals(3L, value("quantity"));
    // BigDecimal 37.50 comes back as the Double 37.5, because the autoboxed expected value is a
    // Double and equals needs the same type.
    assertEquals(37.5, value("total"));
    assertTrue(dataSource.next());
    assertEquals("ab", value("name"));
    assertEquals(false, value("paid"));
    // A null Integer reads as 0L, while a null Number, String, Boolean or BigNumber reads as null,
    // as the third row shows.
    assertEquals(0L, value("quantity"));
    assertEquals(1.25, value("total"));
    assertTrue(dataSource.next());
    assertNull(value("amount"));
    assertNull(value("name"));
    assertNull(value("paid"));
    assertNull(value("total"));
    assertFalse(dataSource.next());
  }

  @Test(expected = JRException.class)
  public void fieldThatNoStreamFieldMatchesRaises() throws JRException {
    // next() runs first so a current row exists, and the failure can only come from the unknown
    // name.
    dataSource.next();
    value("missing");
  }
}
