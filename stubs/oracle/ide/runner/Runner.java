// Stand-in for the IDE: the run manager, keeping the live run processes.
package oracle.ide.runner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Runner {
  private static final Runner runner = new Runner();
  private final List<RunProcess> live = new CopyOnWriteArrayList<>();
  private volatile boolean shuttingDown;

  public static Runner getRunner() {
    return runner;
  }

  public boolean isShuttingDown() {
    return shuttingDown;
  }

  public void setShuttingDown(boolean shuttingDown) {
    this.shuttingDown = shuttingDown;
  }

  void add(RunProcess runProcess) {
    live.add(runProcess);
  }

  void remove(RunProcess runProcess) {
    live.remove(runProcess);
  }

  /** The live run processes inside the given one, when its starter can contain run processes. */
  public RunProcess[] getContainedRunProcesses(RunProcess container) {
    Starter starter = container == null ? null : container.getStarter();
    if (starter == null || !starter.canContainRunProcesses()) {
      return new RunProcess[0];
    }
    return live.stream().filter(p -> p.getContainer() == container).toArray(RunProcess[]::new);
  }
}
