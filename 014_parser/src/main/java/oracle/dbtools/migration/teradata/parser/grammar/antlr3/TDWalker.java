/*
 * Renders a script's tree as target SQL text through StringTemplate. start takes the tree's root,
 * expected to hold one child per statement, and adds one template per child to the script
 * template: procedures go through procedure, and any other statement becomes its tokens joined by
 * text. A procedure's parameters become name, mode and mapped type, and the DECLAREs in its body
 * become declarations kept apart from its other statements. The template group must be set before
 * start runs, since every template comes from it; the texts collected by appendLimitation are
 * handed to the script template.
 */
package oracle.dbtools.migration.teradata.parser.grammar.antlr3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.migration.parser.helper.TranslationHelper;

import org.antlr.runtime.tree.Tree;
import org.antlr.runtime.tree.TreeNodeStream;
import org.antlr.runtime.tree.TreeParser;
import org.antlr.runtime.tree.TreeRuleReturnScope;
import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;

/**
 * Stand-in for the translating tree walker generated from the Teradata grammars (not in the
 * repository): start fills the templates of its template library (script, statement, procedure,
 * parameter, declaration) from the rewritten tree: a procedure's parameters with their mode after
 * the name, its DECLAREs before BEGIN, the target's data types; the limitations appended.
 */
public class TDWalker extends TreeParser
{
  public static class start_return extends TreeRuleReturnScope
  {
    StringTemplate st;

    public Object getTemplate()
    {
      return st;
    }

    public String toString()
    {
      return st == null ? null : st.toString();
    }
  }

  /**
   * Source type names mapped to target types; parameters use the target name without its
   * precision, declarations keep the precision where the target has one.
   */
  private static final Map<String, String> TYPES = new HashMap<String, String>();
  static
  {
    // Read as pairs, a source at each even index and its target after it, so the array must keep
    // an even length.
    String[] types = { "INTEGER", "NUMBER(10)", "INT", "NUMBER(10)", "SMALLINT", "NUMBER(5)", "BYTEINT", "NUMBER(3)", "BIGINT", "NUMBER(19)", "DECIMAL", "NUMBER", "VARCHAR", "VARCHAR2" }; //$NON-NLS-1$
    for ( int i = 0; i < types.length; i += 2 )
      TYPES.put( types[ i ], types[ i + 1 ] );
  }

  private StringTemplateGroup m_templates;
  private TranslationHelper m_helper;
  private List<String> m_limitations = new ArrayList<String>();

  public TDWalker( TreeNodeStream input )
  {
    super( input );
  }

  public void setTranslationHelper( TranslationHelper helper )
  {
    m_helper = helper;
  }

  public void setTemplateLib( StringTemplateGroup templates )
  {
    m_templates = templates;
  }

  public void appendLimitation( String text, int severity )
  {
    m_limitations.add( text );
  }

