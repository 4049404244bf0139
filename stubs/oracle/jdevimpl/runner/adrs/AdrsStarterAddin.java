// Stand-in for the IDE: the starter factories for server instance runs, by node class.
package oracle.jdevimpl.runner.adrs;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.ide.runner.StarterFactory;

public final class AdrsStarterAddin {
  private static final Map<Class<?>, List<StarterFactory>> factories = new ConcurrentHashMap<>();

  private AdrsStarterAddin() {
  }

  public static void registerAdrsStarterFactory(Class<?> nodeClass, StarterFactory factory) {
    getStarterFactories(nodeClass).add(factory);
  }

  public static List<StarterFactory> getStarterFactories(Class<?> nodeClass) {
    return factories.computeIfAbsent(nodeClass, c -> new CopyOnWriteArrayList<>());
  }
}
