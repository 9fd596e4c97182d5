/*
 * Runs SQL*Plus-style scripts through ScriptExecutor on the connection SingleConnectionResolver
 * supplies and checks the text output. The run helper builds a new top-level ScriptRunnerContext
 * for each call and sends output to a byte buffer, so each script starts from its own context.
 * Tables created in the database outlive a call: one test selects from ml_emp, which its previous
 * run call created. The last test feeds the main script to ScriptParser.main and checks the
 * command kinds it prints.
 */
package oracle.dbtools.raptor.newscriptrunner;

import static org.junit.Assert.assertTrue;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;

import oracle.dbtools.db.SingleConnectionResolver;
import org.junit.Test;

public class ScriptRunnerTest
{
  private static final String SCRIPT = "create table sr_emp (id number(4), name varchar2(20), sal number(7,2));\n"
      + "insert into sr_emp values (1, 'KING', 5000);\n"
      + "insert into sr_emp values (2, 'SMITH', 800.5);\n"
      + "commit;\n"
      + "set feedback on\n"
      + "set pagesize 50\n"
      + "set linesize 80\n"
      + "show linesize\n"
      + "define who = 'KING'\n"
      + "select id, name, sal from sr_emp where name = '&who';\n"
      + "select * from no_such_table;\n"
      + "set heading off\n"
      + "show heading\n"
      + "select name from sr_emp order by id;\n";

  private static String run(String script) throws Exception
  {
    // Each call asks the resolver for a connection; the whenever test changes auto-commit on a
    // connection from the same call before calling run.
    Connection conn = SingleConnectionResolver.connect();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ScriptRunnerContext ctx = new ScriptRunnerContext();
    ctx.consumerRuning(true);
    ctx.setTopLevel(true);
    ctx.putProperty(ScriptRunnerContext.SYSTEM_OUT, Boolean.TRUE);
    ScriptExecutor executor = new ScriptExecutor(script, conn);
    executor.setScriptRunnerContext(ctx);
    executor.setOut(new BufferedOutputStream(out));
    executor.run();
    return out.toString("UTF-8");
  }

  @Test
  public void runsAScriptAsSqlPlusWouldAndGoesOnAfterAnError() throws Exception
  {
    String out = run(SCRIPT);
    assertTrue(out, out.contains("1 rows inserted."));
    assertTrue(out, out.contains("committed."));
    assertTrue(out, out.contains("linesize 80"));
    // define who = 'KING' makes &who be replaced before the query runs, and the substituted text
    // is echoed after new:.
    assertTrue(out, out.contains("new:select id, name, sal from sr_emp where name = 'KING'"));
    // (?s) lets .* cross line ends. The pattern wants ID right-aligned over the 4-wide NUMBER(4)
    // column, a dash underline under each column, and the single KING row.
    assertTrue(out, out.matches("(?s).*  ID NAME +SAL\\s+---- -+ -+\\s+1 KING +5000\\s+1 rows selected.*"));
    // The failing select is reported with its line in the script and the missing table's name, and
    // the commands after it still run.
    assertTrue(out, out.contains("Error starting at line 11 in command:") && out.contains("NO_SUCH_TABLE"));
    assertTrue(out, out.contains("heading OFF"));
    // The last query's names come in id order, KING then SMITH, followed by the two-row feedback.
    assertTrue(out, out.matches("(?s).*KING\\s+SMITH\\s+2 rows selected.*"));
  }

  @Test
  public void undefinedSubstitutionVariableSkipsOnlyThatCommand() throws Exception
  {
    // The undefined variable is reported in upper case, NOTHING, though written in lower case.
    String out = run("select '&nothing' from dual;\nselect 42 as answer from dual;\n");
    assertTrue(out, out.contains("NOTHING is not defined"));
    assertTrue(out, out.contains("42"));
  }

  @Test
  public void formatHintsPrintWithTheFormatsDefaults() throws Exception
  {
    String out = run("create table fh_emp (id number(4), name varchar2(20), sal number(7));\n"
        + "insert into fh_emp values (1, 'KING', 5000);\n"
        + "select /*TEXT*/ * from fh_emp;\n"
        + "select /*LOADER*/ * from fh_emp;\n");
    assertTrue(out, out.contains("1\t\"KING\"\t5000"));
    assertTrue(out, out.contains("1|\"KING\"|5000|"));
    assertTrue(out, !out.contains("null"));
  }

