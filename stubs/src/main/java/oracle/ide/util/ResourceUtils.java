// Stand-in for the host IDE framework: applies a label with an '&' mnemonic marker to a button.
package oracle.ide.util;

import javax.swing.AbstractButton;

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
}
