// Stand-in for the IDE: what a WLS starter needs to reach its server.
package oracle.jdeveloper.server.lifecycle.ide;

import java.net.URL;

import oracle.jdeveloper.runner.JRunProcess;

public class WlsAdmin {
  private final JRunProcess runProcess;
  private final URL domainHome;
  private final String instanceName;
  private final String serverName;
  private final String user;
  private final String password;

  public WlsAdmin(JRunProcess runProcess, URL domainHome, String instanceName, String serverName,
                  String user, String password) {
    this.runProcess = runProcess;
    this.domainHome = domainHome;
    this.instanceName = instanceName;
    this.serverName = serverName;
    this.user = user;
    this.password = password;
  }

  public URL getDomainHomeURL() {
    return domainHome;
  }

  JRunProcess getRunProcess() {
    return runProcess;
  }
}
