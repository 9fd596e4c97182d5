/*
 * Checks translated output for each source dialect, produced either by TSQLParserMain directly or
 * by the ITranslationAll that ParserFactory returns for a platform key. Results from
 * getTargetString are matched by substring, prefix or suffix. The expected text is
 * whitespace-exact, so changes to indentation or blank lines in the generated PL/SQL break these
 * checks. One test calls a single TDTranslationHelper routine, and the last runs the in-database
 * translator over a JDBC connection.
 */
package oracle.dbtools.migration.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;

import oracle.dbtools.babelfish.sybase.SybaseTSQLTranslator;

import oracle.dbtools.migration.parser.internalapi.ITranslationAll;
import oracle.dbtools.migration.parser.tsql.TSQLParserMain;
import oracle.dbtools.migration.teradata.parser.TDTranslationHelper;
import oracle.sql.CLOB;

import org.antlr.stringtemplate.StringTemplate;
import org.junit.Test;

/**
 * T-SQL, Sybase, DB2 and Teradata source translated to Oracle SQL and PL/SQL, from the translator and
 * through ParserFactory as the convert step makes it.
 */
public class TranslatorsTest
{
  /**
   * A TOP query with GETDATE() and a trailing comment, a GO batch separator, and an INSERT.
   */
  static final String QUERIES = "SELECT TOP 5 ENAME, GETDATE() FROM EMP -- top five\nGO\nINSERT INTO EMP (ID, ENAME) VALUES (1, 'King')\n"; //$NON-NLS-1$
  static final String PROCEDURE = "CREATE PROCEDURE raise_pay @id INT, @amount MONEY OUTPUT AS\nBEGIN\n DECLARE @old MONEY\n SELECT @old = SAL FROM EMP WHERE ID = @id\n IF @old > 1000\n  UPDATE EMP SET SAL = @old + @amount WHERE ID = @id\n ELSE\n  PRINT 'low'\nEND\n"; //$NON-NLS-1$

  @Test
  public void translatesTSql() throws Exception
  {
    String out = new TSQLParserMain().translateAndGetASTS( QUERIES ).getTargetString();
    // FETCH FIRST sits right before the semicolon, so the trailing comment cannot end up between
    // them.
    assertTrue( out, out.contains( "SELECT ENAME, SYSDATE FROM EMP FETCH FIRST 5 ROWS ONLY;" ) ); //$NON-NLS-1$
    // The INSERT's column list loses the space before its parenthesis.
    assertTrue( out, out.contains( "INSERT INTO EMP(ID, ENAME) VALUES (1, 'King');" ) ); //$NON-NLS-1$
  }

  @Test
  public void convertsProcedures() throws Exception
  {
    // The same source and expectations apply to both platform keys, so both must resolve to
    // parsers that give identical output.
    for ( String platform : new String[] { "sqlserver", "sybase" } ) //$NON-NLS-1$ //$NON-NLS-2$
    {
      ITranslationAll translator = ( ITranslationAll ) ParserFactory.getParser( ParserFactory.getParserString( platform ) );
      String out = translator.translateAndGetASTS( PROCEDURE ).getTargetString();
      // Parameters get a p_ prefix and are IN or, for OUTPUT, IN OUT; MONEY parameters become
      // NUMBER.
      assertTrue( out, out.contains( "CREATE OR REPLACE PROCEDURE raise_pay(\n  p_id IN NUMBER,\n  p_amount IN OUT NUMBER\n)" ) ); //$NON-NLS-1$
      // A MONEY local becomes NUMBER(19,4) with a v_ prefix.
      assertTrue( out, out.contains( "v_old NUMBER(19,4);" ) ); //$NON-NLS-1$
      // SELECT @old = SAL becomes SELECT ... INTO v_old, PRINT becomes DBMS_OUTPUT.PUT_LINE, and
      // the unbraced IF/ELSE gets an explicit END IF.
      assertTrue( out, out.contains( "SELECT SAL INTO v_old FROM EMP WHERE ID = p_id;\n  IF v_old > 1000 THEN\n    UPDATE EMP SET SAL = v_old + p_amount WHERE ID = p_id;\n  ELSE\n    DBMS_OUTPUT.PUT_LINE('low');\n  END IF;" ) ); //$NON-NLS-1$
    }
  }

