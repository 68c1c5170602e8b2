// Stands in for Kettle 3's StepMeta: the step's name in the transformation.
package org.pentaho.di.trans.step;

public class StepMeta {
  private final String name;

  public StepMeta(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
