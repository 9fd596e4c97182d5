// Stand-in for the server's locale library: Unicode character properties.
package oracle.i18n.text;

public class OraUnicodeProperty
{
  private static final OraUnicodeProperty s_instance = new OraUnicodeProperty();

  public static OraUnicodeProperty getInstance()
  {
    return s_instance;
  }

  /** Columns a character takes on a terminal: 0 for combining marks, 2 for East Asian wide ones, else 1. */
  public int getDisplayWidth(int codePoint, String locale, boolean ambiguousWide)
  {
    int type = Character.getType(codePoint);
    if (type == Character.NON_SPACING_MARK || type == Character.ENCLOSING_MARK)
      return 0;
    Character.UnicodeScript script = Character.UnicodeScript.of(codePoint);
    if (script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
        || script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL
        || (codePoint >= 0xFF01 && codePoint <= 0xFF60) || (codePoint >= 0xFFE0 && codePoint <= 0xFFE6))
      return 2;
    return 1;
  }
}
