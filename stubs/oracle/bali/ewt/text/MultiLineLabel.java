// Stand-in for the IDE: a label showing its text wrapped over several lines.
package oracle.bali.ewt.text;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class MultiLineLabel extends JTextArea {
  public MultiLineLabel(WordWrapper wrapper, String text) {
    super(wrapper.wrap(text, 60));
    setEditable(false);
    setOpaque(false);
    setFont(UIManager.getFont("Label.font"));
  }
}
