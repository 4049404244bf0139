/*
 * Checks AdrsWlsStarter.prepareToStart, the step before the server is launched. It builds a
 * missing domain and logs a message; it refuses with status ERROR when the domain cannot be built;
 * and it writes the instance port into the server's own listen-port in config.xml and into the
 * connection's JMX and HTTP ports. On a taken port it offers the next free port in a dialog. One
 * test also reads a Japanese text from AdrsImplArb's bundle. The helpers read and write config.xml
 * under the temporary folder.
 */
package oracle.jdeveloper.adrs.lifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import oracle.ide.util.ArrayResourceBundle;
import oracle.jdeveloper.adrs.AdrsInstance;
import oracle.jdeveloper.adrs.res.AdrsImplArb;
import oracle.jdeveloper.runner.RunMgrArb;
import oracle.jdeveloper.server.lifecycle.InstanceStatus;
import oracle.jdevimpl.adrs.AdrsArb;
import oracle.rc.asadapter.weblogic.connection.Weblogic10Descriptor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What prepareToStart does before the server is launched, and the conflict message's Japanese text. */
class AdrsWlsStarterTest {
  @TempDir
  File dir;

  private String config() throws Exception {
    return Files.readString(dir.toPath().resolve("DefaultDomain/config/config.xml"));
  }

  private void writeConfig(String server) throws Exception {
    Path config = dir.toPath().resolve("DefaultDomain/config/config.xml");
    Files.createDirectories(config.getParent());
    // Writes a minimal config whose server element holds the given content, enough for
    // prepareToStart to rewrite the port.
    Files.writeString(config, "<domain><server>" + server + "</server></domain>");
  }

  @Test
  void buildsAnUnbuiltDomainBeforeTheStart() throws Throwable {
    int port = Fixture.freePort();
    AdrsWlsStarter starter = Fixture.starter(Fixture.instance(dir, port, "welcome1", 1, true));
    // Console output is captured around the call and must contain the key 123 message.
    String log = Fixture.printed(() -> assertTrue(starter.prepareToStart()));
    assertTrue(log.contains(AdrsArb.getString(123)), log);
    assertTrue(config().contains("<listen-port>" + port + "</listen-port>"), config());
    assertTrue(new File(dir, "DefaultDomain/bin/startWebLogic.sh").canExecute());
  }

  @Test
  void doesNotStartWhenTheDomainCannotBeBuilt() throws Throwable {
    // A plain file where the DefaultDomain folder should go makes the build fail.
    Files.createFile(dir.toPath().resolve("DefaultDomain"));
    AdrsWlsStarter starter = Fixture.starter(Fixture.instance(dir, Fixture.freePort(), "welcome1", 1, true));
    String log = Fixture.printed(() -> assertFalse(starter.prepareToStart()));
    assertTrue(log.contains(AdrsArb.getString(122)), log);
    assertEquals(InstanceStatus.ERROR, Fixture.status());
  }

  @Test
  void findsTheJapaneseInstanceConflictText() {
    // With Locale.JAPANESE, getBundle must resolve a Japanese bundle for AdrsImplArb; the cast
    // requires that bundle to be an ArrayResourceBundle, which is read by index rather than by
    // key.
    ResourceBundle ja = ResourceBundle.getBundle(AdrsImplArb.class.getName(), Locale.JAPANESE);
    assertEquals("統合WLSサーバー・インスタンスの競合", ((ArrayResourceBundle) ja).getStringImpl(0));
  }

  @Test
  void writesAFreePortToTheServerAndTheConnection() throws Exception {
    // There are two listen-port elements: only the one directly in server may change, while the
    // one inside ssl must keep 2.
    writeConfig("<listen-port>1</listen-port><ssl><listen-port>2</listen-port></ssl><name>DefaultServer</name>");
    int port = Fixture.freePort();
    AdrsInstance instance = Fixture.instance(dir, port, "welcome1", 1, true);
    assertTrue(Fixture.starter(instance).prepareToStart());
    assertTrue(config().contains("<listen-port>" + port + "</listen-port><ssl><listen-port>2</listen-port>"), config());
    // The same port also goes into the connection descriptor's JMX and HTTP port properties, which
    // are stored as strings.
    assertEquals(String.valueOf(port), instance.getAppServerProvider().getProperty(Weblogic10Descriptor.JMX_PORT));
    assertEquals(String.valueOf(port), instance.getAppServerProvider().getProperty(Weblogic10Descriptor.HTTP_PORT));
  }

  @Test
  void offersTheNextFreePortWhenThePortIsTaken() throws Throwable {
    writeConfig("<name>DefaultServer</name><listen-port>1</listen-port>");
    // The open socket keeps the port taken for the whole block; findAvailablePort gives the port
    // that the starter is expected to offer.
    try (ServerSocket taken = new ServerSocket(0)) {
      int port = taken.getLocalPort();
      int next = WlsPortConflictUtil.findAvailablePort(port);
      AdrsInstance instance = Fixture.instance(dir, port, "welcome1", 1, true);
      // Answering OK accepts the offer: the instance and config.xml both move to next, and the
      // dialog text must be the key 29 message.
      CompletableFuture<String> dialog = Fixture.answer(JOptionPane.OK_OPTION);
      assertTrue(Fixture.starter(instance).prepareToStart());
      assertEquals(RunMgrArb.getString(29).replaceAll("\\s+", " "), dialog.get(10, TimeUnit.SECONDS));
      assertEquals(next, instance.getPort());
      assertTrue(config().contains("<listen-port>" + next + "</listen-port>"), config());

      // A fresh instance on the taken port, answered with Cancel: prepareToStart gives false, logs
      // the key 31 message and leaves the port as it was.
      instance = Fixture.instance(dir, port, "welcome1", 1, true);
      dialog = Fixture.answer(JOptionPane.CANCEL_OPTION);
      AdrsInstance cancelled = instance;
      String log = Fixture.printed(() -> assertFalse(Fixture.starter(cancelled).prepareToStart()));
      // Waiting for the dialog task makes sure it has found and answered this dialog, so it cannot
      // answer one from a later test.
      dialog.get(10, TimeUnit.SECONDS);
      assertTrue(log.contains(RunMgrArb.getString(31)), log);
      assertEquals(port, instance.getPort());
    }
  }
}
