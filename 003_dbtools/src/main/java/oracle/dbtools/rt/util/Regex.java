package oracle.dbtools.rt.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Regex
{
  private Regex()
  {
  }

  /**
   * The first group of each match of the pattern in the text, in order.
   */
  public static List<String> getMatches(final Pattern pattern, final CharSequence text)
  {
    // The pattern needs at least one group, or group(1) throws IndexOutOfBoundsException. A match
    // where group 1 took no part adds null.
    final List<String> matches = new ArrayList<String>();
    final Matcher m = pattern.matcher(text);
    while (m.find())
      matches.add(m.group(1));
    return matches;
  }
}
