// Stand-in for the IDE: the server installation a server instance runs from.
package oracle.jdeveloper.adrs;

import java.net.URL;

public class AdrsServerInfo {
  private final URL serverHome;

  public AdrsServerInfo(URL serverHome) {
    this.serverHome = serverHome;
  }

  public URL getServerHome() {
    return serverHome;
  }
}
