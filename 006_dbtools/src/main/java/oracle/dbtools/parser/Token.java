package oracle.dbtools.parser;

/**
 * Kinds of lexer tokens.
 */
public enum Token {
  /**
   * WS, COMMENT and LINE_COMMENT are dropped by the lexer unless they are asked for.
   */
  WS, COMMENT, LINE_COMMENT, QUOTED_STRING, DQUOTED_STRING, DIGITS, IDENTIFIER, OPERATION
}
