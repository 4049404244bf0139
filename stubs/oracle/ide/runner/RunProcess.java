// Stand-in for the IDE: one run, live in the Runner from its creation until it is terminated.
package oracle.ide.runner;

import oracle.ide.Context;

public class RunProcess {
  private final Context context;
  private final RunProcess container;
  private Starter starter;

  public RunProcess(Context context, Starter starter, RunProcess container) {
    this.context = context;
    this.starter = starter;
    this.container = container;
    Runner.getRunner().add(this);
  }

  public Context getContext() {
    return context;
  }

  public Starter getStarter() {
    return starter;
  }

  public void setStarter(Starter starter) {
    this.starter = starter;
  }

  RunProcess getContainer() {
    return container;
  }

  public void terminate() {
    Runner.getRunner().remove(this);
    starter.terminate();
  }
}
