package oracle.dbtools.migration.parser.grammar;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the tree walker generated from the T-SQL to PL/SQL grammar (not in the
 * repository): start builds the target's tree from the batch's tree, the same shape with the
 * target's data types, functions (GETDATE, DATEADD, ISNULL, LEN, SUBSTRING) and row limit (TOP n
 * as FETCH FIRST n ROWS ONLY); SELECT @v = expression as SELECT ... INTO; [name] as name.
 */
public class TSQLToPLSQL extends TSQLTreeParser
{
  private static final Map<String, String> TYPES = new HashMap<String, String>();
  private static final Map<String, String> FUNCTIONS = new HashMap<String, String>();
  static
  {
    String[] types = { "INT", "NUMBER(10)", "INTEGER", "NUMBER(10)", "SMALLINT", "NUMBER(5)", "TINYINT", "NUMBER(3)", "BIGINT", "NUMBER(19)", "BIT", "NUMBER(1)", "MONEY", "NUMBER(19,4)", "DATETIME", "DATE", "SMALLDATETIME", "DATE", "VARCHAR", "VARCHAR2", "NVARCHAR", "NVARCHAR2", "TEXT", "CLOB" }; //$NON-NLS-1$
    for ( int i = 0; i < types.length; i += 2 )
      TYPES.put( types[ i ], types[ i + 1 ] );
    String[] functions = { "ISNULL", "NVL", "LEN", "LENGTH", "SUBSTRING", "SUBSTR" }; //$NON-NLS-1$
    for ( int i = 0; i < functions.length; i += 2 )
      FUNCTIONS.put( functions[ i ], functions[ i + 1 ] );
  }

  public void start( AST tree )
  {
    returnAST = copy( tree );
  }

  private AST copy( AST tree )
  {
    AST root = null;
    for ( AST t = tree; t != null; t = t.getNextSibling() )
    {
      AST n = astFactory.create( t.getType(), t.getText() );
      List<AST> children = children( t.getFirstChild() );
      switch ( t.getType() )
      {
        case PARAM:
        case VAR:
          children = children( copy( t.getFirstChild() ) );
          if ( !children.isEmpty() && TYPES.containsKey( children.get( 0 ).getText().toUpperCase() ) )
            children.get( 0 ).setText( TYPES.get( children.get( 0 ).getText().toUpperCase() ) );
          break;
        case SQL:
          children = rowLimit( selectInto( expressions( children ) ) );
          break;
        case COND:
        case EXPR:
        case PRINT:
        case RETURN:
          children = expressions( children );
          break;
        default:
          children = children( copy( t.getFirstChild() ) );
      }
      for ( AST child : children )
      {
        child.setNextSibling( null );
        n.addChild( child );
      }
      root = root == null ? n : root;
      if ( root != n )
        last( root ).setNextSibling( n );
    }
    return root;
  }

  private List<AST> expressions( List<AST> in )
  {
    List<AST> out = new ArrayList<AST>();
    for ( int i = 0; i < in.size(); i++ )
    {
      String word = in.get( i ).getText().toUpperCase();
      boolean call = i + 1 < in.size() && in.get( i + 1 ).getText().equals( "(" ); //$NON-NLS-1$
      if ( word.equals( "GETDATE" ) && call || word.equals( "CURRENT_TIMESTAMP" ) ) //$NON-NLS-1$ //$NON-NLS-2$
      {
        out.add( astFactory.create( IDENT, "SYSDATE" ) ); //$NON-NLS-1$
        i += call ? 2 : 0;
      }
      else if ( word.equals( "DATEADD" ) && call ) //$NON-NLS-1$
      {
        List<List<AST>> args = new ArrayList<List<AST>>();
        i = arguments( in, i + 2, args );
        String unit = args.get( 0 ).get( 0 ).getText().toUpperCase();
        boolean fraction = unit.matches( "HH|HOUR|MI|N|MINUTE|SS|S|SECOND" ); //$NON-NLS-1$
        boolean days = unit.startsWith( "D" ) || fraction || unit.matches( "WK|WW|WEEK" ); //$NON-NLS-1$ //$NON-NLS-2$
        String scale = unit.startsWith( "Y" ) ? "12" : unit.matches( "Q|QQ|QUARTER" ) ? "3" : unit.matches( "WK|WW|WEEK" ) ? "7" : unit.matches( "HH|HOUR" ) ? "24" : unit.matches( "MI|N|MINUTE" ) ? "1440" : fraction ? "86400" : null; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
        out.add( astFactory.create( days ? OPERATOR : IDENT, days ? "(" : "ADD_MONTHS" ) ); //$NON-NLS-1$ //$NON-NLS-2$
        if ( !days )
          out.add( astFactory.create( OPERATOR, "(" ) ); //$NON-NLS-1$
        out.addAll( expressions( args.get( 2 ) ) );
        out.add( astFactory.create( OPERATOR, days ? "+" : "," ) ); //$NON-NLS-1$ //$NON-NLS-2$
        if ( scale != null )
          out.add( astFactory.create( OPERATOR, "(" ) ); //$NON-NLS-1$
        out.addAll( expressions( args.get( 1 ) ) );
        if ( scale != null )
        {
          out.add( astFactory.create( OPERATOR, ")" ) ); //$NON-NLS-1$
          out.add( astFactory.create( OPERATOR, fraction ? "/" : "*" ) ); //$NON-NLS-1$ //$NON-NLS-2$
          out.add( astFactory.create( INTEGER, scale ) );
        }
        out.add( astFactory.create( OPERATOR, ")" ) ); //$NON-NLS-1$
      }
      else
      {
        AST n = astFactory.create( in.get( i ).getType(), in.get( i ).getText() );
        if ( call && FUNCTIONS.containsKey( word ) )
          n.setText( FUNCTIONS.get( word ) );
        else if ( word.startsWith( "[" ) ) //$NON-NLS-1$
          n.setText( n.getText().substring( 1, n.getText().length() - 1 ) );
        out.add( n );
      }
    }
    return out;
  }

