package oracle.dbtools.parser.plsql;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.parser.Cell;
import oracle.dbtools.parser.Earley;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.util.Service;

/**
 * Where a parse stopped: the line, its text, a marker under the offending token and the
 * terminals that would have fit there.
 */
public class SyntaxError {
  public int line;
  public String code;
  public String marker;
  public String[] suggestions;

  private SyntaxError(int line, String code, String marker, String[] suggestions) {
    this.line = line;
    this.code = code;
    this.marker = marker;
    this.suggestions = suggestions;
  }

  /**
   * @return null when the tokens derive one of grammarSymbols, else the error
   */
  public static SyntaxError checkSyntax(String input, String[] grammarSymbols, List<LexerToken> src, Earley earley, Matrix matrix) {
    // The tokens parse when the cell spanning all of them, from 0 to src.size(), holds one of the
    // start symbols; the first match ends the check.
    for (String s : grammarSymbols)
      if (matrix.contains(0, src.size(), earley.getSymbol(s)))
        return null;
    // y is the index of the token the marker points at, taken from the matrix's last key; an empty
    // matrix points at the first token.
    int y = matrix.isEmpty() ? 0 : Service.lY(matrix.lastKey());
    // When y is past the last token, the marker stands at the end of the input.
    int pos = y < src.size() ? src.get(y).begin : input.length();
    // With no newline before pos, lastIndexOf gives -1, so the first line starts at 0.
    int lineStart = input.lastIndexOf('\n', pos - 1) + 1;
    int lineEnd = input.indexOf('\n', pos);
    if (lineEnd < 0)
      lineEnd = input.length();
    // Lines count from 1, one more for each newline before the line's start.
    int line = 1;
    for (int i = 0; i < lineStart; i++)
      if (input.charAt(i) == '\n')
        line++;
    StringBuilder marker = new StringBuilder();
    // Tabs are copied so the caret stays under the token however wide a tab is shown.
    for (int i = lineStart; i < pos; i++)
      marker.append(input.charAt(i) == '\t' ? '\t' : ' ');
    marker.append('^');
    // Sorted, and each symbol listed once however many rules expect it.
    Set<String> expected = new TreeSet<String>();
    for (long key : matrix.keySet()) {
      if (Service.lY(key) != y)
        continue;
      // rules begun before the token tell what they wait for; of the predicted ones only the
      // keywords are worth listing
      boolean predicted = Service.lX(key) == y;
      Cell c = matrix.get(key);
      for (int i = 0; i < c.size(); i++) {
        Earley.Tuple t = earley.rules[c.getRule(i)];
        // A rule whose position has reached its end is complete and expects nothing further.
        if (c.getPosition(i) < t.size() && (!predicted || earley.isTerminal(t.content(c.getPosition(i)))))
          expected.add(earley.allSymbols[t.content(c.getPosition(i))]);
      }
    }
    return new SyntaxError(line, input.substring(lineStart, lineEnd), marker.toString(), expected.toArray(new String[0]));
  }

  /**
   * Parses sql as one SQL statement.
   */
  public static SyntaxError checkSQLQuerySyntax(String sql) {
    List<LexerToken> src = LexerToken.parse(sql);
    SqlEarley earley = SqlEarley.getInstance();
    Matrix matrix = new Matrix(earley);
    earley.parse(src, matrix);
    return checkSyntax(sql, new String[] { "sql_statements" }, src, earley, matrix);
  }

  public String getDetailedMessage() {
    StringBuilder sb = new StringBuilder("Syntax error at line " + line + "\n" + code + "\n" + marker + "\nExpected: ");
    for (int i = 0; i < suggestions.length; i++)
      sb.append((i > 0 ? ", " : "") + suggestions[i]);
    return sb.toString();
  }
}
