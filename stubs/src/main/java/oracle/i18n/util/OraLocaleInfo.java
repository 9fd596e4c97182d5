// Stand-in for the server's locale library: a language and territory setting, as the server names
// them (AMERICAN, AMERICA; GERMAN, GERMANY), matched to a Java locale.
package oracle.i18n.util;

import java.util.Locale;

public class OraLocaleInfo
{
  private final Locale m_locale;

  private OraLocaleInfo(Locale locale)
  {
    m_locale = locale;
  }

  public static OraLocaleInfo getInstance(Locale locale)
  {
    return new OraLocaleInfo(locale);
  }

  /** Each name is matched to the English name of a Java language or country; AMERICAN is English. */
  public static OraLocaleInfo getInstance(String language, String territory)
  {
    String lang = "AMERICAN".equalsIgnoreCase(language) ? "en" : "";
    String country = "AMERICA".equalsIgnoreCase(territory) ? "US" : "";
    for (Locale l : Locale.getAvailableLocales())
    {
      if (lang.isEmpty() && l.getDisplayLanguage(Locale.ENGLISH).equalsIgnoreCase(language))
        lang = l.getLanguage();
      if (country.isEmpty() && !l.getCountry().isEmpty()
          && l.getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(territory))
        country = l.getCountry();
    }
    return new OraLocaleInfo(lang.isEmpty() ? Locale.getDefault() : new Locale(lang, country));
  }

  public Locale getLocale()
  {
    return m_locale;
  }
}
