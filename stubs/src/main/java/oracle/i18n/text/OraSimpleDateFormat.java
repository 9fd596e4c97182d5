// Stand-in for the server's locale library: a date format written in the server's format model
// (DD-MON-RR HH24:MI:SS and the like), formatting and parsing through the JDK's SimpleDateFormat.
package oracle.i18n.text;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import oracle.i18n.util.OraLocaleInfo;

public class OraSimpleDateFormat extends DateFormat
{
  /**
   * Format model elements, longest first, and the JDK pattern letters each stands for; fractions
   * of a second go to the millisecond, as far as java.util.Date holds them.
   */
  private static final String[][] ELEMENTS = {
    { "MONTH", "MMMM" }, { "RRRR", "yyyy" }, { "YYYY", "yyyy" }, { "HH24", "HH" }, { "HH12", "hh" },
    { "TZH:TZM", "XXX" }, { "TZR", "VV" }, { "MON", "MMM" }, { "DAY", "EEEE" }, { "FF9", "SSS'000000'" },
    { "FF6", "SSS'000'" }, { "FF3", "SSS" }, { "FF", "SSS'000'" }, { "YY", "yy" }, { "RR", "yy" }, { "MM", "MM" },
    { "DD", "dd" }, { "DY", "EEE" }, { "HH", "hh" }, { "MI", "mm" }, { "SS", "ss" }, { "AM", "a" }, { "PM", "a" },
    { "X", "." } };

  private final Locale m_locale;
  private String m_pattern;
  private SimpleDateFormat m_format;

  public OraSimpleDateFormat(String pattern, OraLocaleInfo locale) throws ParseException
  {
    m_locale = locale.getLocale();
    applyPattern(pattern);
  }

  public void applyPattern(String pattern) throws ParseException
  {
    m_pattern = pattern;
    m_format = new SimpleDateFormat(toJavaPattern(pattern), m_locale);
    calendar = m_format.getCalendar();
    numberFormat = m_format.getNumberFormat();
  }

  public String toPattern()
  {
    return m_pattern;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  /**
   * RR turns into yy, so a two-digit year is placed within 80 years before and 20 after now, as
   * SimpleDateFormat does, not by the server's RR rule.
   */
  private static String toJavaPattern(String model) throws ParseException
  {
    StringBuilder java = new StringBuilder();
    String upper = model.toUpperCase(Locale.ROOT);
    int i = 0;
    next:
    while (i < model.length())
    {
      if (model.charAt(i) == '"')
      {
        int end = model.indexOf('"', i + 1);
        if (end < 0)
          throw new ParseException("Unterminated quoted text in format " + model, i);
        java.append('\'').append(model, i + 1, end).append('\'');
        i = end + 1;
        continue;
      }
      for (String[] element : ELEMENTS)
        if (upper.startsWith(element[0], i))
        {
          java.append(element[1]);
          i += element[0].length();
          continue next;
        }
      char c = model.charAt(i++);
      java.append(Character.isLetter(c) ? "'" + c + "'" : String.valueOf(c));
    }
    return java.toString();
  }

  public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos)
  {
    return m_format.format(date, toAppendTo, pos);
  }

  public Date parse(String source, ParsePosition pos)
  {
    return m_format.parse(source, pos);
  }

  public Object clone()
  {
    OraSimpleDateFormat copy = (OraSimpleDateFormat) super.clone();
    copy.m_format = (SimpleDateFormat) m_format.clone();
    copy.calendar = copy.m_format.getCalendar();
    copy.numberFormat = copy.m_format.getNumberFormat();
    return copy;
  }
}
