package oracle.dbtools.migration.parser.grammar.antlr3;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;

/**
 * Stand-in for the parser generated from the DB2 grammar (not in the repository). start builds
 * the script's tree: STATEMENTS of STATEMENT (a statement's tokens, up to its ;) and PROCEDURE
 * (CREATE PROCEDURE: its name, PARAM nodes of mode, name and type tokens, and BODY, the tokens
 * between its outer BEGIN and END).
 */
public class Db2Parser extends Parser
{
  public static final int STATEMENTS = 900;
  public static final int STATEMENT = 901;
  public static final int PROCEDURE = 902;
  public static final int PARAM = 903;
  public static final int BODY = 904;
  private List<Token> m_tokens = new ArrayList<Token>();
  private int m_pos;

  public Db2Parser( TokenStream input )
  {
    super( input );
  }

  public CommonTree start() throws RecognitionException
  {
    for ( Token t = input.LT( 1 ); t.getType() != Token.EOF; input.consume(), t = input.LT( 1 ) )
      m_tokens.add( t );
    CommonTree root = node( STATEMENTS, "STATEMENTS" ); //$NON-NLS-1$
    while ( m_pos < m_tokens.size() )
    {
      if ( is( 0, ";" ) ) //$NON-NLS-1$
        m_pos++;
      else if ( is( 0, "CREATE" ) && is( 1, "PROCEDURE" ) ) //$NON-NLS-1$ //$NON-NLS-2$
        root.addChild( procedure() );
      else
      {
        CommonTree statement = node( STATEMENT, m_tokens.get( m_pos ).getText().toUpperCase() );
        while ( m_pos < m_tokens.size() && !is( 0, ";" ) ) //$NON-NLS-1$
          statement.addChild( new CommonTree( m_tokens.get( m_pos++ ) ) );
        root.addChild( statement );
      }
    }
    return root;
  }

  private CommonTree procedure() throws RecognitionException
  {
    m_pos += 2;
    String name = m_tokens.get( m_pos++ ).getText();
    while ( is( 0, "." ) && m_pos + 1 < m_tokens.size() ) //$NON-NLS-1$
    {
      name += "." + m_tokens.get( m_pos + 1 ).getText(); //$NON-NLS-1$
      m_pos += 2;
    }
    CommonTree proc = node( PROCEDURE, name );
    if ( is( 0, "(" ) ) //$NON-NLS-1$
    {
      m_pos++;
      while ( m_pos < m_tokens.size() && !is( 0, ")" ) ) //$NON-NLS-1$
      {
        CommonTree param = node( PARAM, "PARAM" ); //$NON-NLS-1$
        for ( int depth = 0; m_pos < m_tokens.size() && !( depth == 0 && ( is( 0, "," ) || is( 0, ")" ) ) ); m_pos++ ) //$NON-NLS-1$ //$NON-NLS-2$
        {
          depth += is( 0, "(" ) ? 1 : is( 0, ")" ) ? -1 : 0; //$NON-NLS-1$ //$NON-NLS-2$
          param.addChild( new CommonTree( m_tokens.get( m_pos ) ) );
        }
        m_pos += is( 0, "," ) ? 1 : 0; //$NON-NLS-1$
        proc.addChild( param );
      }
      m_pos++;
    }
    while ( m_pos < m_tokens.size() && !is( 0, "BEGIN" ) ) //$NON-NLS-1$
      m_pos++;
    if ( m_pos >= m_tokens.size() )
      throw new MismatchedTokenException( Token.EOF, input );
    CommonTree body = node( BODY, "BODY" ); //$NON-NLS-1$
    m_pos++;
    for ( int depth = 1; m_pos < m_tokens.size(); m_pos++ )
    {
      boolean blockEnd = is( 0, "END" ) && !( is( 1, "IF" ) || is( 1, "WHILE" ) || is( 1, "LOOP" ) || is( 1, "FOR" ) || is( 1, "REPEAT" ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
      depth += is( 0, "BEGIN" ) || ( is( 0, "CASE" ) && !is( -1, "END" ) ) ? 1 : blockEnd ? -1 : 0; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      if ( depth == 0 )
        break;
      body.addChild( new CommonTree( m_tokens.get( m_pos ) ) );
    }
    m_pos++;
    proc.addChild( body );
    return proc;
  }

  private CommonTree node( int type, String text )
  {
    return new CommonTree( new CommonToken( type, text ) );
  }

  private boolean is( int i, String word )
  {
    return m_pos + i < m_tokens.size() && m_tokens.get( m_pos + i ).getText().equalsIgnoreCase( word );
  }
}
