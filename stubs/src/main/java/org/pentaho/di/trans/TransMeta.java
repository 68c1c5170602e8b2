// Stands in for Kettle 3's TransMeta: the transformation's name, and ${name} replaced by the JVM
// system property of that name.
package org.pentaho.di.trans;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransMeta {
  private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

  private final String name;

  public TransMeta(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /** A variable that is not set stays as it is; null stays null. */
  public String environmentSubstitute(String text) {
    if (text == null) return null;
    Matcher matcher = VARIABLE.matcher(text);
    StringBuffer substituted = new StringBuffer();
    while (matcher.find()) {
      String value = System.getProperty(matcher.group(1));
      matcher.appendReplacement(substituted, Matcher.quoteReplacement(value == null ? matcher.group() : value));
    }
    matcher.appendTail(substituted);
    return substituted.toString();
  }
}
