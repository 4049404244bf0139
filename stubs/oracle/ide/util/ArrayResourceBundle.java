// Stand-in for the IDE: a resource bundle whose keys are the indexes of its contents array.
package oracle.ide.util;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.stream.IntStream;

public abstract class ArrayResourceBundle extends ResourceBundle {
  /** Read when a key is asked for, never in the constructor: subclasses set it in their static init. */
  protected abstract Object[] getContents();

  @Override
  protected Object handleGetObject(String key) {
    Object[] contents = getContents();
    int index = Integer.parseInt(key);
    return index < contents.length ? contents[index] : null;
  }

  @Override
  public Enumeration<String> getKeys() {
    return Collections.enumeration(
        IntStream.range(0, getContents().length).mapToObj(Integer::toString).toList());
  }

  public String getStringImpl(int key) {
    return getString(Integer.toString(key));
  }

  public char getCharImpl(int key) {
    return getStringImpl(key).charAt(0);
  }

  public Integer getIntegerImpl(int key) {
    return (Integer) getObject(Integer.toString(key));
  }

  public String formatImpl(int key, Object... args) {
    return MessageFormat.format(getStringImpl(key), args);
  }
}
