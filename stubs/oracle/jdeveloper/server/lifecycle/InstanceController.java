// Stand-in for the IDE: controls the lifecycle of a server instance.
package oracle.jdeveloper.server.lifecycle;

import oracle.ide.Context;

public interface InstanceController {
  void updateCurrentStatus(Object status, Context context) throws LifecycleException;
}
