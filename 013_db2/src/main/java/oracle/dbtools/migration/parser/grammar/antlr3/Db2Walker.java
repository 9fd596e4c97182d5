package oracle.dbtools.migration.parser.grammar.antlr3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;
import org.antlr.runtime.tree.TreeNodeStream;
import org.antlr.runtime.tree.TreeParser;

/**
 * Stand-in for the tree walker generated from the DB2 to Oracle grammar (not in the repository):
 * start writes the tree of Db2Parser as Oracle SQL and PL/SQL: procedures with their parameters
 * (mode after the name), declarations before BEGIN, SET as assignment, ELSEIF as ELSIF; the
 * target's data types; CURRENT DATE, CURRENT TIMESTAMP and day durations.
 */
public class Db2Walker extends TreeParser
{
  /**
   * Source type to Oracle type. A mapped type with its own size, e.g. NUMBER(10), replaces the
   * source's size.
   */
  private static final Map<String, String> TYPES = new HashMap<String, String>();
  static
  {
    // Read in pairs, key then value, so the array's length must stay even.
    String[] types = { "INTEGER", "NUMBER(10)", "INT", "NUMBER(10)", "SMALLINT", "NUMBER(5)", "BIGINT", "NUMBER(19)", "DECIMAL", "NUMBER", "VARCHAR", "VARCHAR2", "DOUBLE", "BINARY_DOUBLE" }; //$NON-NLS-1$
    for ( int i = 0; i < types.length; i += 2 )
      TYPES.put( types[ i ], types[ i + 1 ] );
  }

  public Db2Walker( TreeNodeStream input )
  {
    super( input );
  }

  public String start()
  {
    StringBuilder out = new StringBuilder();
    for ( Tree statement : children( ( Tree ) input.getTreeSource() ) )
    {
      // Statements are separated by a blank line, with none before the first.
      out.append( out.length() > 0 ? "\n\n" : "" ); //$NON-NLS-1$ //$NON-NLS-2$
      if ( statement.getType() == Db2Parser.PROCEDURE )
        procedure( statement, out );
      else
        out.append( text( rewrite( children( statement ) ) ) ).append( ';' );
    }
    return out.toString();
  }

