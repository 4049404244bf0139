// Stand-in for the IDE: builds the default instance's domain for the WLS server stand-in.
package oracle.jdeveloper.adrs.weblogic;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import oracle.ide.log.LogPage;
import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.adrs.AdrsInstance;
import oracle.jdevimpl.adrs.DefaultInstanceAddin;

public final class DefaultDomainBuilder {
  private static final DefaultDomainBuilder instance = new DefaultDomainBuilder();
  private volatile LogPage logPage = new LogPage();
  private Thread thread;
  private volatile boolean failed;

  private DefaultDomainBuilder() {
  }

  public static DefaultDomainBuilder getInstance() {
    return instance;
  }

  public void setLogPage(LogPage logPage) {
    this.logPage = logPage;
  }

  /** Builds the domain on a thread of its own, unless a build runs already. */
  public synchronized void start() {
    if (!isBuilding()) {
      failed = false;
      thread = new Thread(this::build, "Build Default Domain");
      thread.start();
    }
  }

  synchronized boolean isBuilding() {
    return thread != null && thread.isAlive();
  }

  /** Waits for the build to end; false when it failed. */
  boolean waitFor() throws InterruptedException {
    Thread build;
    synchronized (this) {
      build = thread;
    }
    if (build != null) {
      build.join();
    }
    return !failed;
  }

  /** Writes the scripts and the admin credentials, and config/config.xml last, which marks it built. */
  private void build() {
    try {
      AdrsInstance adrsInstance = DefaultInstanceAddin.getDefaultInstance();
      File domain = new File(URLFileSystem.getPlatformPathName(adrsInstance.getServerHome()));
      String java = new File(System.getProperty("java.home"), "bin/java").getPath();
      String classPath = new File(weblogic.Server.class.getProtectionDomain().getCodeSource()
                                    .getLocation().toURI()).getPath();
      for (String[] script : new String[][] {{"start", "weblogic.Server"}, {"stop", "weblogic.StopServer"}}) {
        File file = new File(domain, "bin/" + script[0] + "WebLogic.sh");
        write(file, "#!/bin/sh\nexec '" + java + "' -cp '" + classPath + "' " + script[1]
                    + " \"$(dirname \"$0\")/..\"\n");
        file.setExecutable(true);
      }
      write(new File(domain, "security/boot.properties"),
            "username=" + adrsInstance.getUser() + "\npassword=" + adrsInstance.getPassword() + "\n");
      write(new File(domain, "config/config.xml"),
            "<domain><server><name>" + adrsInstance.getName() + "</name><listen-port>"
            + adrsInstance.getPort() + "</listen-port></server></domain>\n");
      logPage.log("The default domain is built in " + domain + "\n");
    } catch (Exception e) {
      failed = true;
      logPage.log("Building the default domain failed: " + e + "\n");
    }
  }

  private static void write(File file, String text) throws IOException {
    Files.createDirectories(file.getParentFile().toPath());
    Files.writeString(file.toPath(), text);
  }
}
