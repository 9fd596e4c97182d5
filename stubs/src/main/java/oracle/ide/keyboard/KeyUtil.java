// Stand-in for the host IDE framework: what kind of key a keystroke is.
package oracle.ide.keyboard;

import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.KeyStroke;

public class KeyUtil
{
  public static boolean isActionKey(KeyStroke ks)
  {
    return new KeyEvent(new JLabel(), KeyEvent.KEY_PRESSED, 0, 0, ks.getKeyCode(), KeyEvent.CHAR_UNDEFINED).isActionKey();
  }

  public static boolean isModifierKey(KeyStroke ks)
  {
    switch (ks.getKeyCode())
    {
      case KeyEvent.VK_SHIFT:
      case KeyEvent.VK_CONTROL:
      case KeyEvent.VK_ALT:
      case KeyEvent.VK_ALT_GRAPH:
      case KeyEvent.VK_META:
        return true;
      default:
        return false;
    }
  }
}
