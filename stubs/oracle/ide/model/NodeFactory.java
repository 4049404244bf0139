// Stand-in for the IDE: creates the node of a URL by the node class's no-argument constructor.
package oracle.ide.model;

import java.net.URL;

public final class NodeFactory {
  private NodeFactory() {
  }

  public static Node findOrCreate(Class<? extends Node> nodeClass, URL url)
      throws InstantiationException, IllegalAccessException {
    // This stub always makes a new node, while the IDE's NodeFactory returns the node its cache
    // already holds for the URL.
    Node node = nodeClass.newInstance();
    node.setURL(url);
    return node;
  }
}
