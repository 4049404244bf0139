// Stand-in for the IDE: the context of an action or a run, holding properties by key.
package oracle.ide;

import java.util.HashMap;
import java.util.Map;

public class Context {
  private final Map<String, Object> properties = new HashMap<>();

  public Object getProperty(String key) {
    return properties.get(key);
  }

  public void setProperty(String key, Object value) {
    properties.put(key, value);
  }
}