  @Test
  public void headersAreFoldedToTheLinesize() throws Exception
  {
    String out = run("create table lw_emp (name varchar2(20), job varchar2(5));\n"
        + "insert into lw_emp values ('KING', 'BOSS');\n"
        + "set heading on\n"
        + "set pagesize 50\n"
        + "set linesize 20\n"
        + "select name, job from lw_emp;\n");
    // At linesize 20 the 20-wide NAME column fills a whole line, so JOB's heading and 5-dash
    // underline fold onto the next line, while the data row KING BOSS still prints on one line.
    assertTrue(out, out.matches("(?s).*NAME\\s+-{20}\\s+JOB\\s+-{5}\\s+KING +BOSS.*"));
    out = run("create table ml_emp (name varchar2(12), job varchar2(6), dept varchar2(8));\n"
        + "insert into ml_emp values ('KING', 'BOSS', 'SALES');\n"
        + "column name heading 'Emp|Name'\n"
        + "set heading on\n"
        + "set pagesize 50\n"
        + "set linesize 20\n"
        + "select name, job, dept from ml_emp;\n");
    // The | in the heading splits it into Emp over Name. NAME (12) and JOB (6) with one space take
    // 12 + 1 + 6 = 19 characters, which fits in 20, so they share a line and DEPT (8) folds below.
    assertTrue(out, out.matches("(?s).*Emp\\s+Name +JOB\\s+-{12} -{6}\\s+DEPT\\s+-{8}\\s+KING +BOSS +SALES.*"));
    // ml_emp comes from the previous run; the column heading is set again in this run's own
    // context.
    out = run("column name heading 'Emp|Name'\n"
        + "set heading on\n"
        + "set pagesize 50\n"
        + "set linesize 10\n"
        + "select name, job, dept from ml_emp;\n");
    // At linesize 10 the 12-wide NAME column is wider than the line, and the pattern wants an
    // underline of exactly 10 dashes, clipped to the linesize, with the data row still whole.
    assertTrue(out, out.matches("(?s).*\\s-{10}\\s+KING +BOSS +SALES.*"));
  }

  @Test
  public void setMarkupEndingInHeadDoesNotStopTheScript() throws Exception
  {
    // The markup command ends with the head option and no value after it; the check is only that
    // the next query still runs.
    String out = run("set markup html on head\nselect 42 as answer from dual;\n");
    assertTrue(out, out.contains("42"));
  }

  @Test
  public void wheneverSqlErrorContinueCommitCommitsTheFailedWork() throws Exception
  {
    Connection conn = SingleConnectionResolver.connect();
    // With auto-commit off, the insert stays uncommitted until the whenever action commits it;
    // finally turns auto-commit back on for the other tests.
    conn.setAutoCommit(false);
    try
    {
      String out = run("create table wh_t (id number);\n"
          + "whenever sqlerror continue commit\n"
          + "insert into wh_t values (1);\n"
          + "select * from no_such_table;\n"
          + "rollback;\n"
          + "select count(*) as kept from wh_t;\n");
      // The failing select triggers the commit from whenever sqlerror continue commit, so the
      // later rollback has nothing to undo and the count is 1.
      assertTrue(out, out.matches("(?s).*KEPT\\s+-+\\s+1\\s.*"));
    }
    finally
    {
      conn.setAutoCommit(true);
    }
  }

  @Test
  public void titlesKeepTheirTextAndColumns() throws Exception
  {
    String out = run("create table ti_emp (name varchar2(20));\n"
        + "insert into ti_emp values ('KING');\n"
        + "set linesize 40\n"
        + "set pagesize 20\n"
        + "btitle 'Sales office'\n"
        + "btitle\n"
        + "ttitle left 'Sales' skip 1 col 5 'second'\n"
        + "select name from ti_emp;\n");
    // A bare btitle reports the bottom title's state instead of clearing it.
    assertTrue(out, out.contains("btitle is on"));
    // col 5 after skip 1 puts second on a new line after four spaces, that is at the fifth column
    // counting from 1.
    assertTrue(out, out.contains("\n    second"));
  }

  @Test
  public void parserMainPrintsTheKindOfEachCommand() throws Exception
  {
    File file = File.createTempFile("script", ".sql");
    Files.write(file.toPath(), SCRIPT.getBytes("UTF-8"));
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true, "UTF-8"));
    try
    {
      // ScriptParser.main takes the file path and prints to System.out, which is replaced here by
      // a UTF-8 buffer and restored in finally.
      ScriptParser.main(new String[] { file.getPath() });
    }
    finally
    {
      System.setOut(old);
    }
    assertTrue(out.toString("UTF-8"), out.toString("UTF-8").startsWith("Command 0: Create"));
    // Commands are counted from 0, so Command 0 is the create table and Command 6 is set linesize
    // 80, which is reported as a SQLPLUS command.
    assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("Command 6: SQLPLUS"));
  }
}
