package oracle.dbtools.migration.parser.grammar;

import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.migration.parser.ext.RosettaRecognizer;

/**
 * Stand-in for the parser generated from the T-SQL grammar (not in the repository). start builds
 * the batch's tree: BATCH of statements; PROCEDURE (its name) of PARAMs and a BLOCK; TRIGGER (its
 * name) of its table, TIMING (AFTER or INSTEAD OF) of its events and a BLOCK; DECLARE of VARs; IF
 * of COND, a statement and ELSE; BLOCK (BEGIN ... END); SET of VAR and EXPR; SQL, PRINT and RETURN
 * of their tokens; a text that is a parenthesised condition (a check constraint's) an EXPR. A
 * PARAM or VAR holds its type's tokens (and OUTPUT).
 */
public class TSQLRecognizer extends RosettaRecognizer implements TSQLTokenTypes
{
  private static final Set<String> STARTS = new HashSet<String>( Arrays.asList( "SELECT", "INSERT", "UPDATE", "DELETE", "DECLARE", "IF", "SET", "PRINT", "RETURN", "BEGIN", "END", "ELSE", "CREATE", "EXEC", "EXECUTE", "WHILE", "GO" ) ); //$NON-NLS-1$
  private List<Token> m_tokens = new ArrayList<Token>();
  private int m_pos;

  public TSQLRecognizer( TokenStream lexer )
  {
    super( lexer, 1 );
    astFactory = new antlr.ASTFactory();
  }

  public void start() throws RecognitionException, TokenStreamException
  {
    for ( Token t = LT( 1 ); t.getType() != Token.EOF_TYPE; consume(), t = LT( 1 ) )
    {
      if ( t.getType() != WS )
        m_tokens.add( t );
    }
    AST batch = node( BATCH, "BATCH" ); //$NON-NLS-1$
    while ( m_pos < m_tokens.size() )
    {
      if ( is( 0, "GO" ) || is( 0, ";" ) ) //$NON-NLS-1$ //$NON-NLS-2$
        m_pos++;
      else if ( batch.getFirstChild() == null && is( 0, "(" ) ) //$NON-NLS-1$
        batch.addChild( tokens( EXPR, "EXPR", null ) ); //$NON-NLS-1$
      else
        batch.addChild( statement() );
    }
    returnAST = batch;
  }

