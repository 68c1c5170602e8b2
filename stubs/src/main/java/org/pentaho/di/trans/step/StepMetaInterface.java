// Stands in for Kettle 3's StepMetaInterface: a step's settings, and what makes its data and step.
package org.pentaho.di.trans.step;

import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.TransMeta;
import org.w3c.dom.Node;

public interface StepMetaInterface {
  /** Reads the settings from the step's element of a transformation file. */
  void loadXML(Node stepnode);

  StepInterface getStep(StepMeta stepMeta, StepDataInterface stepDataInterface, int copyNr, TransMeta transMeta, Trans trans);

  StepDataInterface getStepData();
}