  /** A procedure and a trigger with owner-qualified names, and a CASE outside parentheses in a statement and an IF condition. */
  @Test
  public void translatesQualifiedNamesAndCase() throws Exception
  {
    String out = new TSQLParserMain().translateAndGetASTS( "CREATE PROCEDURE dbo.p @id INT AS\nBEGIN\n SELECT CASE WHEN ID > 1 THEN 'a' ELSE 'b' END FROM EMP\n IF CASE WHEN @id > 1 THEN 1 ELSE 0 END = 1\n  PRINT 'y'\nEND\n" ).getTargetString(); //$NON-NLS-1$
    // The owner prefix dbo stays on the procedure name.
    assertTrue( out, out.contains( "CREATE OR REPLACE PROCEDURE dbo.p(" ) ); //$NON-NLS-1$
    assertTrue( out, out.contains( "SELECT CASE WHEN ID > 1 THEN 'a' ELSE 'b' END FROM EMP;" ) ); //$NON-NLS-1$
    // The CASE's END stays part of the condition and does not close the IF.
    assertTrue( out, out.contains( "IF CASE WHEN p_id > 1 THEN 1 ELSE 0 END = 1 THEN\n    DBMS_OUTPUT.PUT_LINE('y');\n  END IF;" ) ); //$NON-NLS-1$
    out = new TSQLParserMain().translateAndGetASTS( "CREATE TRIGGER dbo.t ON dbo.EMP FOR INSERT AS\nBEGIN\n PRINT 'x'\nEND\n" ).getTargetString(); //$NON-NLS-1$
    // FOR INSERT becomes AFTER INSERT on a line of its own, with the table keeping its owner
    // prefix.
    assertTrue( out, out.contains( "CREATE OR REPLACE TRIGGER dbo.t\nAFTER INSERT ON dbo.EMP" ) ); //$NON-NLS-1$
  }

  /** DATEADD by hours, and by years of a compound count. */
  @Test
  public void translatesDateAddUnits() throws Exception
  {
    String out = new TSQLParserMain().translateAndGetASTS( "SELECT DATEADD(hh, 2, GETDATE()), DATEADD(yy, @n + 1, GETDATE()) FROM EMP" ).getTargetString(); //$NON-NLS-1$
    // The hour count is divided by 24 and added to SYSDATE. Years become months, so ADD_MONTHS
    // gets the count times 12. The count is parenthesised first: without that, v_n + 1 * 12 would
    // add 12 months instead of multiplying (v_n + 1) by 12.
    assertTrue( out, out.contains( "SELECT (SYSDATE + (2) / 24), ADD_MONTHS(SYSDATE, (v_n + 1) * 12) FROM EMP;" ) ); //$NON-NLS-1$
  }

