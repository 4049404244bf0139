// Stand-in for the WLS server's stop tool: asks the server at ADMIN_URL to shut down, connecting
// over JMX as the add-in does.
package weblogic;

import java.io.File;
import java.net.URI;
import java.util.Hashtable;
import java.util.Properties;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;

public final class StopServer {
  private StopServer() {
  }

  /** args: the domain directory, whose admin credentials are used. */
  public static void main(String[] args) throws Exception {
    URI adminUrl = URI.create(System.getenv("ADMIN_URL"));
    Properties boot = Server.boot(new File(args[0]));
    Hashtable<String, Object> env = new Hashtable<>();
    env.put(Context.SECURITY_PRINCIPAL, boot.getProperty("username"));
    env.put(Context.SECURITY_CREDENTIALS, boot.getProperty("password"));
    env.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");
    JMXServiceURL url = new JMXServiceURL(adminUrl.getScheme(), adminUrl.getHost(), adminUrl.getPort(),
                                          "/jndi/" + Server.JNDI_NAME);
    MBeanServerConnection connection = JMXConnectorFactory.connect(url, env).getMBeanServerConnection();
    for (ObjectName runtime : (ObjectName[]) connection.getAttribute(new ObjectName(Server.SERVICE), "ServerRuntimes")) {
      connection.invoke(runtime, "shutdown", null, null);
    }
    System.out.println("Shutdown of the server at " + adminUrl + " requested.");
    System.exit(0);
  }
}
