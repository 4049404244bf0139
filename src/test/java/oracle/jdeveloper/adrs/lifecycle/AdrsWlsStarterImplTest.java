/*
 * Checks the stop logic of AdrsWlsStarterImpl without a WebLogic server: each starter gets a long
 * sleep process as its server, set through an anonymous subclass that writes the protected process
 * field. One test walks shutdown policies 1, 2 and 0 through canTerminateGracefully. The other
 * checks that terminate clears the applications contained in the server's run process, leaving
 * them STARTED or TERMINATING according to the undeploy preference, and that it ends the server
 * process.
 */
package oracle.jdeveloper.adrs.lifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import oracle.ide.Context;
import oracle.ide.runner.RunProcess;
import oracle.ide.runner.Runner;
import oracle.jdeveloper.adrs.AdrsInstance;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.server.lifecycle.ide.WlsAdmin;
import oracle.jdevimpl.runner.adrs.AdrsStarter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The stop's rules: when a graceful stop is allowed, and how contained applications are stopped. */
class AdrsWlsStarterImplTest {
  @TempDir
  File dir;
  private Process server;

  /** A starter whose server process is a stand-in process of this test. */
  private AdrsWlsStarterImpl starter(AdrsInstance instance, JRunProcess runProcess) throws Exception {
    // The field is shared so that endServer can kill whichever process the last call created; this
    // needs a sleep command on the path, and 60 seconds outlasts each test here.
    server = new ProcessBuilder("sleep", "60").start();
    return new AdrsWlsStarterImpl(new WlsAdmin(runProcess, instance.getServerHome(), "DefaultServer",
                                               "DefaultServer", "weblogic", "welcome1"), instance) {
      {
        // The subclass's instance initializer runs after the superclass constructor has finished,
        // so this assignment replaces any process the constructor set.
        process = server;
      }
    };
  }

  @AfterEach
  void endServer() {
    server.destroyForcibly();
  }

  @Test
  void allowsAGracefulStopOnceAgainOrNeverByPolicy() throws Exception {
    // Expected: policy 1 allows one graceful stop, policy 2 still allows one after a stop, and
    // policy 0 never allows one. Each round's process is killed before the next call replaces the
    // field.
    for (int policy : new int[] {1, 2, 0}) {
      AdrsWlsStarterImpl starter = starter(Fixture.instance(dir, 7101, "welcome1", policy, true), new JRunProcess(new Context(), null));
      assertEquals(policy != 0, starter.canTerminateGracefully(), "policy " + policy);
      starter.terminateGracefully();
      assertEquals(policy == 2, starter.canTerminateGracefully(), "policy " + policy + " after a graceful stop");
      server.destroyForcibly();
    }
  }

  @Test
  void terminatesStartedApplicationsFirst() throws Exception {
    for (boolean undeploy : new boolean[] {true, false}) {
      AdrsInstance instance = Fixture.instance(dir, 7101, "welcome1", 1, undeploy);
      JRunProcess runProcess = new JRunProcess(new Context(), null);
      AdrsWlsStarterImpl starter = starter(instance, runProcess);
      runProcess.setStarter(new AdrsWlsStarter(new WlsAdmin(runProcess, null, null, null, null, null), instance));
      AdrsStarter application = new AdrsStarter();
      application.setState(AdrsStarter.StarterState.STARTED);
      // Giving runProcess as the third argument makes this application a contained run of the
      // server's run process, which terminate must then clear, as the count check below requires.
      new RunProcess(new Context(), application, runProcess);
      // Shutting-down mode is on only around terminate and is cleared in finally, because the
      // runner from getRunner is shared with later rounds and tests.
      Runner.getRunner().setShuttingDown(true);
      try {
        starter.terminate();
      } finally {
        Runner.getRunner().setShuttingDown(false);
      }
      assertEquals(0, Runner.getRunner().getContainedRunProcesses(runProcess).length);
      // With undeploy on the application is left STARTED; with undeploy off it is moved to
      // TERMINATING.
      assertEquals(undeploy ? AdrsStarter.StarterState.STARTED : AdrsStarter.StarterState.TERMINATING,
                   application.getState());
      assertTrue(server.waitFor(10, TimeUnit.SECONDS));
    }
  }
}
