// Stands in for Kettle 3's KettleValueException: a value that can't be converted.
package org.pentaho.di.core.exception;

public class KettleValueException extends KettleException {
  public KettleValueException(String message) {
    super(message);
  }
}
