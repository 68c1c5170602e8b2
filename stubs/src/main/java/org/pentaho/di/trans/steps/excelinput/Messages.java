// Stands in for Kettle 3's Messages of this package: texts from the bundle messages/messages in
// this package, {0} for the param.
package org.pentaho.di.trans.steps.excelinput;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class Messages {
  public static String getString(String key) {
    return ResourceBundle.getBundle("org.pentaho.di.trans.steps.excelinput.messages.messages").getString(key);
  }

  public static String getString(String key, String param) {
    return MessageFormat.format(getString(key), param);
  }
}
