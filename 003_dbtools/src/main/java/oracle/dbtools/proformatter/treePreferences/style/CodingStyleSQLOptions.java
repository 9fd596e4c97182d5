/*
 * Makes one pass over the token list of LexerToken.parse(sql, true); the loop handles the
 * whitespace and comment tokens itself. Whitespace becomes its own line breaks or one pending
 * blank. A keyword is upper-cased, and a main-clause keyword at depth 0 first gets a line break.
 * Every other token is copied as written.
 */
package oracle.dbtools.proformatter.treePreferences.style;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Token;

/**
 * Formats SQL text: keywords in upper case, blanks within a line collapsed to one, line breaks
 * kept, and each main clause of a statement (outside parentheses) on a line of its own. Strings
 * and comments are kept as they are.
 */
public class CodingStyleSQLOptions {
    private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList(
        "SELECT", "DISTINCT", "FROM", "WHERE", "AND", "OR", "NOT", "IN", "IS", "NULL", "LIKE", "BETWEEN",
        "EXISTS", "AS", "ON", "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "OUTER", "CROSS", "GROUP", "ORDER",
        "BY", "HAVING", "UNION", "ALL", "INTERSECT", "MINUS", "ASC", "DESC", "CASE", "WHEN", "THEN", "ELSE",
        "END", "INSERT", "INTO", "VALUES", "UPDATE", "SET", "DELETE", "CREATE", "ALTER", "DROP", "TABLE",
        "VIEW", "INDEX", "PRIMARY", "FOREIGN", "KEY", "REFERENCES", "CONSTRAINT", "UNIQUE", "CHECK",
        "DEFAULT", "WITH", "NULLS", "FIRST", "LAST"));
    private static final Set<String> CLAUSES = new HashSet<String>(Arrays.asList(
        "FROM", "WHERE", "GROUP", "ORDER", "HAVING", "UNION", "INTERSECT", "MINUS", "VALUES", "SET"));

    public String format(String sql) {
        if (sql == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        List<LexerToken> tokens = LexerToken.parse(sql, true);
        boolean blank = false;
        int depth = 0;
        for (LexerToken t : tokens) {
            if (t.type == Token.WS) {
                // Copies each line break inside the whitespace, except before the first token, so
                // "a\n\n  b" keeps its empty line and becomes "a\n\nb".
                for (int i = sql.indexOf('\n', t.begin); i >= 0 && i < t.end && out.length() > 0; i = sql.indexOf('\n', i + 1)) {
                    out.append('\n');
                }
                // The blank is only noted here; it becomes one space before the next token, unless
                // the output already ends a line.
                blank = out.length() > 0;
                continue;
            }
            String text = sql.substring(t.begin, t.end);
            if (t.type == Token.OPERATION) {
                // Counts open parentheses. A closing one at depth 0 leaves depth at 0, so a stray
                // ")" never makes it negative.
                depth += "(".equals(text) ? 1 : ")".equals(text) && depth > 0 ? -1 : 0;
            }
            if (t.type == Token.IDENTIFIER && KEYWORDS.contains(text.toUpperCase())) {
                text = text.toUpperCase();
                // No extra break is added when the output already ends a line. Example: "select a
                // from t where b=1" becomes "SELECT a", "FROM t" and "WHERE b=1" on three lines,
                // while a FROM inside parentheses stays where it is.
                if (CLAUSES.contains(text) && depth == 0 && out.length() > 0
                    && out.charAt(out.length() - 1) != '\n') {
                    out.append('\n');
                    blank = false;
                }
            }
            if (blank && out.length() > 0 && out.charAt(out.length() - 1) != '\n') {
                out.append(' ');
            }
            out.append(text);
            blank = false;
            // A line comment with no line break after it in the input gets one, so text added
            // after the result, such as the terminator formatScript appends, does not land inside
            // the comment.
            if (t.type == Token.LINE_COMMENT && sql.indexOf('\n', t.end) < 0) {
                out.append('\n');
            }
        }
        return out.toString();
    }
}