  /**
   * @return the index of the call's closing parenthesis; the arguments, split at its commas
   */
  private int arguments( List<AST> in, int i, List<List<AST>> args )
  {
    List<AST> arg = new ArrayList<AST>();
    for ( int depth = 0; i < in.size(); i++ )
    {
      String text = in.get( i ).getText();
      if ( depth == 0 && ( text.equals( "," ) || text.equals( ")" ) ) ) //$NON-NLS-1$ //$NON-NLS-2$
      {
        args.add( arg );
        arg = new ArrayList<AST>();
        if ( text.equals( ")" ) ) //$NON-NLS-1$
          break;
        continue;
      }
      depth += text.equals( "(" ) ? 1 : text.equals( ")" ) ? -1 : 0; //$NON-NLS-1$ //$NON-NLS-2$
      arg.add( in.get( i ) );
    }
    while ( args.size() < 3 )
      args.add( new ArrayList<AST>() );
    return i;
  }

  /**
   * SELECT @v = expression, ... FROM as SELECT expression, ... INTO @v, ... FROM.
   */
  private List<AST> selectInto( List<AST> in )
  {
    if ( in.size() < 3 || in.get( 1 ).getType() != VARIABLE || !in.get( 2 ).getText().equals( "=" ) ) //$NON-NLS-1$
      return in;
    List<AST> out = new ArrayList<AST>();
    List<AST> into = new ArrayList<AST>();
    int depth = 0;
    for ( int i = 0; i < in.size(); i++ )
    {
      String text = in.get( i ).getText();
      if ( depth == 0 && into != null && ( text.equalsIgnoreCase( "FROM" ) || i == in.size() - 1 ) ) //$NON-NLS-1$
      {
        out.addAll( i == in.size() - 1 ? in.subList( i, i + 1 ) : new ArrayList<AST>() );
        out.add( astFactory.create( KEYWORD, "INTO" ) ); //$NON-NLS-1$
        out.addAll( into );
        into = null;
        if ( !text.equalsIgnoreCase( "FROM" ) ) //$NON-NLS-1$
          break;
      }
      if ( depth == 0 && into != null && in.get( i ).getType() == VARIABLE && i + 1 < in.size() && in.get( i + 1 ).getText().equals( "=" ) ) //$NON-NLS-1$
      {
        if ( !into.isEmpty() )
          into.add( astFactory.create( OPERATOR, "," ) ); //$NON-NLS-1$
        into.add( in.get( i++ ) );
        continue;
      }
      depth += text.equals( "(" ) ? 1 : text.equals( ")" ) ? -1 : 0; //$NON-NLS-1$ //$NON-NLS-2$
      out.add( in.get( i ) );
    }
    return out;
  }

  /**
   * SELECT TOP n ... as SELECT ... FETCH FIRST n ROWS ONLY; n is a number or a fingerprint's tag
   * of one (literal_integer_1_).
   */
  private List<AST> rowLimit( List<AST> in )
  {
    if ( in.size() > 2 && in.get( 1 ).getText().equalsIgnoreCase( "TOP" ) && ( in.get( 2 ).getType() == INTEGER || in.get( 2 ).getText().startsWith( "literal_integer_" ) ) ) //$NON-NLS-1$ //$NON-NLS-2$
    {
      AST count = in.get( 2 );
      in.subList( 1, 3 ).clear();
      for ( String word : new String[] { "FETCH", "FIRST", count.getText(), "ROWS", "ONLY" } ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        in.add( astFactory.create( word == count.getText() ? INTEGER : KEYWORD, word ) );
    }
    return in;
  }

  static List<AST> children( AST first )
  {
    List<AST> list = new ArrayList<AST>();
    for ( AST t = first; t != null; t = t.getNextSibling() )
      list.add( t );
    return list;
  }

  private static AST last( AST t )
  {
    while ( t.getNextSibling() != null )
      t = t.getNextSibling();
    return t;
  }
}
