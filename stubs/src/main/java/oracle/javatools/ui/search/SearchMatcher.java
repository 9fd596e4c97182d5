// Stand-in for the host IDE's UI toolkit: matches text against a search string.
package oracle.javatools.ui.search;

import java.util.Locale;

public abstract class SearchMatcher
{
  public abstract boolean matches(CharSequence text);

  private static String fold(CharSequence s, boolean ignoreCase)
  {
    return ignoreCase ? s.toString().toLowerCase(Locale.ROOT) : s.toString();
  }

  // Matches text containing the search string.
  public static SearchMatcher getSubstringMatcher(final CharSequence search, final boolean ignoreCase)
  {
    final String s = fold(search != null ? search : "", ignoreCase);
    return new SearchMatcher()
    {
      public boolean matches(CharSequence text)
      {
        return text != null && fold(text, ignoreCase).contains(s);
      }
    };
  }

  // Matches text starting with the search string, or, with anyWord, having a word that does.
  public static SearchMatcher getPrefixMatcher(final CharSequence search, final boolean ignoreCase, final boolean anyWord)
  {
    final String s = fold(search != null ? search : "", ignoreCase);
    return new SearchMatcher()
    {
      public boolean matches(CharSequence text)
      {
        if (text == null)
          return false;
        String t = fold(text, ignoreCase);
        if (t.startsWith(s))
          return true;
        if (anyWord)
          for (int i = 1; i < t.length(); i++)
            if (!Character.isLetterOrDigit(t.charAt(i - 1)) && t.startsWith(s, i))
              return true;
        return false;
      }
    };
  }
}
