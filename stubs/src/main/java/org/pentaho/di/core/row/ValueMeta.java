// Stands in for Kettle 3's ValueMeta: a field's name, type and length, and its conversions of the
// row's value (Double, String, Date, Boolean, Long or BigDecimal by the type). A null stays null.
package org.pentaho.di.core.row;

import java.util.Date;

public class ValueMeta implements ValueMetaInterface {
  private final String name;
  private final int type;
  private final int length;

  public ValueMeta(String name, int type, int length) {
    this.name = name;
    this.type = type;
    this.length = length;
  }

  public String getName() {
    return name;
  }

  public int getType() {
    return type;
  }

  public int getLength() {
    return length;
  }

  public Double getNumber(Object object) {
    return object == null ? null : ((Number) object).doubleValue();
  }

  public Long getInteger(Object object) {
    return object == null ? null : ((Number) object).longValue();
  }

  public String getString(Object object) {
    return object == null ? null : object.toString();
  }

  public Date getDate(Object object) {
    return (Date) object;
  }

  public Boolean getBoolean(Object object) {
    return (Boolean) object;
  }
}
