// Stand-in for the IDE: tells the platform the IDE runs on.
package oracle.javatools.util;

public final class PlatformUtils {
  private PlatformUtils() {
  }

  public static boolean isWindows() {
    return System.getProperty("os.name").startsWith("Windows");
  }
}
