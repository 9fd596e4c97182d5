package oracle.dbtools.migration.parser.grammar;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.migration.parser.helper.TranslationHelper;

import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;

/**
 * Stand-in for the tree walker generated from the PL/SQL output grammar (not in the repository):
 * start fills the templates of its helper's group from the target tree (batch, sql, block,
 * procedure, trigger, parameter, declaration, ifThen, assign, print, ret, cursor) and makes the
 * batch the output template; a condition alone is its text. Statements of a batch outside a procedure that only PL/SQL runs (DECLARE, IF,
 * SET, PRINT, RETURN, BEGIN ... END) make the batch one block.
 */
public class PLSQLFromTSQLGeneration extends TSQLTreeParser
{
  private TranslationHelper m_helper = new TranslationHelper( null );
  /**
   * Never reset, so cursor names stay distinct (cv_1, cv_2, …) across every batch this walker
   * renders.
   */
  private int m_cursors;

  public TranslationHelper getHelper()
  {
    return m_helper;
  }

  public void start( AST tree )
  {
    StringTemplate batch = template( "batch" ); //$NON-NLS-1$
    List<AST> statements = TSQLToPLSQL.children( tree.getFirstChild() );
    // One statement that is not SQL, a procedure, a trigger or a condition turns the whole batch
    // into a block. For example, SELECT then IF gives one block holding both.
    boolean block = false;
    for ( AST t : statements )
      block |= t.getType() != SQL && t.getType() != PROCEDURE && t.getType() != TRIGGER && t.getType() != EXPR;
    List<Object> declarations = new ArrayList<Object>();
    List<Object> body = new ArrayList<Object>();
    for ( AST t : statements )
    {
      // Procedures, triggers and conditions go to the batch directly, even when the batch is a
      // block.
      if ( t.getType() == PROCEDURE || t.getType() == TRIGGER )
        batch.setAttribute( "statements", procedure( t ) ); //$NON-NLS-1$
      else if ( t.getType() == EXPR )
        batch.setAttribute( "statements", text( t ) ); //$NON-NLS-1$
      else if ( block )
        body.addAll( render( t, declarations ) );
      else
        batch.setAttribute( "statements", render( t, null ).get( 0 ) ); //$NON-NLS-1$
    }
    // Added after the loop, so the block comes after every procedure, trigger and condition of the
    // batch, whatever their order in the text.
    if ( block )
      batch.setAttribute( "statements", template( "block", "declarations", declarations, "statements", body ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    m_helper.getTemplateManager().setOutputStringTemplate( batch );
  }

  /**
   * A procedure, or a trigger (its table, its timing and events, its block)
   */
  private StringTemplate procedure( AST t )
  {
    List<Object> parameters = new ArrayList<Object>();
    List<Object> declarations = new ArrayList<Object>();
    List<Object> body = new ArrayList<Object>();
    List<String> events = new ArrayList<String>();
    for ( AST child : TSQLToPLSQL.children( t.getFirstChild() ) )
    {
      if ( child.getType() == TIMING )
      {
        for ( AST event : TSQLToPLSQL.children( child.getFirstChild() ) )
          events.add( event.getText().toUpperCase() );
      }
      else if ( child.getType() == IDENT )
        continue;
      else if ( child.getType() == PARAM )
      {
        // A parameter marked OUTPUT or OUT becomes IN OUT; any other parameter is IN.
        boolean out = false;
        for ( AST a : TSQLToPLSQL.children( child.getFirstChild() ) )
          out |= a.getType() == OUTPUT;
        // A parameter must have a type token, or getFirstChild is null. Only its first token is
        // kept, minus anything from a '(' on: "varchar ( 10 )" gives varchar.
        parameters.add( template( "parameter", "name", child.getText(), "mode", out ? "IN OUT" : "IN", "type", child.getFirstChild().getText().replaceFirst( "\\(.*", "" ) ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
      }
      else
        body.addAll( render( child, declarations ) );
    }
    if ( t.getType() == TRIGGER )
      return template( "trigger", "name", t.getText(), "table", t.getFirstChild().getText(), "timing", t.getFirstChild().getNextSibling().getText(), "events", events, "declarations", declarations, "statements", body ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
    return template( "procedure", "name", t.getText(), "parameters", parameters, "declarations", declarations, "statements", body ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
  }

  /**
   * @param declarations the declarations of the PL/SQL block the statement is in (null outside one)
   */
  private List<Object> render( AST t, List<Object> declarations )
  {
    List<Object> out = new ArrayList<Object>();
    List<AST> children = TSQLToPLSQL.children( t.getFirstChild() );
    switch ( t.getType() )
    {
      case DECLARE:
        for ( AST var : children )
          declarations.add( template( "declaration", "name", var.getText(), "type", text( var ) ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        break;
      case BLOCK:
        for ( AST child : children )
          out.addAll( render( child, declarations ) );
        break;
      case IF:
        // Children are COND, the then statement and, if present, ELSE.
        StringTemplate ifThen = template( "ifThen", "condition", text( children.get( 0 ) ), "thenStatements", render( children.get( 1 ), declarations ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if ( children.size() > 2 )
          ifThen.setAttribute( "elseStatements", render( children.get( 2 ).getFirstChild(), declarations ) ); //$NON-NLS-1$
        out.add( ifThen );
        break;
      case SET:
        out.add( template( "assign", "name", children.get( 0 ).getText(), "value", text( children.get( 1 ) ) ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        break;
      case PRINT:
        out.add( template( "print", "value", text( t ) ) ); //$NON-NLS-1$ //$NON-NLS-2$
        break;
      case RETURN:
        // Any value after RETURN is dropped.
        out.add( template( "ret" ) ); //$NON-NLS-1$
        break;
      default:
        String text = text( t );
        // Inside a block, a SELECT without INTO yields rows that PL/SQL cannot simply run. It
        // becomes a ref cursor, declared in the enclosing block. The node text was upper-cased by
        // the recognizer.
        if ( declarations != null && t.getText().equals( "SELECT" ) && !text.toUpperCase().matches( ".*\\bINTO\\b.*" ) ) //$NON-NLS-1$ //$NON-NLS-2$
        {
          String cursor = "cv_" + ( ++m_cursors ); //$NON-NLS-1$
          declarations.add( template( "declaration", "name", cursor, "type", "SYS_REFCURSOR" ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
          out.add( template( "cursor", "name", cursor, "query", text ) ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
          out.add( template( "sql", "text", text ) ); //$NON-NLS-1$ //$NON-NLS-2$
    }
    return out;
  }

  /**
   * @return the node's tokens as text, spaced as SQL is written
   */
  private static String text( AST node )
  {
    StringBuilder text = new StringBuilder();
    AST previous = null;
    for ( AST t : TSQLToPLSQL.children( node.getFirstChild() ) )
    {
      if ( t.getType() == OUTPUT )
        continue;
      String s = t.getText();
      boolean tight = previous == null || s.equals( "," ) || s.equals( ")" ) || s.equals( "." ) || previous.getText().equals( "(" ) || previous.getText().equals( "." ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                      || s.equals( "(" ) && previous.getType() == IDENT; //$NON-NLS-1$
      text.append( tight ? "" : " " ).append( s ); //$NON-NLS-1$ //$NON-NLS-2$
      previous = t;
    }
    return text.toString();
  }

  private StringTemplate template( String name, Object... attributes )
  {
    StringTemplateGroup group = m_helper.getTemplateManager().getTemplateGroup();
    StringTemplate st = group.getInstanceOf( name );
    // attributes are name/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
    for ( int i = 0; i < attributes.length; i += 2 )
      st.setAttribute( ( String ) attributes[ i ], attributes[ i + 1 ] );
    return st;
  }
}
