// Stand-in for the IDE: starts a WLS server as the run manager does, through its delegate.
package oracle.jdeveloper.server.lifecycle.ide;

import java.io.IOException;

import oracle.ide.log.LogPage;
import oracle.ide.runner.Starter;
import oracle.jdeveloper.runner.JRunProcess;

public abstract class WlsStarter implements Starter {
  protected WlsStarterImpl delegate;
  protected JRunProcess jrunProcess;
  private final LogPage logPage = new LogPage();
  private volatile boolean starting;

  public WlsStarter(WlsAdmin admin) {
    jrunProcess = admin.getRunProcess();
  }

  public LogPage getLogPage() {
    return logPage;
  }

  public boolean prepareToStart() {
    return delegate.preStart(true);
  }

  public abstract String[] getStartCommand();

  public boolean canContainRunProcesses() {
    return false;
  }

  /**
   * The run manager's part: prepares the start, launches the start command with its output to the
   * console and waits for the server. Returns the wait's result, or 0 when nothing was launched.
   */
  public int start() throws IOException {
    if (!prepareToStart()) {
      return 0;
    }
    starting = true;
    try {
      delegate.process = new ProcessBuilder(getStartCommand()).inheritIO().start();
      return delegate.waitForWlsInit(true);
    } finally {
      starting = false;
    }
  }

  public boolean isStarting() {
    return starting;
  }

  public Process getProcess() {
    return delegate.process;
  }

  public void interruptStartup() {
    delegate.interruptStartup();
  }

  public boolean canTerminateGracefully() {
    return delegate.canTerminateGracefully();
  }

  public void terminateGracefully() {
    delegate.terminateGracefully();
  }

  public void terminate() {
    delegate.terminate();
  }
}
