// Stand-in for the IDE: what the run manager drives to start and stop a run.
package oracle.ide.runner;

public interface Starter {
  boolean canContainRunProcesses();

  void terminate();
}
