// Stands in for Kettle 3's RowMeta.
package org.pentaho.di.core.row;

import java.util.ArrayList;
import java.util.List;

public class RowMeta implements RowMetaInterface {
  private final List<ValueMeta> valueMetaList = new ArrayList<ValueMeta>();

  public void addValueMeta(ValueMeta valueMeta) {
    valueMetaList.add(valueMeta);
  }

  public int indexOfValue(String valueName) {
    for (int index = 0; index < valueMetaList.size(); index++) {
      // Names match case-sensitively here, whereas Kettle's RowMeta ignores case.
      if (valueMetaList.get(index).getName().equals(valueName)) return index;
    }
    return -1;
  }

  public ValueMetaInterface searchValueMeta(String valueName) {
    int index = indexOfValue(valueName);
    return index < 0 ? null : valueMetaList.get(index);
  }
}
