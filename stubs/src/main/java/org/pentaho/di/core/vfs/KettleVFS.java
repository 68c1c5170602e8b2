// Stands in for Kettle 3's KettleVFS: resolves a file name through commons-vfs, a plain relative
// name from the working directory.
package org.pentaho.di.core.vfs;

import java.io.File;
import java.io.IOException;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.VFS;

public class KettleVFS {
  public static FileObject getFileObject(String vfsFilename) throws IOException {
    return VFS.getManager().resolveFile(new File(System.getProperty("user.dir")), vfsFilename);
  }
}
