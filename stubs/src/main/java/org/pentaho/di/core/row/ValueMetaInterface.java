// Stands in for Kettle 3's ValueMetaInterface: a field's type and length, and its conversions.
package org.pentaho.di.core.row;

import java.util.Date;

import org.pentaho.di.core.exception.KettleValueException;

public interface ValueMetaInterface {
  int TYPE_NUMBER = 1;
  int TYPE_STRING = 2;
  int TYPE_DATE = 3;
  int TYPE_BOOLEAN = 4;
  int TYPE_INTEGER = 5;
  int TYPE_BIGNUMBER = 6;

  int getType();

  int getLength();

  Double getNumber(Object object) throws KettleValueException;

  String getString(Object object) throws KettleValueException;

  Date getDate(Object object) throws KettleValueException;

  Boolean getBoolean(Object object) throws KettleValueException;

  Long getInteger(Object object) throws KettleValueException;
}
