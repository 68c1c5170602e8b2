// Stands in for Kettle 3's Trans, the running transformation: the rows that come in to the step,
// the rows it hands on, its result files, and whether it was stopped.
package org.pentaho.di.trans;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.pentaho.di.core.ResultFile;
import org.pentaho.di.core.row.RowMetaInterface;

public class Trans {
  private final RowMetaInterface inputRowMeta;
  private final Iterator<Object[]> inputRows;
  private final List<Object[]> outputRows = new ArrayList<Object[]>();
  private final List<ResultFile> resultFiles = new ArrayList<ResultFile>();
  private boolean stopped;

  public Trans(RowMetaInterface inputRowMeta, List<Object[]> inputRows) {
    this.inputRowMeta = inputRowMeta;
    this.inputRows = inputRows.iterator();
  }

  public RowMetaInterface getInputRowMeta() {
    return inputRowMeta;
  }

  /** The next input row, or null once input ends. */
  public Object[] nextInputRow() {
    return inputRows.hasNext() ? inputRows.next() : null;
  }

  public List<Object[]> getOutputRows() {
    return outputRows;
  }

  public List<ResultFile> getResultFiles() {
    return resultFiles;
  }

  public void stopAll() {
    stopped = true;
  }

  public boolean isStopped() {
    return stopped;
  }
}
