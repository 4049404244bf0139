// Stand-in for the IDE: how a server instance is shut down.
package oracle.jdeveloper.adrs;

public class AdrsShutdownPreferences {
  private final int shutdownPolicy;
  private final boolean undeployOnShutdown;

  public AdrsShutdownPreferences(int shutdownPolicy, boolean undeployOnShutdown) {
    this.shutdownPolicy = shutdownPolicy;
    this.undeployOnShutdown = undeployOnShutdown;
  }

  public int getShutdownPolicy() {
    return shutdownPolicy;
  }

  public boolean getUndeployOnShutdown() {
    return undeployOnShutdown;
  }
}
