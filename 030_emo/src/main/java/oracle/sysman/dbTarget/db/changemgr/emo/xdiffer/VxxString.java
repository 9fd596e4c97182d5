package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

/**
 * SQL text in its logical form, for comparing source texts that differ only in letter case
 * and layout: outside quotes letters are upper-cased and each run of white space becomes one
 * blank, with no blank next to a parenthesis or a comma. Quoted text ('...' or "...") is kept
 * as it is.
 */
public class VxxString
{
  public static String getLogicalSQLString(String sql)
  {
    if (sql == null)
    {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    char quote = 0;
    boolean pendingBlank = false;
    for (int i = 0; i < sql.length(); i++)
    {
      char c = sql.charAt(i);
      // Inside quotes every character is copied as it is, case and white space included, until the
      // same quote character comes again; an unclosed quote keeps the rest of the text unchanged.
      if (quote != 0)
      {
        sb.append(c);
        if (c == quote)
        {
          quote = 0;
        }
        continue;
      }
      if (Character.isWhitespace(c))
      {
        // White space is only noted; the next character decides on the blank, so leading and
        // trailing white space vanish.
        pendingBlank = true;
        continue;
      }
      boolean tight = (c == '(' || c == ')' || c == ',');
      int last = sb.length() - 1;
      boolean afterTight = last >= 0 &&
        (sb.charAt(last) == '(' || sb.charAt(last) == ')' || sb.charAt(last) == ',');
      // No blank next to a parenthesis or comma: "select  a , b from ( t )" gives "SELECT A,B
      // FROM(T)".
      if (pendingBlank && sb.length() > 0 && !tight && !afterTight)
      {
        sb.append(' ');
      }
      pendingBlank = false;
      if (c == '\'' || c == '"')
      {
        // The opening quote counts as ordinary text for the blank rule above.
        quote = c;
        sb.append(c);
      }
      else
      {
        sb.append(Character.toUpperCase(c));
      }
    }
    return sb.toString();
  }

  public static boolean logicalSQLStringsEqual(String s1, String s2)
  {
    if (s1 == null || s2 == null)
    {
      // Two nulls are equal; null and a string are not.
      return s1 == s2;
    }
    return getLogicalSQLString(s1).equals(getLogicalSQLString(s2));
  }

  /**
   * Puts a blank on both sides of every parenthesis outside quotes.
   */
  public static String insertSpacesForParenthesis(String sql)
  {
    if (sql == null)
    {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    char quote = 0;
    for (int i = 0; i < sql.length(); i++)
    {
      char c = sql.charAt(i);
      // Existing blanks are kept, so "f (x)" gives "f  ( x ) " with two blanks after f.
      if (quote == 0 && (c == '(' || c == ')'))
      {
        sb.append(' ').append(c).append(' ');
        continue;
      }
      if (quote == 0 && (c == '\'' || c == '"'))
      {
        quote = c;
      }
      else if (c == quote)
      {
        // Only the quote character that opened the run closes it.
        quote = 0;
      }
      sb.append(c);
    }
    return sb.toString();
  }
}
