package oracle.dbtools.migration.parser.grammar;

import antlr.CharBuffer;
import antlr.CharStreamException;
import antlr.Token;
import antlr.TokenStreamException;

import java.io.Reader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.migration.parser.ext.RosettaLexer;

/**
 * Stand-in for the lexer generated from the T-SQL grammar (not in the repository): words,
 * keywords, variables, literals, comments, white space and operators, each token keeping its text.
 */
public class TSQLLexer extends RosettaLexer implements TSQLTokenTypes
{
  static final Set<String> KEYWORDS = new HashSet<String>( Arrays.asList( "ADD", "ALL", "ALTER", "AND", "ANY", "AS", "ASC", "BEGIN", "BETWEEN", "BY", "CASE", "CREATE", "DECLARE", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP", "ELSE", "END", "EXEC", "EXECUTE", "EXISTS", "FROM", "GO", "GROUP", "HAVING", "IF", "IN", "INSERT", "INTO", "IS", "JOIN", "LIKE", "NOT", "NULL", "ON", "OR", "ORDER", "OUT", "OUTPUT", "PERCENT", "PRINT", "PROC", "PROCEDURE", "RETURN", "SELECT", "SET", "TABLE", "THEN", "TOP", "UNION", "UPDATE", "VALUES", "VIEW", "WHEN", "WHERE", "WHILE", "WITH" ) ); //$NON-NLS-1$

  public TSQLLexer( Reader in )
  {
    super( new CharBuffer( in ) );
    setTokenObjectClass( "antlr.CommonHiddenStreamToken" ); //$NON-NLS-1$
  }

  public Token nextToken() throws TokenStreamException
  {
    try
    {
      // Clears the text so each token holds only the characters consumed for it.
      resetText();
      char c = LA( 1 );
      if ( c == EOF_CHAR )
      {
        return makeToken( Token.EOF_TYPE );
      }
      int type = OPERATOR;
      if ( Character.isWhitespace( c ) )
      {
        // A run of white space is a single WS token.
        while ( Character.isWhitespace( LA( 1 ) ) )
          consume();
        type = WS;
      }
      else if ( c == '-' && LA( 2 ) == '-' )
      {
        // The comment stops before the newline, which then becomes white space.
        while ( LA( 1 ) != '\n' && LA( 1 ) != EOF_CHAR )
          consume();
        type = SL_COMMENT;
      }
      else if ( c == '/' && LA( 2 ) == '*' )
      {
        consume();
        consume();
        while ( !( LA( 1 ) == '*' && LA( 2 ) == '/' ) )
        {
          if ( LA( 1 ) == EOF_CHAR )
            throw new TokenStreamException( "line " + getLine() + ": comment not closed" ); //$NON-NLS-1$ //$NON-NLS-2$
          consume();
        }
        consume();
        consume();
        type = ML_COMMENT;
      }
      else if ( c == '\'' )
      {
        quoted( '\'' );
        type = ASCIISTRING;
      }
      else if ( ( c == 'N' || c == 'n' ) && LA( 2 ) == '\'' )
      {
        consume();
        quoted( '\'' );
        type = UNICODESTRING;
      }
      else if ( c == '"' || c == '[' )
      {
        // [ is closed by ], and " by ". A doubled closer stays inside the name.
        quoted( c == '[' ? ']' : '"' );
        type = IDENT;
      }
      else if ( c == '0' && ( LA( 2 ) == 'x' || LA( 2 ) == 'X' ) )
      {
        consume();
        consume();
        // Any number of hex digits follows, none included, so "0x" alone is HEX too.
        while ( Character.digit( LA( 1 ), 16 ) >= 0 )
          consume();
        type = HEX;
      }
      else if ( Character.isDigit( c ) || ( ( c == '.' || c == '$' ) && Character.isDigit( LA( 2 ) ) ) )
      {
        type = c == '$' ? CURRENCY : INTEGER;
        consume();
        while ( Character.isDigit( LA( 1 ) ) || LA( 1 ) == '.' )
        {
          // Only INTEGER turns into REAL on a dot: "1.5" is REAL, "$1.5" stays CURRENCY, and
          // "1.2.3" is one REAL.
          type = LA( 1 ) == '.' && type == INTEGER ? REAL : type;
          consume();
        }
        // A number starting with a dot, e.g. ".5", is REAL.
        type = c == '.' ? REAL : type;
      }
      else if ( Character.isLetter( c ) || c == '_' || c == '@' || c == '#' )
      {
        // The first character is matched again here and consumed. Letters, digits, _ @ # and $
        // continue a word.
        while ( Character.isLetterOrDigit( LA( 1 ) ) || "_@#$".indexOf( LA( 1 ) ) >= 0 ) //$NON-NLS-1$
          consume();
        // Keywords match case-insensitively. A word starting with @ is VARIABLE even when its text
        // is a keyword, e.g. @@ERROR.
        type = c == '@' ? VARIABLE : KEYWORDS.contains( text.toString().toUpperCase() ) ? KEYWORD : IDENT;
      }
      else
      {
        consume();
        // <=, <>, >=, >>, != and !> are single tokens; "!<" is two.
        if ( ( c == '<' || c == '>' || c == '!' ) && ( LA( 1 ) == '=' || LA( 1 ) == '>' ) )
          consume();
      }
      Token t = makeToken( type );
      t.setText( text.toString() );
      return t;
    }
    catch ( CharStreamException e )
    {
      throw new TokenStreamException( e.getMessage() );
    }
  }

  private void quoted( char close ) throws CharStreamException, TokenStreamException
  {
    consume();
    while ( true )
    {
      if ( LA( 1 ) == EOF_CHAR )
        throw new TokenStreamException( "line " + getLine() + ": " + close + " missing" ); //$NON-NLS-1$ //$NON-NLS-2$
      // A doubled closer is an escape, so 'it''s' is one string.
      if ( LA( 1 ) == close && LA( 2 ) != close )
        break;
      if ( LA( 1 ) == close )
        consume();
      consume();
    }
    consume();
  }
}