  public start_return start()
  {
    start_return r = new start_return();
    r.st = m_templates.getInstanceOf( "script" ); //$NON-NLS-1$
    r.st.setAttribute( "limitations", m_limitations ); //$NON-NLS-1$
    Tree root = ( Tree ) input.getTreeSource();
    for ( int i = 0; i < root.getChildCount(); i++ )
    {
      Tree statement = root.getChild( i );
      if ( statement.getType() == TDLexer.PROCEDURE )
        r.st.setAttribute( "statements", procedure( statement ) ); //$NON-NLS-1$
      else
        r.st.setAttribute( "statements", template( "statement", "text", text( children( statement ) ) ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
    return r;
  }

  private StringTemplate procedure( Tree proc )
  {
    List<String> params = new ArrayList<String>();
    List<String> declarations = new ArrayList<String>();
    List<String> statements = new ArrayList<String>();
    for ( Tree child : children( proc ) )
    {
      List<Tree> tokens = children( child );
      // A parameter's tokens start with an optional IN, OUT or INOUT: INOUT x INTEGER gives x IN
      // OUT NUMBER, and x VARCHAR(10) gives x IN VARCHAR2 because the precision tokens are not
      // read; a type not in TYPES is kept as written.
      if ( child.getType() == TDLexer.PARAM )
      {
        String mode = tokens.get( 0 ).getText().toUpperCase();
        boolean hasMode = mode.equals( "IN" ) || mode.equals( "OUT" ) || mode.equals( "INOUT" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        String type = tokens.get( hasMode ? 2 : 1 ).getText().toUpperCase();
        params.add( tokens.get( hasMode ? 1 : 0 ).getText() + " " + ( hasMode ? mode.replace( "INOUT", "IN OUT" ) : "IN" ) + " " + ( TYPES.containsKey( type ) ? TYPES.get( type ).replaceFirst( "\\(.*", "" ) : type ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        continue;
      }
      // The body's tokens are split at each ; into statements; tokens after the last ; form no
      // statement and are not emitted.
      List<Tree> statement = new ArrayList<Tree>();
      for ( Tree t : tokens )
      {
        if ( !t.getText().equals( ";" ) ) //$NON-NLS-1$
        {
          statement.add( t );
          continue;
        }
        // DECLARE statements go to the declarations list, so they render apart from the statements
        // wherever they stand in the body.
        if ( statement.get( 0 ).getText().equalsIgnoreCase( "DECLARE" ) ) //$NON-NLS-1$
          declarations.add( declaration( statement ) );
        else
          statements.add( text( statement ) + ";" ); //$NON-NLS-1$
        statement = new ArrayList<Tree>();
      }
    }
    return template( "procedure", "name", proc.getText(), "parameters", params, "declarations", declarations, "statements", statements ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
  }

  /**
   * DECLARE name type [DEFAULT value] as name type [:= value];
   */
  private String declaration( List<Tree> statement )
  {
    // Tokens after DECLARE and the name: DECLARE n INTEGER DEFAULT 0 gives type [INTEGER] and
    // value [0], rendered as n NUMBER(10) := 0;
    List<Tree> type = new ArrayList<Tree>( statement.subList( 2, statement.size() ) );
    List<Tree> value = new ArrayList<Tree>();
    for ( int i = 0; i < type.size(); i++ )
    {
      if ( type.get( i ).getText().equalsIgnoreCase( "DEFAULT" ) ) //$NON-NLS-1$
      {
        // value must be cut first: the next line replaces type with its shorter view, and a value
        // taken after that would be empty.
        value = type.subList( i + 1, type.size() );
        type = type.subList( 0, i );
        break;
      }
    }
    String typeText = text( type );
    String name = type.isEmpty() ? "" : type.get( 0 ).getText().toUpperCase(); //$NON-NLS-1$
    // A target with its own precision replaces the whole type, INTEGER becoming NUMBER(10);
    // otherwise the source's precision text is kept, VARCHAR(20) becoming VARCHAR2(20).
    if ( TYPES.containsKey( name ) )
      typeText = TYPES.get( name ) + ( TYPES.get( name ).contains( "(" ) ? "" : typeText.substring( name.length() ) ); //$NON-NLS-1$ //$NON-NLS-2$
    return statement.get( 1 ).getText() + " " + typeText + ( value.isEmpty() ? "" : " := " + text( value ) ) + ";"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
  }

  /**
   * attributes alternate name and value, so their count must be even.
   */
  private StringTemplate template( String name, Object... attributes )
  {
    StringTemplate st = m_templates.getInstanceOf( name );
    for ( int i = 0; i < attributes.length; i += 2 )
      st.setAttribute( ( String ) attributes[ i ], attributes[ i + 1 ] );
    return st;
  }

  /**
   * @return the tokens as text, spaced as SQL is written; a new line after THEN and ELSE
   */
  private static String text( List<Tree> tokens )
  {
    StringBuilder text = new StringBuilder();
    String previous = null;
    for ( Tree t : tokens )
    {
      String s = t.getText();
      // && binds tighter than ||, so the OP and keyword test applies only to a (: f ( x ) gives
      // f(x), while IN ( 1 , 2 ) gives IN (1, 2).
      boolean tight = previous == null || s.equals( "," ) || s.equals( ")" ) || s.equals( "." ) || previous.equals( "(" ) || previous.equals( "." ) || s.equals( "(" ) && t.getType() == TDLexer.OP && !previous.matches( "(?i)VALUES|IN|AND|OR|=" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
      // After THEN or ELSE the next token goes on a new line indented two spaces, in place of the
      // space.
      boolean line = previous != null && previous.matches( "(?i)THEN|ELSE" ); //$NON-NLS-1$
      text.append( line ? "\n  " : tight ? "" : " " ).append( s ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      previous = s;
    }
    return text.toString();
  }

  /**
   * Copies the children into a list so callers can loop over them and index them.
   */
  private static List<Tree> children( Tree node )
  {
    List<Tree> list = new ArrayList<Tree>();
    for ( int i = 0; i < node.getChildCount(); i++ )
      list.add( node.getChild( i ) );
    return list;
  }
}
