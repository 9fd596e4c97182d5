// Stand-in for the server's locale library: the number symbols of a territory.
package oracle.i18n.text;

import java.text.DecimalFormatSymbols;

import oracle.i18n.util.OraLocaleInfo;

public class OraDecimalFormatSymbols
{
  private final DecimalFormatSymbols m_symbols;

  public OraDecimalFormatSymbols(OraLocaleInfo locale)
  {
    m_symbols = DecimalFormatSymbols.getInstance(locale.getLocale());
  }

  public char getDecimalSeparator()
  {
    return m_symbols.getDecimalSeparator();
  }

  public char getGroupingSeparator()
  {
    return m_symbols.getGroupingSeparator();
  }
}
