// Stand-in for the IDE: a run of a Java project, or of a workspace when the project is null.
package oracle.jdeveloper.runner;

import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.ide.runner.RunProcess;

public class JRunProcess extends RunProcess {
  private final Node project;

  public JRunProcess(Context context, Node project) {
    super(context, null, null);
    this.project = project;
  }

  public Node getJProject() {
    return project;
  }
}