  @Test
  public void translatesDb2() throws Exception
  {
    String src = "SELECT ENAME, CURRENT DATE + 3 DAYS FROM EMP FETCH FIRST 5 ROWS ONLY;\nINSERT INTO EMP (ID) VALUES (1);\n" //$NON-NLS-1$
                 + "CREATE PROCEDURE p (IN p_id INTEGER)\nLANGUAGE SQL\nBEGIN\n DECLARE v_n INTEGER DEFAULT 0;\n IF p_id > 0 THEN\n  SET v_n = p_id;\n END IF;\nEND\n"; //$NON-NLS-1$
    ITranslationAll translator = ( ITranslationAll ) ParserFactory.getParser( ParserFactory.getParserString( "db2" ) ); //$NON-NLS-1$
    String out = translator.translateAndGetASTS( src ).getTargetString();
    // CURRENT DATE + 3 DAYS becomes TRUNC(SYSDATE) + 3, FETCH FIRST passes through unchanged, and
    // consecutive statements are separated by one blank line.
    assertTrue( out, out.contains( "SELECT ENAME, TRUNC(SYSDATE) + 3 FROM EMP FETCH FIRST 5 ROWS ONLY;\n\nINSERT INTO EMP(ID) VALUES (1);" ) ); //$NON-NLS-1$
    // DEFAULT 0 becomes := 0 and SET becomes :=; the assignment's three-space indent is matched
    // exactly.
    assertTrue( out, out.contains( "CREATE OR REPLACE PROCEDURE p(\n  p_id IN NUMBER\n)\nAS\n  v_n NUMBER(10) := 0;\nBEGIN\n  IF p_id > 0 THEN\n   v_n := p_id;\n  END IF;\nEND;" ) ); //$NON-NLS-1$
  }

  @Test
  public void translatesTeradata() throws Exception
  {
    String src = "SEL TOP 5 ENAME, DATE FROM EMP;\nINS INTO EMP (ID) VALUES (1);\n" //$NON-NLS-1$
                 + "REPLACE PROCEDURE p (IN p_id INTEGER)\nBEGIN\n DECLARE v_n INTEGER DEFAULT 0;\n IF p_id > 0 THEN\n  SET v_n = p_id;\n  SEL TOP 3 ID INTO v_n FROM EMP;\n END IF;\nEND;\n"; //$NON-NLS-1$
    ITranslationAll translator = ( ITranslationAll ) ParserFactory.getParser( ParserFactory.getParserString( "teradata" ) ); //$NON-NLS-1$
    String out = translator.translateAndGetASTS( src ).getTargetString();
    // SEL and INS expand to SELECT and INSERT, DATE becomes TRUNC(SYSDATE), and TOP 5 becomes
    // FETCH FIRST 5 ROWS ONLY.
    assertTrue( out, out.contains( "SELECT ENAME, TRUNC(SYSDATE) FROM EMP FETCH FIRST 5 ROWS ONLY;\n\nINSERT INTO EMP(ID) VALUES (1);" ) ); //$NON-NLS-1$
    // REPLACE PROCEDURE becomes CREATE OR REPLACE. A SEL TOP 3 ... INTO inside the body becomes
    // SELECT ... INTO ... FETCH FIRST 3 ROWS ONLY. The two body statements carry different
    // indents, and each is matched as is.
    assertTrue( out, out.contains( "CREATE OR REPLACE PROCEDURE p(\n  p_id IN NUMBER\n)\nAS\n  v_n NUMBER(10) := 0;\nBEGIN\n  IF p_id > 0 THEN\n    v_n := p_id;\n  SELECT ID INTO v_n FROM EMP FETCH FIRST 3 ROWS ONLY;\n  END IF;\nEND;" ) ); //$NON-NLS-1$
  }

