// Stand-in for the IDE: an application workspace node.
package oracle.ide.model;

import oracle.ide.net.URLFileSystem;

public class Workspace extends Node {
  public String getShortLabel() {
    return URLFileSystem.getFileName(getURL());
  }
}
