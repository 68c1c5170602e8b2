// Stands in for Kettle 3's RowMetaInterface: the fields of a row, found by name.
package org.pentaho.di.core.row;

public interface RowMetaInterface {
  /** The index of the field named valueName, or -1 when there is none. */
  int indexOfValue(String valueName);

  /** The field named valueName, or null when there is none. */
  ValueMetaInterface searchValueMeta(String valueName);
}
