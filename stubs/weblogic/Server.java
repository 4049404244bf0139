// Stand-in for the WLS server: runs one server of a domain built by DefaultDomainBuilder. It holds
// the server's .lok file while it runs and serves its runtime over JMX on the listen port.
package weblogic;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.rmi.registry.LocateRegistry;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Runs the first <server> in the domain's config.xml: it exits with status 1 if another process
 * holds that server's .lok lock, then serves a ServerRuntime and the DomainRuntimeService over an
 * RMI JMX connector whose registry sits on the listen port, and accepts only the username and
 * password read as plain text from security/boot.properties.
 */
public final class Server {
  public static final String SERVICE = "com.bea:Name=DomainRuntimeService,"
      + "Type=weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean";
  public static final String JNDI_NAME = "weblogic.management.mbeanservers.domainruntime";

  public interface ServerRuntime {
    String getName();

    String getState();

    void shutdown() throws IOException;
  }

  public interface DomainRuntimeService {
    ObjectName[] getServerRuntimes();
  }

  /** The runtime of the one server that this process runs. */
  private static final class Runtime implements ServerRuntime {
    private final String name;
    private final FileLock lock;
    private volatile String state = "STARTING";

    private Runtime(String name, FileLock lock) {
      this.name = name;
      this.lock = lock;
    }

    public String getName() {
      return name;
    }

    public String getState() {
      return state;
    }

    /** Releases the lock and ends the process once the caller has had its answer. */
    public void shutdown() throws IOException {
      state = "SHUTDOWN";
      lock.release();
      System.out.println("<Server " + name + " shut down>");
      new Thread(() -> {
        try {
          Thread.sleep(300);
        } catch (InterruptedException e) {
        }
        System.exit(0);
      }).start();
    }
  }

  private Server() {
  }

  /** args: the domain directory. */
  public static void main(String[] args) throws Exception {
    File domain = new File(args[0]).getCanonicalFile();
    Element server = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new File(domain, "config/config.xml")).getElementsByTagName("server").item(0);
    String name = child(server, "name");
    int port = Integer.parseInt(child(server, "listen-port"));
    Properties boot = boot(domain);

    Path lok = domain.toPath().resolve("servers/" + name + "/tmp/" + name + ".lok");
    Files.createDirectories(lok.getParent());
    FileLock lock = FileChannel.open(lok, StandardOpenOption.CREATE, StandardOpenOption.WRITE).tryLock();
    if (lock == null) {
      System.err.println("<Server " + name + " is already running: " + lok + " is locked>");
      System.exit(1);
    }

    System.setProperty("java.rmi.server.hostname", "localhost");
    LocateRegistry.createRegistry(port);
    MBeanServer mbeans = MBeanServerFactory.newMBeanServer();
    Runtime runtime = new Runtime(name, lock);
    ObjectName runtimeName = new ObjectName("com.bea:Name=" + name + ",Type=ServerRuntime");
    mbeans.registerMBean(new StandardMBean(runtime, ServerRuntime.class), runtimeName);
    DomainRuntimeService service = () -> new ObjectName[] {runtimeName};
    mbeans.registerMBean(new StandardMBean(service, DomainRuntimeService.class), new ObjectName(SERVICE));
    JMXAuthenticator authenticator = credentials -> {
      String[] pair = credentials instanceof String[] ? (String[]) credentials : new String[2];
      if (pair.length != 2 || !Objects.equals(pair[0], boot.getProperty("username"))
          || !Objects.equals(pair[1], boot.getProperty("password"))) {
        throw new SecurityException("Invalid user name or password.");
      }
      return new Subject();
    };
    JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/" + JNDI_NAME);
    JMXConnectorServerFactory.newJMXConnectorServer(
        url, Map.of(JMXConnectorServer.AUTHENTICATOR, authenticator), mbeans).start();
    System.out.println("<Server " + name + " STARTING on port " + port + ">");
    // The state turns RUNNING after a fixed one-second pause, whatever has or has not started,
    // whereas WebLogic reports RUNNING only once its startup has finished.
    Thread.sleep(1000);
    runtime.state = "RUNNING";
    System.out.println("<Server " + name + " RUNNING>");
  }

  static Properties boot(File domain) throws IOException {
    Properties boot = new Properties();
    try (Reader in = new FileReader(new File(domain, "security/boot.properties"))) {
      boot.load(in);
    }
    return boot;
  }

  /** The text of the element's first direct child of that name. */
  private static String child(Element element, String tag) {
    for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (tag.equals(node.getNodeName())) {
        return node.getTextContent().trim();
      }
    }
    throw new IllegalArgumentException("No <" + tag + "> in <" + element.getNodeName() + ">");
  }
}
