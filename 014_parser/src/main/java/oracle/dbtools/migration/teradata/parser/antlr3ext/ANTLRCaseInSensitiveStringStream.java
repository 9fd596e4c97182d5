/*
 * Character stream for a case-insensitive lexer: lookahead reports each character in lower case,
 * while the buffered text is left unchanged.
 */
package oracle.dbtools.migration.teradata.parser.antlr3ext;

import org.antlr.runtime.ANTLRStringStream;

/**
 * For tokens to be case-insensitive
 * 
 */
public class ANTLRCaseInSensitiveStringStream extends ANTLRStringStream {

  public ANTLRCaseInSensitiveStringStream() {
    super();
  }

  public ANTLRCaseInSensitiveStringStream(String s) {
    super(s);
  }

  public ANTLRCaseInSensitiveStringStream(char[] data, int numberOfActualChars) {
    super(data, numberOfActualChars);
  }

  @Override
  public int LA(int i) {
    // Lexer rules must therefore spell literals in lower case; EOF (-1) passes through unchanged.
    int c = Character.toLowerCase(super.LA(i));
    return c;
  }
}
