// Stand-in for the host IDE's UI toolkit: labels whose mnemonic is marked with '&'.
package oracle.bali.share.nls;

import java.awt.event.KeyEvent;

public class StringUtils
{
  /** The label without its '&' mnemonic marker ("&&" stands for a plain '&'). */
  public static String stripMnemonic(String label)
  {
    if (label == null)
      return null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < label.length(); i++)
    {
      char c = label.charAt(i);
      if (c == '&' && i + 1 < label.length())
        c = label.charAt(++i);
      else if (c == '&')
        continue;
      sb.append(c);
    }
    return sb.toString();
  }

  /** The key code of the character after the '&' marker, or 0 if the label has none. */
  public static int getMnemonicKeyCode(String label)
  {
    for (int i = 0; label != null && i + 1 < label.length(); i++)
    {
      if (label.charAt(i) == '&')
      {
        if (label.charAt(i + 1) != '&')
          return KeyEvent.getExtendedKeyCodeForChar(label.charAt(i + 1));
        i++;
      }
    }
    return 0;
  }
}
