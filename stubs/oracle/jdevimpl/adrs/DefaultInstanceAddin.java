// Stand-in for the IDE: keeps the IDE's default server instance.
package oracle.jdevimpl.adrs;

import oracle.jdeveloper.adrs.AdrsInstance;

public final class DefaultInstanceAddin {
  private static volatile AdrsInstance defaultInstance;

  private DefaultInstanceAddin() {
  }

  public static void setDefaultInstance(AdrsInstance instance) {
    defaultInstance = instance;
  }

  public static AdrsInstance getDefaultInstance() {
    return defaultInstance;
  }

  /** True once the IDE has set its default instance. */
  public static boolean isAdrsWeblogicEnabled() {
    return defaultInstance != null;
  }
}
