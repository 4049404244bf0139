// Stand-in for the WLS server's JMX client for the t3 protocol: the stand-in server serves JMX over
// RMI, so a t3 address is mapped to that server's RMI connector.
package weblogic.management.remote.t3;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorProvider;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;

public class ClientProvider implements JMXConnectorProvider {
  /** Maps service:jmx:t3://H:P/jndi/N to service:jmx:rmi:///jndi/rmi://H:P/N. */
  public JMXConnector newJMXConnector(JMXServiceURL url, Map<String, ?> environment) throws IOException {
    String path = url.getURLPath();
    if (!path.startsWith("/jndi/")) {
      throw new MalformedURLException("Not a JNDI address: " + url);
    }
    // This connects over RMI, whereas WebLogic's t3 provider speaks the t3 protocol itself.
    JMXServiceURL rmiUrl = new JMXServiceURL(
        "service:jmx:rmi:///jndi/rmi://" + url.getHost() + ":" + url.getPort() + "/" + path.substring(6));
    Map<String, Object> env = new HashMap<>(environment);
    env.put(JMXConnector.CREDENTIALS, new String[] {
        (String) environment.get(Context.SECURITY_PRINCIPAL), (String) environment.get(Context.SECURITY_CREDENTIALS)});
    return JMXConnectorFactory.newJMXConnector(rmiUrl, env);
  }
}
