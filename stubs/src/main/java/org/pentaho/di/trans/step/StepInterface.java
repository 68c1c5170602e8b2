// Stands in for Kettle 3's StepInterface: what the host calls on a step.
package org.pentaho.di.trans.step;

public interface StepInterface {
  boolean init(StepMetaInterface smi, StepDataInterface sdi);

  void run();

  long getErrors();
}
