// Stand-in for the IDE: holds the registered instance controllers.
package oracle.jdeveloper.server.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LifecycleManager {
  private static final List<InstanceController> controllers = new CopyOnWriteArrayList<>();

  private LifecycleManager() {
  }

  public static void registerController(InstanceController controller) {
    controllers.add(controller);
  }

  public static List<InstanceController> getControllers() {
    return controllers;
  }
}
