// Stands in for Kettle 3's Const: only what the plug-in calls.
package org.pentaho.di.core;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Const {
  public static String getStackTracker(Throwable e) {
    StringWriter stackTrace = new StringWriter();
    e.printStackTrace(new PrintWriter(stackTrace));
    return stackTrace.toString();
  }
}