  /** A Teradata timestamp's negative offset gets a space before it; the date's hyphens of one without an offset don't. */
  @Test
  public void insertsSpaceBeforeTeradataNegativeOffset() throws Exception
  {
    TDTranslationHelper helper = TDTranslationHelper.getInstance();
    // The minus of the offset gets a space before it. A value without an offset comes back
    // unchanged, so the date's own hyphens are left alone.
    assertEquals( "2011-07-19 17:41:10.12345 -05:25", helper.insertSpaceBeforeTZ( new StringTemplate( "2011-07-19 17:41:10.12345-05:25" ) ) ); //$NON-NLS-1$ //$NON-NLS-2$
    assertEquals( "2011-07-19 17:41:10", helper.insertSpaceBeforeTZ( new StringTemplate( "2011-07-19 17:41:10" ) ) ); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /** A procedure named with its schema keeps its parameters; a CASE expression's END and a SET after a ; stay inside its body. */
  @Test
  public void translatesQualifiedProcedureWithCase() throws Exception
  {
    ITranslationAll db2 = ( ITranslationAll ) ParserFactory.getParser( ParserFactory.getParserString( "db2" ) ); //$NON-NLS-1$
    String out = db2.translateAndGetASTS( "CREATE PROCEDURE shop.p (IN p_id INTEGER)\nLANGUAGE SQL\nBEGIN\n DECLARE v_n INTEGER DEFAULT 0;\n SET v_n = CASE WHEN p_id > 0 THEN 1 ELSE 2 END;\n UPDATE EMP SET SAL = 1 WHERE ID = v_n;\nEND\n" ).getTargetString(); //$NON-NLS-1$
    assertTrue( out, out.startsWith( "CREATE OR REPLACE PROCEDURE shop.p(\n  p_id IN NUMBER\n)" ) ); //$NON-NLS-1$
    // The suffix shows the CASE's END did not close the body early: the UPDATE still follows
    // inside it, and the block ends with END; and a closing slash line.
    assertTrue( out, out.endsWith( "2 END;\n  UPDATE EMP SET SAL = 1 WHERE ID = v_n;\nEND;\n/" ) ); //$NON-NLS-1$
    ITranslationAll teradata = ( ITranslationAll ) ParserFactory.getParser( ParserFactory.getParserString( "teradata" ) ); //$NON-NLS-1$
    out = teradata.translateAndGetASTS( "REPLACE PROCEDURE shop.p (IN p_id INTEGER)\nBEGIN\n DECLARE v_n INTEGER DEFAULT 0;\n SEL CASE WHEN ID > 0 THEN 1 ELSE 2 END INTO v_n FROM EMP;\n SET v_n = p_id;\nEND;\n" ).getTargetString(); //$NON-NLS-1$
    assertTrue( out, out.startsWith( "CREATE OR REPLACE PROCEDURE shop.p(\n  p_id IN NUMBER\n)" ) ); //$NON-NLS-1$
    // Same check for the other dialect: after the CASE ... INTO, the SET still becomes an
    // assignment inside the body.
    assertTrue( out, out.endsWith( "2 END INTO v_n FROM EMP;\n  v_n := p_id;\nEND;\n/" ) ); //$NON-NLS-1$
  }

  /** The in-database translator on a statement, in its local-testing mode, on the stand-in server's session. */
  @Test
  public void translatesInTheDatabase() throws Exception
  {
    // Named in-memory H2 database kept open by DB_CLOSE_DELAY=-1; it is set before the connection
    // below is opened.
    System.setProperty( "backend.h2.database", "mem:translator;DB_CLOSE_DELAY=-1" ); //$NON-NLS-1$ //$NON-NLS-2$
    try ( Connection conn = DriverManager.getConnection( "jdbc:oracle:thin:scott/tiger@localhost:1521/xe" ) ) //$NON-NLS-1$
    {
      // A session-duration temporary CLOB holds the input; CLOB offsets start at 1.
      CLOB in = CLOB.createTemporary( conn, false, CLOB.DURATION_SESSION );
      in.setString( 1L, "SELECT TOP 5 ENAME, GETDATE() FROM EMP WHERE ENAME = 'King'" ); //$NON-NLS-1$
      // translateSQL hands back its result through this one-element array.
      CLOB[] out = new CLOB[1];
      SybaseTSQLTranslator.translateSQL( in, out, conn, "SCOTT" ); //$NON-NLS-1$
      // Unlike the parser output there is no trailing semicolon, and FETCH FIRST follows the WHERE
      // clause.
      assertEquals( "SELECT ENAME, SYSDATE FROM EMP WHERE ENAME = 'King' FETCH FIRST 5 ROWS ONLY", out[0].stringValue() ); //$NON-NLS-1$
    }
  }
}
