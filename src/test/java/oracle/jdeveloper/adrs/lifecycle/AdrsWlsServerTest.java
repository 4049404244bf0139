/*
 * Runs AdrsWlsStarter against a real server process launched from a temporary domain folder and
 * checks the start and stop around it. A server stopped by the graceful path exits with code 0 and
 * frees its .lok file. A second starter on the same instance is refused with the conflict dialog.
 * A wrong password makes start give -5, and cancelling the wait makes waitForWlsInit give 4. Each
 * test gets a fresh folder and a free port, and kills the server process in finally so a failed
 * assertion leaves no server running.
 */
package oracle.jdeveloper.adrs.lifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import oracle.ide.Context;
import oracle.jdeveloper.adrs.AdrsInstance;
import oracle.jdeveloper.adrs.res.AdrsImplArb;
import oracle.jdeveloper.adrs.weblogic.DefaultDomainBuilder;
import oracle.jdeveloper.adrs.weblogic.DefaultDomainStatus;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.server.lifecycle.ide.WlsAdmin;
import oracle.jdevimpl.adrs.DefaultInstanceAddin;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Against the WLS server stand-in: the instance conflict, the wait, the graceful stop. */
class AdrsWlsServerTest {
  @TempDir
  File dir;

  @Test
  void waitsUntilRunningThenStopsGracefullyOnce() throws Exception {
    AdrsWlsStarter starter = Fixture.starter(Fixture.instance(dir, Fixture.freePort(), "welcome1", 1, true));
    // start gives 1 only once the wait for the server has ended with it running; the process is
    // then read back from the starter.
    assertEquals(1, starter.start());
    Process server = starter.getProcess();
    try {
      assertTrue(starter.canTerminateGracefully());
      starter.terminateGracefully();
      assertTrue(server.waitFor(30, TimeUnit.SECONDS));
      assertEquals(0, server.exitValue(), "the server ends through its shutdown operation");
      // Shutdown policy 1 allows a single graceful stop, so after it canTerminateGracefully turns
      // false.
      assertFalse(starter.canTerminateGracefully(), "policy 1 stops gracefully once");
      // Opening the lock file for writing and calling tryLock shows whether the exited server gave
      // up its lock, because tryLock gives null rather than throwing when another process holds
      // it.
      try (FileChannel lok = FileChannel.open(
              dir.toPath().resolve("DefaultDomain/servers/DefaultServer/tmp/DefaultServer.lok"),
              StandardOpenOption.WRITE);
           FileLock lock = lok.tryLock()) {
        assertNotNull(lock, "the .lok file is released");
      }
    } finally {
      server.destroyForcibly();
    }
  }

  @Test
  void refusesASecondStartWhileTheServerHoldsTheLokFile() throws Exception {
    AdrsInstance instance = Fixture.instance(dir, Fixture.freePort(), "welcome1", 1, true);
    AdrsWlsStarter first = Fixture.starter(instance);
    assertEquals(1, first.start());
    try {
      // The answering task is started before prepareToStart because it polls for the dialog that
      // call opens while it is still running.
      CompletableFuture<String> dialog = Fixture.answer(JOptionPane.OK_OPTION);
      assertFalse(Fixture.starter(instance).prepareToStart());
      // The expected text is built from the server name and the domain folder path, then compared
      // with whitespace runs collapsed to single spaces, which is how Fixture.answer returns the
      // wrapped label text.
      String expected = AdrsImplArb.format(AdrsImplArb.ADRS_INSTANCE_CONFLICT, "DefaultServer",
                                           new File(dir, "DefaultDomain").getPath());
      assertTrue(expected.startsWith("Unable to reserve the .lok file"), expected);
      assertEquals(expected.replaceAll("\\s+", " "), dialog.get(10, TimeUnit.SECONDS));
    } finally {
      first.getProcess().destroyForcibly().waitFor();
    }
  }

  @Test
  void givesMinusFiveForAWrongPassword() throws Exception {
    int port = Fixture.freePort();
    // Building the domain first with the correct password leaves a domain whose credentials differ
    // from those of the starter created below.
    DefaultInstanceAddin.setDefaultInstance(Fixture.instance(dir, port, "welcome1", 1, true));
    DefaultDomainBuilder.getInstance().start();
    assertEquals(DefaultDomainStatus.Status.BUILT, DefaultDomainStatus.waitForBuild());
    // Same port and folder but password "wrong"; a process is still launched, hence the destroy in
    // finally.
    AdrsWlsStarter starter = Fixture.starter(Fixture.instance(dir, port, "wrong", 1, true));
    try {
      assertEquals(-5, starter.start());
    } finally {
      starter.getProcess().destroyForcibly().waitFor();
    }
  }

  @Test
  void givesFourWhenTheStartIsCancelled() throws Exception {
    AdrsInstance instance = Fixture.instance(dir, Fixture.freePort(), "welcome1", 1, true);
    AdrsWlsStarterImpl impl = new AdrsWlsStarterImpl(
        new WlsAdmin(new JRunProcess(new Context(), null), instance.getServerHome(), "DefaultServer", "DefaultServer",
                     "weblogic", "welcome1"), instance);
    // No server is started in this test, so only an interrupt can end the wait; the 1.5 second
    // sleep gives the wait time to begin before the second interrupt, which must end it with 4.
    impl.interruptStartup(); // a cancel before the wait has begun
    CompletableFuture<Integer> wait = CompletableFuture.supplyAsync(() -> impl.waitForWlsInit(true));
    Thread.sleep(1500);
    impl.interruptStartup();
    assertEquals(4, wait.get(10, TimeUnit.SECONDS));
  }
}
