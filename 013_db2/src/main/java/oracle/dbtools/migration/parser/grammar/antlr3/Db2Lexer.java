/*
 * Splits DB2 SQL text into tokens, one per mTokens call, choosing the kind from the first
 * character. Whitespace runs and -- line comments go on the hidden channel. Quoted strings treat a
 * doubled quote as an escape. Numbers become INT or DECIMAL, words become ID, and anything else
 * becomes a one- or two-character OP.
 */
package oracle.dbtools.migration.parser.grammar.antlr3;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.Lexer;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;

/**
 * Stand-in for the lexer generated from the DB2 grammar (not in the repository): words,
 * literals, operators, with white space and comments on the hidden channel. The literals' token
 * types are the ones the translator's driver fixes; the others are the stand-in's own.
 */
public class Db2Lexer extends Lexer
{
  /**
   * Db2Walker reads these types, for example INT to drop DAY after a number, and ID and OP when
   * spacing its output.
   */
  public static final int INT = 709;
  public static final int DECIMAL = 712;
  public static final int SINGLE_QUOTED_STRING = 713;
  public static final int DOUBLE_QUOTED_STRING = 714;
  public static final int WS = 800;
  public static final int ID = 801;
  public static final int OP = 802;
  public static final int COMMENT = 803;

  public Db2Lexer( CharStream input )
  {
    super( input );
  }

  public void mTokens() throws RecognitionException
  {
    int c = input.LA( 1 );
    // A comment needs two dashes; a single minus falls through to OP.
    if ( Character.isWhitespace( c ) || c == '-' && input.LA( 2 ) == '-' )
    {
      state.type = Character.isWhitespace( c ) ? WS : COMMENT;
      // A comment stops before its newline or EOF, so the newline starts the next whitespace
      // token.
      while ( state.type == WS ? Character.isWhitespace( input.LA( 1 ) ) : input.LA( 1 ) != '\n' && input.LA( 1 ) != CharStream.EOF )
        input.consume();
      // Hidden tokens are skipped by the parser's CommonTokenStream.
      state.channel = Token.HIDDEN_CHANNEL;
    }
    else if ( c == '\'' || c == '"' )
    {
      state.type = c == '\'' ? SINGLE_QUOTED_STRING : DOUBLE_QUOTED_STRING;
      input.consume();
      // For 'it''s', the doubled quote is consumed as a pair, and the loop ends at the last quote,
      // which the line after it consumes.
      while ( input.LA( 1 ) != c || input.LA( 2 ) == c )
      {
        // An unterminated string throws at end of input.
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
      while ( Character.isDigit( input.LA( 1 ) ) || input.LA( 1 ) == '.' )
      {
        // Any dot makes the number DECIMAL: "12.50" gives DECIMAL, while "42" stays INT.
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
      // This joins pairs such as "<>", ">=" and "||" into one OP.
      if ( ( c == '<' || c == '>' || c == '|' ) && ( input.LA( 1 ) == '=' || input.LA( 1 ) == '>' || input.LA( 1 ) == '|' ) )
        input.consume();
    }
  }
}
