// Stands in for Kettle 3's StepDataInterface: what a step keeps while it runs.
package org.pentaho.di.trans.step;

public interface StepDataInterface {
}
