package oracle.dbtools.migration.teradata.parser.grammar.antlr3;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.migration.parser.helper.TranslationHelper;

import org.antlr.runtime.tree.Tree;
import org.antlr.runtime.tree.TreeAdaptor;
import org.antlr.runtime.tree.TreeNodeStream;
import org.antlr.runtime.tree.TreeParser;
import org.antlr.runtime.tree.TreeRuleReturnScope;

/**
 * Stand-in for the first tree walker generated from the Teradata grammars (not in the
 * repository): start1 rewrites the parser's tree with the tree adaptor into the target's words:
 * SEL, INS, UPD, DEL spelled out, TOP n as FETCH FIRST n ROWS ONLY, DATE and CURRENT_DATE as
 * TRUNC(SYSDATE), SET v = as v :=, ELSEIF as ELSIF. A QUALIFY clause is a limitation.
 */
public class TDWalker1 extends TreeParser
{
  public static class start1_return extends TreeRuleReturnScope
  {
    Object tree;

    public Object getTree()
    {
      return tree;
    }
  }

  private static final Map<String, String> WORDS = new HashMap<String, String>();
  static
  {
    String[] words = { "SEL", "SELECT", "INS", "INSERT", "UPD", "UPDATE", "DEL", "DELETE", "ELSEIF", "ELSIF", "CURRENT_DATE", "TRUNC(SYSDATE)", "CURRENT_TIMESTAMP", "SYSTIMESTAMP" }; //$NON-NLS-1$
    for ( int i = 0; i < words.length; i += 2 )
      WORDS.put( words[ i ], words[ i + 1 ] );
  }

  private TreeAdaptor m_adaptor;
  private TranslationHelper m_helper;
  private String m_limitation;
  private int m_severity;

  public TDWalker1( TreeNodeStream input )
  {
    super( input );
  }

  public void setTreeAdaptor( TreeAdaptor adaptor )
  {
    m_adaptor = adaptor;
  }

  public void setTranslationHelper( TranslationHelper helper )
  {
    m_helper = helper;
  }

  public boolean hasSQLLimitation()
  {
    return m_limitation != null;
  }

  public String getLimitationText()
  {
    return m_limitation;
  }

  public int getLimitationSev()
  {
    return m_severity;
  }

  public start1_return start1()
  {
    start1_return r = new start1_return();
    r.tree = rewrite( ( Tree ) input.getTreeSource() );
    return r;
  }

  private Object rewrite( Tree node )
  {
    Object out = m_adaptor.dupNode( node );
    Tree fetch = null;
    for ( int i = 0; i < node.getChildCount(); i++ )
    {
      Tree t = node.getChild( i );
      String word = t.getText().toUpperCase();
      String next = i + 1 < node.getChildCount() ? node.getChild( i + 1 ).getText() : ""; //$NON-NLS-1$
      String previous = i > 0 ? node.getChild( i - 1 ).getText().toUpperCase() : ""; //$NON-NLS-1$
      if ( word.equals( "TOP" ) && node.getChild( i + 1 ) != null && node.getChild( i + 1 ).getType() == TDLexer.INT ) //$NON-NLS-1$
      {
        fetch = node.getChild( ++i );
        continue;
      }
      if ( word.equals( "QUALIFY" ) ) //$NON-NLS-1$
      {
        m_limitation = "QUALIFY is not translated"; //$NON-NLS-1$
        m_severity = 1;
      }
      if ( word.equals( "SET" ) && ( i == 0 || previous.equals( ";" ) || previous.equals( "BEGIN" ) || previous.equals( "THEN" ) || previous.equals( "ELSE" ) || previous.equals( "DO" ) ) && next.length() > 0 && i + 2 < node.getChildCount() && node.getChild( i + 2 ).getText().equals( "=" ) ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
      {
        m_adaptor.addChild( out, m_adaptor.dupNode( node.getChild( i + 1 ) ) );
        m_adaptor.addChild( out, m_adaptor.create( TDLexer.OP, ":=" ) ); //$NON-NLS-1$
        i += 2;
        continue;
      }
      if ( word.equals( ";" ) && fetch != null ) //$NON-NLS-1$
      {
        fetch( out, fetch );
        fetch = null;
      }
      String text = t.getChildCount() == 0 ? WORDS.get( word ) : null;
      if ( word.equals( "DATE" ) && t.getChildCount() == 0 && node.getType() != TDLexer.PARAM && !previous.equals( "DECLARE" ) && !next.startsWith( "'" ) && !isType( node, i ) ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        text = "TRUNC(SYSDATE)"; //$NON-NLS-1$
      m_adaptor.addChild( out, text != null ? m_adaptor.create( TDLexer.ID, text ) : rewrite( t ) );
    }
    if ( fetch != null )
      fetch( out, fetch );
    return out;
  }

  /**
   * FETCH FIRST n ROWS ONLY at the end of the statement: before its ; in a procedure's body
   */
  private void fetch( Object out, Tree count )
  {
    for ( String w : new String[] { "FETCH", "FIRST", count.getText(), "ROWS", "ONLY" } ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
      m_adaptor.addChild( out, m_adaptor.create( TDLexer.ID, w ) );
  }

  /**
   * @return whether the word at i names a declared variable's type (DECLARE v DATE)
   */
  private static boolean isType( Tree node, int i )
  {
    return i >= 2 && node.getChild( i - 2 ).getText().equalsIgnoreCase( "DECLARE" ); //$NON-NLS-1$
  }
}
