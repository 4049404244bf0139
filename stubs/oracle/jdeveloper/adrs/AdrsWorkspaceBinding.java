// Stand-in for the IDE: which server instance each workspace is bound to.
package oracle.jdeveloper.adrs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.ide.model.Workspace;

public final class AdrsWorkspaceBinding {
  private static final Map<Workspace, AdrsInstance> bindings = new ConcurrentHashMap<>();

  private AdrsWorkspaceBinding() {
  }

  public static void bind(Workspace workspace, AdrsInstance instance) {
    bindings.put(workspace, instance);
  }

  /** The bound instance, or null when the workspace is unbound. */
  public static AdrsInstance getBoundInstance(Workspace workspace) throws AdrsException {
    return bindings.get(workspace);
  }
}
