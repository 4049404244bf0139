// Stand-in for the IDE: the settings of a connection to a WLS server.
package oracle.rc.asadapter.weblogic.connection;

import oracle.rc.asadapter.connection.AppServerProvider;
import oracle.rc.asadapter.connection.ConnectionDescriptor;

public class Weblogic10Descriptor extends ConnectionDescriptor {
  public static final String JMX_PORT = "jmxPort";
  public static final String HTTP_PORT = "httpPort";

  public Weblogic10Descriptor(AppServerProvider provider) {
    super(provider);
  }

  public void setJMXPort(String port) {
    provider.setProperty(JMX_PORT, port);
  }

  public void setHTTPPort(String port) {
    provider.setProperty(HTTP_PORT, port);
  }
}
