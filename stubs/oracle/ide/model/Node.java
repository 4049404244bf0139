// Stand-in for the IDE: a node of the IDE's model, held at a URL.
package oracle.ide.model;

import java.net.URL;

public class Node {
  private URL url;

  public URL getURL() {
    return url;
  }

  public void setURL(URL url) {
    this.url = url;
  }
}
