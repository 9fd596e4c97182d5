// Stand-in for the host IDE framework: applies a label with an '&' mnemonic marker to a button.
package oracle.ide.util;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

public class ResourceUtils
{
  public static void resButton(AbstractButton button, String text)
  {
    int amp = text.indexOf('&');
    if (amp >= 0 && amp + 1 < text.length())
    {
      button.setText(text.substring(0, amp) + text.substring(amp + 1));
      button.setMnemonic(text.charAt(amp + 1));
      button.setDisplayedMnemonicIndex(amp);
    }
    else
    {
      button.setText(text);
    }
  }

  /** Sets the label's text; an '&' marks the mnemonic, which moves the focus to the component. */
  public static void resLabel(JLabel label, Component component, String text)
  {
    int amp = text.indexOf('&');
    if (amp >= 0 && amp + 1 < text.length())
    {
      label.setText(text.substring(0, amp) + text.substring(amp + 1));
      label.setDisplayedMnemonic(text.charAt(amp + 1));
      label.setDisplayedMnemonicIndex(amp);
    }
    else
    {
      label.setText(text);
    }
    label.setLabelFor(component);
  }
}
