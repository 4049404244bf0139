// Stand-in for the IDE: an instance controller holding the instance's current status.
package oracle.jdeveloper.server.lifecycle;

import oracle.ide.Context;

public class DefaultInstanceController implements InstanceController {
  /** The key of the controller in a run's context. */
  public static final String DATA_KEY = "oracle.jdeveloper.server.lifecycle.controller";

  private volatile Object currentStatus = InstanceStatus.UNKNOWN;

  public void updateCurrentStatus(Object status, Context context) throws LifecycleException {
    currentStatus = status;
  }

  public Object getCurrentStatus() {
    return currentStatus;
  }
}
