// Stand-in for the IDE: the starter of an application deployed in a server instance.
package oracle.jdevimpl.runner.adrs;

import oracle.ide.runner.Starter;

public class AdrsStarter implements Starter {
  public enum StarterState { STARTED, TERMINATING }

  private volatile StarterState state;

  public StarterState getState() {
    return state;
  }

  public void setState(StarterState state) {
    this.state = state;
  }

  public boolean canContainRunProcesses() {
    return false;
  }

  /** Stops the application; it is undeployed unless it was marked TERMINATING. */
  public void terminate() {
    System.out.println(state == StarterState.TERMINATING ? "Application stopped." : "Application undeployed.");
  }
}
