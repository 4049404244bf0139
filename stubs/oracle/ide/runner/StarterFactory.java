// Stand-in for the IDE: creates the starter for a node that the user runs.
package oracle.ide.runner;

import java.util.List;

import oracle.ide.model.Node;

public interface StarterFactory {
  String getName();

  /** Returns the argument for createStarter, or null when this factory does not start the node. */
  Object canStart(RunProcess runProcess, Node node, List errors);

  Starter createStarter(RunProcess runProcess, Node node, Object arg);
}
