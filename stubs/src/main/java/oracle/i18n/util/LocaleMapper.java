// Stand-in for the server's locale library: maps Java character set names to the server's.
package oracle.i18n.util;

import java.nio.charset.Charset;
import java.util.Map;

public class LocaleMapper
{
  private static final Map<String, String> s_charsets = Map.of(
    "UTF-8", "AL32UTF8", "UTF-16", "AL16UTF16", "US-ASCII", "US7ASCII", "ISO-8859-1", "WE8ISO8859P1",
    "ISO-8859-15", "WE8ISO8859P15", "windows-1252", "WE8MSWIN1252", "Shift_JIS", "JA16SJIS", "EUC-JP", "JA16EUC",
    "GBK", "ZHS16GBK", "Big5", "ZHT16BIG5");

  /** The server's name of a Java character set, or null where the server has none. */
  public static String getOraCharacterSet(int javaNameKind, String charsetName)
  {
    if (charsetName == null || !Charset.isSupported(charsetName))
      return null;
    return s_charsets.get(Charset.forName(charsetName).name());
  }
}
