// Stand-in for the IDE: the settings of a connection to an application server.
package oracle.rc.asadapter.connection;

import java.util.Properties;

public class AppServerProvider {
  private final Properties settings = new Properties();

  public String getProperty(String key) {
    return settings.getProperty(key);
  }

  public void setProperty(String key, String value) {
    settings.setProperty(key, value);
  }
}
