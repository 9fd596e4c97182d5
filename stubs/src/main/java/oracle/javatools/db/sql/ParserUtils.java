// Stand-in for the host IDE's database object model: finds the column names an SQL expression refers to.
package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.Collection;

public class ParserUtils
{
  public enum ExpressionType
  {
    ARITHMETIC
  }

  // Each column is {name, qualifier}; identifiers followed by '(' are functions, not columns.
  public static Collection<String[]> getColumnNames(String source, ExpressionType type) throws SQLQueryException
  {
    Collection<String[]> columns = new ArrayList<String[]>();
    int depth = 0;
    int i = 0;
    int n = source.length();
    while (i < n)
    {
      char c = source.charAt(i);
      if (c == '\'')
      {
        int end = source.indexOf('\'', i + 1);
        if (end < 0)
          throw new SQLQueryException("Unterminated literal in " + source);
        i = end + 1;
      }
      else if (c == '(' || c == ')')
      {
        depth += c == '(' ? 1 : -1;
        if (depth < 0)
          throw new SQLQueryException("Unbalanced parentheses in " + source);
        i++;
      }
      else if (Character.isLetter(c) || c == '"')
      {
        int start = i;
        while (i < n && (Character.isLetterOrDigit(source.charAt(i)) || "_$#.\"".indexOf(source.charAt(i)) >= 0))
          i++;
        String ident = source.substring(start, i);
        int j = i;
        while (j < n && Character.isWhitespace(source.charAt(j)))
          j++;
        if (j < n && source.charAt(j) == '(')
          continue;
        int dot = ident.lastIndexOf('.');
        columns.add(dot < 0 ? new String[] { ident } : new String[] { ident.substring(dot + 1), ident.substring(0, dot) });
      }
      else
        i++;
    }
    if (depth != 0)
      throw new SQLQueryException("Unbalanced parentheses in " + source);
    return columns;
  }
}
