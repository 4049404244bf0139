// Stand-in for the IDE: the part of a WLS starter that talks to the server process.
package oracle.jdeveloper.server.lifecycle.ide;

import java.io.IOException;
import java.io.PrintWriter;

import oracle.ide.runner.RunProcess;
import oracle.jdeveloper.runner.JRunProcess;

public abstract class WlsStarterImpl {
  protected final WlsAdmin _wlsAdmin;
  protected final JRunProcess jrunProcess;
  protected final RunProcess runProcess;
  /** The server process, handed over by the starter once it is launched. */
  protected volatile Process process;
  private final PrintWriter printWriter = new PrintWriter(System.out, true);

  public WlsStarterImpl(WlsAdmin admin) {
    _wlsAdmin = admin;
    jrunProcess = admin.getRunProcess();
    runProcess = jrunProcess;
  }

  public abstract String[] getTerminateCommand();

  protected PrintWriter getPrintWriter() {
    return printWriter;
  }

  protected boolean preStart(boolean isNewStarter) {
    return true;
  }

  /** 1 while the server process lives, else -1. */
  protected int waitForWlsInit(boolean isNewServerProcess) {
    return process != null && process.isAlive() ? 1 : -1;
  }

  protected void interruptStartup() {
    getPrintWriter().println("Server startup cancelled.");
  }

  public String[] getTerminateEnvironmentParams() {
    return null;
  }

  public boolean canTerminateGracefully() {
    return process != null;
  }

  /** Runs the terminate command with the terminate environment, then waits for the server to end. */
  public void terminateGracefully() {
    try {
      ProcessBuilder builder = new ProcessBuilder(getTerminateCommand()).inheritIO();
      String[] params = getTerminateEnvironmentParams();
      if (params != null) {
        for (String param : params) {
          int eq = param.indexOf('=');
          builder.environment().put(param.substring(0, eq), param.substring(eq + 1));
        }
      }
      if (builder.start().waitFor() == 0 && process != null) {
        process.waitFor();
      }
    } catch (IOException | InterruptedException e) {
      e.printStackTrace(getPrintWriter());
    }
  }

  public void terminate() {
    if (process != null) {
      process.destroy();
    }
  }

  /** Marks a forced stop; nothing in the stand-in acts on the mark. */
  protected void setTerminateCalled(boolean terminateCalled) {
  }
}
