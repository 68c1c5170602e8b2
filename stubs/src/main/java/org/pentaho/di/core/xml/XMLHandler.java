// Stands in for Kettle 3's XMLHandler: only what a step's meta calls to read its settings.
package org.pentaho.di.core.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLHandler {
  /** The child elements of parent named tag, in document order. */
  public static List<Node> getNodes(Node parent, String tag) {
    List<Node> nodes = new ArrayList<Node>();
    NodeList children = parent.getChildNodes();
    for (int index = 0; index < children.getLength(); index++) {
      if (tag.equals(children.item(index).getNodeName())) nodes.add(children.item(index));
    }
    return nodes;
  }

  /** The first child element of parent named tag, or null. */
  public static Node getSubNode(Node parent, String tag) {
    List<Node> nodes = getNodes(parent, tag);
    return nodes.isEmpty() ? null : nodes.get(0);
  }

  /** The text of the first child element of parent named tag, or null when there is none. */
  public static String getTagValue(Node parent, String tag) {
    Node node = getSubNode(parent, tag);
    return node == null ? null : node.getTextContent();
  }
}