  private void procedure( Tree proc, StringBuilder out )
  {
    List<String> params = new ArrayList<String>();
    List<String> declarations = new ArrayList<String>();
    List<String> statements = new ArrayList<String>();
    for ( Tree child : children( proc ) )
    {
      List<Tree> tokens = children( child );
      if ( child.getType() == Db2Parser.PARAM )
      {
        // A PARAM is [mode] name type. The mode counts only when the first token is IN, OUT or
        // INOUT, and a missing one is written as IN.
        String mode = tokens.get( 0 ).getText().toUpperCase();
        boolean hasMode = mode.equals( "IN" ) || mode.equals( "OUT" ) || mode.equals( "INOUT" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        String type = tokens.get( hasMode ? 2 : 1 ).getText().toUpperCase();
        // Only the one type token after the name is used, and a mapped type loses its size. "INOUT
        // p INTEGER" becomes "p IN OUT NUMBER", and "p VARCHAR(20)" becomes "p IN VARCHAR2".
        params.add( tokens.get( hasMode ? 1 : 0 ).getText() + " " + ( hasMode ? mode.replace( "INOUT", "IN OUT" ) : "IN" ) + " " + ( TYPES.containsKey( type ) ? TYPES.get( type ).replaceFirst( "\\(.*", "" ) : type ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        continue;
      }
      // BODY tokens are split at each ;. A statement is written only once its ; is reached.
      List<Tree> statement = new ArrayList<Tree>();
      for ( Tree t : tokens )
      {
        if ( !t.getText().equals( ";" ) ) //$NON-NLS-1$
        {
          statement.add( t );
          continue;
        }
        // DECLAREs move into the section before BEGIN, keeping their order. All other statements
        // stay in the body, also in order.
        if ( statement.get( 0 ).getText().equalsIgnoreCase( "DECLARE" ) ) //$NON-NLS-1$
          declarations.add( declaration( statement ) );
        else
          statements.add( text( rewrite( statement ) ) + ";" ); //$NON-NLS-1$
        statement = new ArrayList<Tree>();
      }
    }
    out.append( "CREATE OR REPLACE PROCEDURE " ).append( proc.getText() ); //$NON-NLS-1$
    // Without parameters no parentheses are written.
    out.append( params.isEmpty() ? "" : "(\n  " + String.join( ",\n  ", params ) + "\n)" ).append( "\nAS\n" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    for ( String d : declarations )
      out.append( "  " ).append( d ).append( '\n' ); //$NON-NLS-1$
    // The line holding only / makes SQL*Plus and similar tools run the block.
    out.append( "BEGIN\n  " ).append( String.join( "\n  ", statements ) ).append( "\nEND;\n/" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  }

  /**
   * DECLARE name type [DEFAULT value] as name type [:= value];
   */
  private String declaration( List<Tree> statement )
  {
    // Index 0 is DECLARE and 1 the name. "DECLARE v INTEGER DEFAULT 0" becomes "v NUMBER(10) :=
    // 0;".
    List<Tree> type = new ArrayList<Tree>( statement.subList( 2, statement.size() ) );
    List<Tree> value = new ArrayList<Tree>();
    for ( int i = 0; i < type.size(); i++ )
    {
      if ( type.get( i ).getText().equalsIgnoreCase( "DEFAULT" ) ) //$NON-NLS-1$
      {
        value = rewrite( type.subList( i + 1, type.size() ) );
        type = type.subList( 0, i );
        break;
      }
    }
    String typeText = text( type );
    String name = type.isEmpty() ? "" : type.get( 0 ).getText().toUpperCase(); //$NON-NLS-1$
    // An unsized target keeps the source's size: VARCHAR(20) becomes VARCHAR2(20), with "(20)" cut
    // from the text after the type's name.
    if ( TYPES.containsKey( name ) )
      typeText = TYPES.get( name ) + ( TYPES.get( name ).contains( "(" ) ? "" : typeText.substring( name.length() ) ); //$NON-NLS-1$ //$NON-NLS-2$
    return statement.get( 1 ).getText() + " " + typeText + ( value.isEmpty() ? "" : " := " + text( value ) ) + ";"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
  }

  /**
   * CURRENT DATE and CURRENT_DATE become TRUNC(SYSDATE), and CURRENT TIMESTAMP becomes
   * SYSTIMESTAMP. A DAY or DAYS right after an integer literal is dropped, because an Oracle DATE
   * plus a number adds that many days ("+ 5 DAYS" becomes "+ 5").
   */
  private List<Tree> rewrite( List<Tree> in )
  {
    List<Tree> out = new ArrayList<Tree>();
    for ( int i = 0; i < in.size(); i++ )
    {
      String word = in.get( i ).getText().toUpperCase();
      String next = i + 1 < in.size() ? in.get( i + 1 ).getText().toUpperCase() : ""; //$NON-NLS-1$
      String previous = out.isEmpty() ? "" : out.get( out.size() - 1 ).getText().toUpperCase(); //$NON-NLS-1$
      if ( word.equals( "CURRENT" ) && ( next.equals( "DATE" ) || next.equals( "TIMESTAMP" ) ) || word.equals( "CURRENT_DATE" ) ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
      {
        out.add( leaf( next.equals( "TIMESTAMP" ) ? "SYSTIMESTAMP" : "TRUNC(SYSDATE)" ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        i += word.equals( "CURRENT" ) ? 1 : 0; //$NON-NLS-1$
      }
      else if ( word.equals( "SET" ) && ( previous.isBlank() || previous.equals( "THEN" ) || previous.equals( "ELSE" ) || previous.equals( "DO" ) ) && i + 2 < in.size() && in.get( i + 2 ).getText().equals( "=" ) ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
      {
        // "SET x = 1" becomes "x := 1". The SET must open the statement or follow THEN, ELSE or
        // DO, so UPDATE's SET is kept. After THEN or ELSE the last token out is the line-break
        // leaf, which isBlank matches as well.
        out.add( in.get( i + 1 ) );
        out.add( leaf( ":=" ) ); //$NON-NLS-1$
        i += 2;
      }
      else if ( word.equals( "ELSEIF" ) ) //$NON-NLS-1$
        out.add( leaf( "ELSIF" ) ); //$NON-NLS-1$
      else if ( ( word.equals( "DAY" ) || word.equals( "DAYS" ) ) && i > 0 && in.get( i - 1 ).getType() == Db2Lexer.INT ) //$NON-NLS-1$ //$NON-NLS-2$
        continue;
      else
        out.add( in.get( i ) );
      // The break goes after the THEN or ELSE token, so the next statement starts on its own line.
      if ( word.equals( "THEN" ) || word.equals( "ELSE" ) ) //$NON-NLS-1$ //$NON-NLS-2$
        out.add( leaf( "\n   " ) ); //$NON-NLS-1$
    }
    return out;
  }

  /**
   * Leaves are typed ID, so text() never treats them as an OP parenthesis.
   */
  private static Tree leaf( String text )
  {
    return new CommonTree( new org.antlr.runtime.CommonToken( Db2Lexer.ID, text ) );
  }

  /**
   * @return the tokens as text, spaced as SQL is written
   */
  private static String text( List<Tree> tokens )
  {
    StringBuilder text = new StringBuilder();
    String previous = null;
    for ( Tree t : tokens )
    {
      String s = t.getText();
      // No space before , ) . or after ( . and none beside line breaks. A "(" joins the word
      // before it, as a call, unless that word is VALUES, IN, AND, OR or =. "f ( x , y )" becomes
      // "f(x, y)", and "IN ( 1 )" becomes "IN (1)".
      boolean tight = previous == null || previous.startsWith( "\n" ) || s.startsWith( "\n" ) || s.equals( "," ) || s.equals( ")" ) || s.equals( "." ) || previous.equals( "(" ) || previous.equals( "." ) || s.equals( "(" ) && t.getType() == Db2Lexer.OP && !previous.matches( "(?i)VALUES|IN|AND|OR|=" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
      text.append( tight ? "" : " " ).append( s ); //$NON-NLS-1$ //$NON-NLS-2$
      previous = s;
    }
    return text.toString();
  }

  private static List<Tree> children( Tree node )
  {
    List<Tree> list = new ArrayList<Tree>();
    for ( int i = 0; i < node.getChildCount(); i++ )
      list.add( node.getChild( i ) );
    return list;
  }
}
