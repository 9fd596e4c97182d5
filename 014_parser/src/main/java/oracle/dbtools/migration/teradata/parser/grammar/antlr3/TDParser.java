package oracle.dbtools.migration.teradata.parser.grammar.antlr3;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.debug.DebugEventListener;
import org.antlr.runtime.tree.CommonTreeAdaptor;
import org.antlr.runtime.tree.TreeAdaptor;

/**
 * Stand-in for the parser generated from the Teradata grammar (not in the repository). start
 * builds the script's tree with the tree adaptor: STATEMENTS of STATEMENT (a statement's tokens,
 * up to its ;) and PROCEDURE (CREATE PROCEDURE: its name, PARAM nodes of mode, name and type
 * tokens, and BODY, the tokens between its outer BEGIN and END); the debug listener sees the
 * start rule and its tokens.
 */
public class TDParser extends Parser
{
  public static class start_return extends ParserRuleReturnScope
  {
    Object tree;

    public Object getTree()
    {
      return tree;
    }
  }

  private DebugEventListener m_dbg;
  private TreeAdaptor m_adaptor = new CommonTreeAdaptor();
  private List<Token> m_tokens = new ArrayList<Token>();
  private int m_pos;

  public TDParser( TokenStream input, DebugEventListener dbg )
  {
    super( input );
    m_dbg = dbg;
  }

  public void setTreeAdaptor( TreeAdaptor adaptor )
  {
    m_adaptor = adaptor;
  }

  public String[] getTokenNames()
  {
    return new String[ TDLexer.BODY + 1 ];
  }

  public start_return start() throws RecognitionException
  {
    m_dbg.enterRule( getGrammarFileName(), "start" ); //$NON-NLS-1$
    for ( Token t = input.LT( 1 ); t.getType() != Token.EOF; input.consume(), t = input.LT( 1 ) )
    {
      m_dbg.consumeToken( t );
      m_tokens.add( t );
    }
    start_return r = new start_return();
    r.tree = node( TDLexer.STATEMENTS, "STATEMENTS" ); //$NON-NLS-1$
    while ( m_pos < m_tokens.size() )
    {
      if ( is( 0, ";" ) ) //$NON-NLS-1$
        m_pos++;
      else if ( ( is( 0, "CREATE" ) || is( 0, "REPLACE" ) ) && is( 1, "PROCEDURE" ) ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        m_adaptor.addChild( r.tree, procedure() );
      else
      {
        Object statement = node( TDLexer.STATEMENT, m_tokens.get( m_pos ).getText().toUpperCase() );
        while ( m_pos < m_tokens.size() && !is( 0, ";" ) ) //$NON-NLS-1$
          m_adaptor.addChild( statement, m_adaptor.create( m_tokens.get( m_pos++ ) ) );
        m_adaptor.addChild( r.tree, statement );
      }
    }
    m_dbg.exitRule( getGrammarFileName(), "start" ); //$NON-NLS-1$
    return r;
  }

  private Object procedure() throws RecognitionException
  {
    m_pos += 2;
    String name = m_tokens.get( m_pos++ ).getText();
    while ( is( 0, "." ) && m_pos + 1 < m_tokens.size() ) //$NON-NLS-1$
    {
      name += "." + m_tokens.get( m_pos + 1 ).getText(); //$NON-NLS-1$
      m_pos += 2;
    }
    Object proc = node( TDLexer.PROCEDURE, name );
    if ( is( 0, "(" ) ) //$NON-NLS-1$
    {
      m_pos++;
      while ( m_pos < m_tokens.size() && !is( 0, ")" ) ) //$NON-NLS-1$
      {
        Object param = node( TDLexer.PARAM, "PARAM" ); //$NON-NLS-1$
        for ( int depth = 0; m_pos < m_tokens.size() && !( depth == 0 && ( is( 0, "," ) || is( 0, ")" ) ) ); m_pos++ ) //$NON-NLS-1$ //$NON-NLS-2$
        {
          depth += is( 0, "(" ) ? 1 : is( 0, ")" ) ? -1 : 0; //$NON-NLS-1$ //$NON-NLS-2$
          m_adaptor.addChild( param, m_adaptor.create( m_tokens.get( m_pos ) ) );
        }
        m_pos += is( 0, "," ) ? 1 : 0; //$NON-NLS-1$
        m_adaptor.addChild( proc, param );
      }
      m_pos++;
    }
    while ( m_pos < m_tokens.size() && !is( 0, "BEGIN" ) ) //$NON-NLS-1$
      m_pos++;
    if ( m_pos >= m_tokens.size() )
      throw new MismatchedTokenException( Token.EOF, input );
    Object body = node( TDLexer.BODY, "BODY" ); //$NON-NLS-1$
    m_pos++;
    for ( int depth = 1; m_pos < m_tokens.size(); m_pos++ )
    {
      boolean blockEnd = is( 0, "END" ) && !( is( 1, "IF" ) || is( 1, "WHILE" ) || is( 1, "LOOP" ) || is( 1, "FOR" ) || is( 1, "REPEAT" ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
      depth += is( 0, "BEGIN" ) || ( is( 0, "CASE" ) && !is( -1, "END" ) ) ? 1 : blockEnd ? -1 : 0; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      if ( depth == 0 )
        break;
      m_adaptor.addChild( body, m_adaptor.create( m_tokens.get( m_pos ) ) );
    }
    m_pos++;
    m_adaptor.addChild( proc, body );
    return proc;
  }

  private Object node( int type, String text )
  {
    return m_adaptor.create( new CommonToken( type, text ) );
  }

  private boolean is( int i, String word )
  {
    return m_pos + i < m_tokens.size() && m_tokens.get( m_pos + i ).getText().equalsIgnoreCase( word );
  }
}
