// Stand-in for the IDE: breaks text into lines at word boundaries.
package oracle.bali.ewt.text;

public class WordWrapper {
  private static final WordWrapper wrapper = new WordWrapper();

  public static WordWrapper getTextWrapper() {
    return wrapper;
  }

  public String wrap(String text, int columns) {
    StringBuilder out = new StringBuilder();
    int lineLength = 0;
    for (String word : text.split(" +")) {
      if (lineLength > 0 && lineLength + 1 + word.length() > columns) {
        out.append('\n');
        lineLength = 0;
      } else if (lineLength > 0) {
        out.append(' ');
        lineLength++;
      }
      out.append(word);
      lineLength += word.length();
    }
    return out.toString();
  }
}
