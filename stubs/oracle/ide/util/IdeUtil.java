// Stand-in for the IDE: the IDE's main window, here Swing's shared owner frame.
package oracle.ide.util;

import java.awt.Frame;

import javax.swing.JOptionPane;

public final class IdeUtil {
  private IdeUtil() {
  }

  public static Frame getMainWindow() {
    return JOptionPane.getRootFrame();
  }
}
