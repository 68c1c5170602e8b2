// Stands in for Kettle 3's ResultFile: a file that a step hands to the transformation's result.
package org.pentaho.di.core;

import org.apache.commons.vfs.FileObject;

public class ResultFile {
  public static final int FILE_TYPE_GENERAL = 0;

  private final FileObject file;
  private final String originParent;
  private final String origin;
  private String comment;

  public ResultFile(int type, FileObject file, String originParent, String origin) {
    this.file = file;
    this.originParent = originParent;
    this.origin = origin;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public String toString() {
    return file.getName().getPath() + " (from " + originParent + "/" + origin + ": " + comment + ")";
  }
}