  private AST statement() throws RecognitionException
  {
    if ( is( 0, "CREATE" ) && ( is( 1, "PROC" ) || is( 1, "PROCEDURE" ) ) ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      return procedure();
    if ( is( 0, "CREATE" ) && is( 1, "TRIGGER" ) ) //$NON-NLS-1$ //$NON-NLS-2$
      return trigger();
    if ( is( 0, "DECLARE" ) ) //$NON-NLS-1$
    {
      AST declare = node( DECLARE, next().getText() );
      do
      {
        declare.addChild( typed( VAR ) );
      }
      while ( is( 0, "," ) && next() != null ); //$NON-NLS-1$
      return declare;
    }
    if ( is( 0, "IF" ) ) //$NON-NLS-1$
    {
      AST ifNode = node( IF, next().getText() );
      ifNode.addChild( tokens( COND, "COND", null ) ); //$NON-NLS-1$
      ifNode.addChild( statement() );
      if ( is( 0, "ELSE" ) ) //$NON-NLS-1$
      {
        AST elseNode = node( ELSE, next().getText() );
        elseNode.addChild( statement() );
        ifNode.addChild( elseNode );
      }
      return ifNode;
    }
    if ( is( 0, "BEGIN" ) ) //$NON-NLS-1$
    {
      AST block = node( BLOCK, next().getText() );
      while ( !is( 0, "END" ) ) //$NON-NLS-1$
      {
        if ( m_pos >= m_tokens.size() )
          throw new RecognitionException( "END missing" ); //$NON-NLS-1$
        if ( is( 0, ";" ) ) //$NON-NLS-1$
          m_pos++;
        else
          block.addChild( statement() );
      }
      m_pos++;
      return block;
    }
    if ( is( 0, "SET" ) && m_pos + 1 < m_tokens.size() && m_tokens.get( m_pos + 1 ).getType() == VARIABLE ) //$NON-NLS-1$
    {
      AST set = node( SET, next().getText() );
      set.addChild( node( VAR, next().getText() ) );
      if ( !is( 0, "=" ) ) //$NON-NLS-1$
        throw noViable();
      m_pos++;
      set.addChild( tokens( EXPR, "EXPR", null ) ); //$NON-NLS-1$
      return set;
    }
    if ( is( 0, "PRINT" ) || is( 0, "RETURN" ) ) //$NON-NLS-1$ //$NON-NLS-2$
      return tokens( is( 0, "PRINT" ) ? PRINT : RETURN, next().getText(), null ); //$NON-NLS-1$
    if ( m_pos < m_tokens.size() && STARTS.contains( upper( 0 ) ) && !is( 0, "END" ) && !is( 0, "ELSE" ) ) //$NON-NLS-1$ //$NON-NLS-2$
      return tokens( SQL, upper( 0 ), m_tokens.get( m_pos++ ) );
    throw noViable();
  }

  private AST procedure() throws RecognitionException
  {
    m_pos += 2;
    AST proc = node( PROCEDURE, qualified() );
    boolean paren = is( 0, "(" ); //$NON-NLS-1$
    m_pos += paren ? 1 : 0;
    while ( m_pos < m_tokens.size() && m_tokens.get( m_pos ).getType() == VARIABLE )
    {
      proc.addChild( typed( PARAM ) );
      if ( is( 0, "," ) ) //$NON-NLS-1$
        m_pos++;
    }
    m_pos += paren && is( 0, ")" ) ? 1 : 0; //$NON-NLS-1$
    proc.addChild( body() );
    return proc;
  }

  private AST trigger() throws RecognitionException
  {
    m_pos += 2;
    AST trigger = node( TRIGGER, qualified() );
    if ( !is( 0, "ON" ) ) //$NON-NLS-1$
      throw noViable();
    m_pos++;
    StringBuilder table = new StringBuilder();
    while ( m_pos < m_tokens.size() && !is( 0, "FOR" ) && !is( 0, "AFTER" ) && !is( 0, "INSTEAD" ) ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      table.append( next().getText() );
    trigger.addChild( node( IDENT, table.toString() ) );
    AST timing = node( TIMING, is( 0, "INSTEAD" ) ? "INSTEAD OF" : "AFTER" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    m_pos += is( 0, "INSTEAD" ) ? 2 : 1; //$NON-NLS-1$
    while ( m_pos < m_tokens.size() && !is( 0, "AS" ) ) //$NON-NLS-1$
    {
      Token t = next();
      if ( !t.getText().equals( "," ) ) //$NON-NLS-1$
        timing.addChild( astFactory.create( t ) );
    }
    trigger.addChild( timing );
    trigger.addChild( body() );
    return trigger;
  }

  /**
   * AS and the statements of a procedure or trigger, up to GO or the end of the text.
   */
  private AST body() throws RecognitionException
  {
    if ( !is( 0, "AS" ) ) //$NON-NLS-1$
      throw noViable();
    AST body = node( BLOCK, next().getText() );
    while ( m_pos < m_tokens.size() && !is( 0, "GO" ) ) //$NON-NLS-1$
    {
      if ( is( 0, ";" ) ) //$NON-NLS-1$
        m_pos++;
      else
        body.addChild( statement() );
    }
    return body;
  }

  /**
   * A variable or parameter: its name, its type's tokens, OUTPUT; a default value is skipped.
   */
  private AST typed( int type ) throws RecognitionException
  {
    Token name = next();
    if ( name == null || name.getType() != VARIABLE )
      throw noViable();
    m_pos += is( 0, "AS" ) ? 1 : 0; //$NON-NLS-1$
    AST var = node( type, name.getText() );
    int depth = 0;
    boolean skip = false;
    while ( m_pos < m_tokens.size() )
    {
      String word = upper( 0 );
      depth += word.equals( "(" ) || word.equals( "CASE" ) ? 1 : word.equals( ")" ) ? -1 : 0; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      if ( depth < 0 || depth == 0 && ( word.equals( "," ) || word.equals( ";" ) || word.equals( "AS" ) || STARTS.contains( word ) ) ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        break;
      depth -= word.equals( "END" ) ? 1 : 0; //$NON-NLS-1$
      Token t = next();
      if ( word.equals( "OUTPUT" ) || word.equals( "OUT" ) ) //$NON-NLS-1$ //$NON-NLS-2$
        var.addChild( node( OUTPUT, t.getText() ) );
      else if ( word.equals( "=" ) || skip ) //$NON-NLS-1$
        skip = true;
      else
        var.addChild( astFactory.create( t ) );
    }
    return var;
  }

  /**
   * A node of the tokens up to the statement's end: a ; or, outside parentheses, a word that
   * starts a statement (but SET in UPDATE, SELECT in INSERT, after UNION or a view's AS).
   */
  private AST tokens( int type, String text, Token first )
  {
    AST n = node( type, text );
    if ( first != null )
      n.addChild( astFactory.create( first ) );
    int depth = 0;
    String previous = text;
    while ( m_pos < m_tokens.size() )
    {
      String word = upper( 0 );
      if ( depth == 0 && ( word.equals( ";" ) || STARTS.contains( word ) && !( word.equals( "SET" ) && text.equals( "UPDATE" ) ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                           && !( word.equals( "SELECT" ) && ( text.equals( "INSERT" ) || previous.equals( "UNION" ) || previous.equals( "ALL" ) || text.equals( "CREATE" ) && previous.equals( "AS" ) ) ) ) ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        break;
      depth += word.equals( "(" ) || word.equals( "CASE" ) ? 1 : word.equals( ")" ) || word.equals( "END" ) ? -1 : 0; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
      n.addChild( astFactory.create( next() ) );
      previous = word;
    }
    return n;
  }

  private String qualified()
  {
    StringBuilder name = new StringBuilder( next().getText() );
    while ( is( 0, "." ) ) //$NON-NLS-1$
    {
      name.append( next().getText() );
      if ( !is( 0, "." ) && m_pos < m_tokens.size() ) //$NON-NLS-1$
        name.append( next().getText() );
    }
    return name.toString();
  }

  private AST node( int type, String text )
  {
    return astFactory.create( type, text );
  }

  private Token next()
  {
    return m_pos < m_tokens.size() ? m_tokens.get( m_pos++ ) : null;
  }

  private String upper( int i )
  {
    return m_pos + i < m_tokens.size() ? m_tokens.get( m_pos + i ).getText().toUpperCase() : ""; //$NON-NLS-1$
  }

  private boolean is( int i, String word )
  {
    return upper( i ).equals( word );
  }

  private NoViableAltException noViable()
  {
    Token t = m_pos < m_tokens.size() ? m_tokens.get( m_pos ) : new antlr.CommonToken( Token.EOF_TYPE, "end of text" ); //$NON-NLS-1$
    return new NoViableAltException( t, getFilename() );
  }
}
