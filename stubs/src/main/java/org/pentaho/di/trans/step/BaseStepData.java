// Stands in for Kettle 3's BaseStepData.
package org.pentaho.di.trans.step;

public class BaseStepData {
}
