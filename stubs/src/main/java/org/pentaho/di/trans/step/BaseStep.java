// Stands in for Kettle 3's BaseStep: takes rows from the transformation and hands them on, keeps
// result files, counts errors and logs to the console.
package org.pentaho.di.trans.step;

import org.pentaho.di.core.ResultFile;
import org.pentaho.di.core.row.RowMetaInterface;
import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.TransMeta;

public class BaseStep {
  private final StepMeta stepMeta;
  private final TransMeta transMeta;
  private final Trans trans;
  private long errors;

  public BaseStep(StepMeta stepMeta, StepDataInterface stepDataInterface, int copyNr, TransMeta transMeta, Trans trans) {
    this.stepMeta = stepMeta;
    this.transMeta = transMeta;
    this.trans = trans;
  }

  public boolean init(StepMetaInterface smi, StepDataInterface sdi) {
    return true;
  }

  /** The next input row, or null once input ends. */
  public Object[] getRow() {
    return trans.nextInputRow();
  }

  /** Hands the row to the next step. */
  public void putRow(RowMetaInterface rowMeta, Object[] row) {
    trans.getOutputRows().add(row);
  }

  public RowMetaInterface getInputRowMeta() {
    return trans.getInputRowMeta();
  }

  public String environmentSubstitute(String text) {
    return transMeta.environmentSubstitute(text);
  }

  public TransMeta getTransMeta() {
    return transMeta;
  }

  public void addResultFile(ResultFile resultFile) {
    trans.getResultFiles().add(resultFile);
  }

  public void setErrors(long errors) {
    this.errors = errors;
  }

  public long getErrors() {
    return errors;
  }

  public void stopAll() {
    trans.stopAll();
  }

  public boolean isStopped() {
    return trans.isStopped();
  }

  /** The host reads the rows handed on once the step has run, so no next step waits for this. */
  public void setOutputDone() {
  }

  /** Nothing is held that needs freeing. */
  public void dispose(StepMetaInterface smi, StepDataInterface sdi) {
  }

  /** The host runs the step in its own thread and knows when run() returns. */
  public void markStop() {
  }

  public void logSummary() {
    logBasic("Finished processing (O=" + trans.getOutputRows().size() + ", E=" + errors + ")");
  }

  public void logBasic(String message) {
    System.out.println(this + " - " + message);
  }

  public void logError(String message) {
    System.err.println(this + " - ERROR: " + message);
  }

  public String toString() {
    return stepMeta.getName();
  }
}
