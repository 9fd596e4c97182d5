/*
 * Splits SQL text into tokens for the ANTLR runtime. mTokens looks at the next character and reads
 * one whole token, setting only its type and channel in the lexer state; the runtime's Lexer base
 * class turns that state into the token. White space and -- comments go to the hidden channel, so
 * a parser reading the default channel sees only words, literals, numbers and operators.
 */
package oracle.dbtools.migration.teradata.parser.grammar.antlr3;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.Lexer;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;

/**
 * Stand-in for the lexer generated from the Teradata grammar (not in the repository): words,
 * literals, operators, with white space and comments on the hidden channel; the token types are
 * the stand-in's own.
 */
public class TDLexer extends Lexer
{
  public static final int INT = 1101;
  public static final int DECIMAL = 1102;
  public static final int SINGLE_QUOTED_STRING = 1103;
  public static final int DOUBLE_QUOTED_STRING = 1104;
  public static final int WS = 1105;
  public static final int ID = 1106;
  public static final int OP = 1107;
  public static final int COMMENT = 1108;
  /**
   * mTokens never produces these four; they are node types for the trees built from its tokens,
   * numbered apart from the token types.
   */
  public static final int STATEMENTS = 1110;
  public static final int STATEMENT = 1111;
  public static final int PROCEDURE = 1112;
  public static final int PARAM = 1113;
  public static final int BODY = 1114;

  public TDLexer( CharStream input )
  {
    super( input );
  }

  public void mTokens() throws RecognitionException
  {
    int c = input.LA( 1 );
    if ( Character.isWhitespace( c ) || c == '-' && input.LA( 2 ) == '-' )
    {
      state.type = Character.isWhitespace( c ) ? WS : COMMENT;
      // A comment runs up to but not including the line end, so the newline starts the next WS
      // token; EOF ends either kind.
      while ( state.type == WS ? Character.isWhitespace( input.LA( 1 ) ) : input.LA( 1 ) != '\n' && input.LA( 1 ) != CharStream.EOF )
        input.consume();
      state.channel = Token.HIDDEN_CHANNEL;
    }
    else if ( c == '\'' || c == '"' )
    {
      state.type = c == '\'' ? SINGLE_QUOTED_STRING : DOUBLE_QUOTED_STRING;
      input.consume();
      // A doubled quote is an escaped quote inside the literal: for 'it''s' the loop consumes both
      // quotes at once and carries on, stopping only at a single closing quote, which the step
      // after the loop consumes.
      while ( input.LA( 1 ) != c || input.LA( 2 ) == c )
      {
        // An unterminated literal fails here instead of reading past the end.
        if ( input.LA( 1 ) == CharStream.EOF )
          throw new MismatchedTokenException( c, input );
        if ( input.LA( 1 ) == c )
          input.consume();
        input.consume();
      }
      input.consume();
    }
    else if ( Character.isDigit( c ) || c == '.' && Character.isDigit( input.LA( 2 ) ) )
    {
      state.type = INT;
      // Digits and points are read as one number, typed DECIMAL once any point is seen: 42 is INT,
      // 3.14 and .5 are DECIMAL.
      while ( Character.isDigit( input.LA( 1 ) ) || input.LA( 1 ) == '.' )
      {
        state.type = input.LA( 1 ) == '.' ? DECIMAL : state.type;
        input.consume();
      }
    }
    else if ( Character.isLetter( c ) || c == '_' )
    {
      state.type = ID;
      while ( Character.isLetterOrDigit( input.LA( 1 ) ) || input.LA( 1 ) == '_' )
        input.consume();
    }
    else
    {
      state.type = OP;
      input.consume();
      // Pairs such as <=, >=, <> and || are read as one operator; any other character is a
      // one-character OP.
      if ( ( c == '<' || c == '>' || c == '|' ) && ( input.LA( 1 ) == '=' || input.LA( 1 ) == '>' || input.LA( 1 ) == '|' ) )
        input.consume();
    }
  }
}
