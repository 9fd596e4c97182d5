// Stand-in for the host IDE's utility library: string helpers.
package oracle.javatools.util;

public class StringUtil
{
  /** The action's name without its mnemonic marker. */
  public static String textWithoutMnemonic(javax.swing.Action action)
  {
    Object name = action.getValue(javax.swing.Action.NAME);
    return textWithoutMnemonic(name != null ? name.toString() : null);
  }

  // Drops the mnemonic marker '&' from a label; "&&" stands for a literal '&'.
  public static String textWithoutMnemonic(String text)
  {
    if (text == null)
      return null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c == '&' && i + 1 < text.length())
        c = text.charAt(++i);
      sb.append(c);
    }
    return sb.toString();
  }
}
