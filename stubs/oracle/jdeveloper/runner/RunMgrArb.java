// Stand-in for the IDE: the run manager's messages that the add-in shows.
package oracle.jdeveloper.runner;

import java.text.MessageFormat;
import java.util.Map;

public final class RunMgrArb {
  private static final Map<Integer, String> messages = Map.of(
      23, "The HTTP port is in use; the server will use port {0} instead.",
      29, "One or more ports of the server are in use and were reassigned, as the log shows. Start the server on the reassigned ports?",
      30, "Port Conflict",
      31, "The reassigned port was refused; the server start is cancelled.");

  private RunMgrArb() {
  }

  public static String getString(int key) {
    return messages.get(key);
  }

  public static String format(int key, Object... args) {
    return MessageFormat.format(getString(key), args);
  }
}
