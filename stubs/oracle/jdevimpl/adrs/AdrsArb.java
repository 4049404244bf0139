// Stand-in for the IDE: the server instance messages that the add-in shows and logs.
package oracle.jdevimpl.adrs;

import java.text.MessageFormat;
import java.util.Map;

public final class AdrsArb {
  private static final Map<Integer, String> messages = Map.ofEntries(
      Map.entry(104, "The workspace {0} is not bound to a server instance."),
      Map.entry(105, "The administrator user or password of the server instance cannot be read."),
      Map.entry(109, "The server instance {0} could not be prepared for its start."),
      Map.entry(110, "The server instance {0} cannot be started: {1}"),
      Map.entry(111, "The connection port of the server instance {0} cannot be set: {1}"),
      Map.entry(119, "Undeploying the applications of {0} before it shuts down."),
      Map.entry(120, "Stopping the applications of {0} before it shuts down, without undeploying them."),
      Map.entry(122, "The default domain could not be built; the server is not started."),
      Map.entry(123, "Building the default domain; the server starts once it is built."));

  private AdrsArb() {
  }

  public static String getString(int key) {
    return messages.get(key);
  }

  public static String format(int key, Object... args) {
    return MessageFormat.format(getString(key), args);
  }
}
