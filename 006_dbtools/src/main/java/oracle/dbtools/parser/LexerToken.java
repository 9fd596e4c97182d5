package oracle.dbtools.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * One token of SQL or PL/SQL text: its text, its [begin,end) character offsets and its kind.
 */
public class LexerToken {
  public String content;
  public int begin;
  public int end;
  public Token type;

  public LexerToken(String content, int begin, int end, Token type) {
    this.content = content;
    this.begin = begin;
    this.end = end;
    this.type = type;
  }

  /**
   * Tokens without whitespace and comments, quoted strings recognized.
   */
  public static List<LexerToken> parse(String text) {
    return parse(text, false, true);
  }

  public static List<LexerToken> parse(String text, boolean keepWSandComments) {
    return parse(text, keepWSandComments, true);
  }

  /**
   * @param keepWSandComments whether whitespace and comment tokens are kept
   * @param quotedStrings whether '...' and "..." are read as strings; otherwise each quote is
   *        an operation token of its own
   */
  public static List<LexerToken> parse(String text, boolean keepWSandComments, boolean quotedStrings) {
    List<LexerToken> ret = new ArrayList<LexerToken>();
    int n = text.length();
    int i = 0;
    while (i < n) {
      char c = text.charAt(i);
      int j = i + 1;
      Token t;
      if (Character.isWhitespace(c)) {
        while (j < n && Character.isWhitespace(text.charAt(j)))
          j++;
        t = Token.WS;
      } else if (c == '-' && i + 1 < n && text.charAt(i + 1) == '-') {
        while (j < n && text.charAt(j) != '\n')
          j++;
        t = Token.LINE_COMMENT;
      } else if (c == '/' && i + 1 < n && text.charAt(i + 1) == '*') {
        int e = text.indexOf("*/", i + 2);
        j = e < 0 ? n : e + 2;
        t = Token.COMMENT;
      } else if (quotedStrings && (c == 'q' || c == 'Q') && i + 2 < n && text.charAt(i + 1) == '\'') {
        // q'[...]' : the closing delimiter pairs with the opening one
        char open = text.charAt(i + 2);
        char close = open == '[' ? ']' : open == '(' ? ')' : open == '{' ? '}' : open == '<' ? '>' : open;
        int e = text.indexOf(close + "'", i + 3);
        j = e < 0 ? n : e + 2;
        ret.add(new LexerToken(text.substring(i, j), i, j, Token.QUOTED_STRING));
        i = j;
        continue;
      } else if (quotedStrings && (c == '\'' || c == '"')) {
        while (j < n) {
          if (text.charAt(j) == c) {
            // a doubled quote stands for one quote inside the string
            if (c == '\'' && j + 1 < n && text.charAt(j + 1) == c) {
              j += 2;
              continue;
            }
            j++;
            break;
          }
          j++;
        }
        t = c == '\'' ? Token.QUOTED_STRING : Token.DQUOTED_STRING;
      } else if (Character.isLetter(c) || c == '_') {
        while (j < n && (Character.isLetterOrDigit(text.charAt(j)) || "_$#".indexOf(text.charAt(j)) >= 0))
          j++;
        t = Token.IDENTIFIER;
      } else if (Character.isDigit(c)) {
        while (j < n && Character.isDigit(text.charAt(j)))
          j++;
        t = Token.DIGITS;
      } else
        t = Token.OPERATION;
      if (keepWSandComments || (t != Token.WS && t != Token.COMMENT && t != Token.LINE_COMMENT))
        ret.add(new LexerToken(text.substring(i, j), i, j, t));
      i = j;
    }
    return ret;
  }

  public String toString() {
    return content;
  }
}
