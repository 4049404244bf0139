// Stand-in for the IDE: a server instance (ADRS instance) and its settings.
package oracle.jdeveloper.adrs;

import java.net.URL;

import oracle.ide.net.URLFactory;
import oracle.rc.asadapter.connection.AppServerProvider;

public class AdrsInstance {
  private final String name;
  private final URL serverHome;
  private final String host;
  private volatile Integer port;
  private final String user;
  private final String password;
  private final AdrsStartupPreferences startupPreferences;
  private final AdrsShutdownPreferences shutdownPreferences;
  private final AppServerProvider appServerProvider = new AppServerProvider();

  /** serverHome is a directory URL ending in '/'; a null value is a setting that is not set. */
  public AdrsInstance(String name, URL serverHome, String host, Integer port, String user,
                      String password, AdrsStartupPreferences startupPreferences,
                      AdrsShutdownPreferences shutdownPreferences) {
    this.name = name;
    this.serverHome = serverHome;
    this.host = host;
    this.port = port;
    this.user = user;
    this.password = password;
    this.startupPreferences = startupPreferences;
    this.shutdownPreferences = shutdownPreferences;
  }

  public String getName() {
    return name;
  }

  public URL getServerHome() {
    return serverHome;
  }

  public URL getServerInstanceDirectory() {
    return URLFactory.newDirURL(serverHome, "servers/" + name);
  }

  public AdrsServerInfo getServerInfo() {
    return new AdrsServerInfo(serverHome);
  }

  public String getHost() throws AdrsException {
    return required(host, "host");
  }

  public int getPort() throws AdrsException {
    return required(port, "port");
  }

  public void setPort(int port) throws AdrsException {
    if (port < 1 || port > 65535) {
      throw new AdrsException("Port out of range: " + port);
    }
    this.port = port;
  }

  public String getUser() throws AdrsException {
    return required(user, "user");
  }

  public String getPassword() throws AdrsException {
    return required(password, "password");
  }

  public AdrsStartupPreferences getStartupPreferences() throws AdrsException {
    return required(startupPreferences, "startup preferences");
  }

  public AdrsShutdownPreferences getShutdownPreferences() {
    return shutdownPreferences;
  }

  public AppServerProvider getAppServerProvider() throws AdrsException {
    return appServerProvider;
  }

  private <T> T required(T value, String setting) throws AdrsException {
    if (value == null) {
      throw new AdrsException("The " + setting + " of " + name + " is not set.");
    }
    return value;
  }
}
