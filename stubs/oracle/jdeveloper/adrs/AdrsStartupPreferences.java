// Stand-in for the IDE: how a server instance is started.
package oracle.jdeveloper.adrs;

public class AdrsStartupPreferences {
  private final int httpPort;

  public AdrsStartupPreferences(int httpPort) {
    this.httpPort = httpPort;
  }

  public int getHttpPort() {
    return httpPort;
  }
}
