// Stands in for Kettle 3's KettleException.
package org.pentaho.di.core.exception;

public class KettleException extends Exception {
  public KettleException(String message) {
    super(message);
  }
}
