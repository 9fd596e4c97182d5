package oracle.dbtools.raptor.timesten.commands;

import static org.junit.Assert.assertTrue;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;

import oracle.dbtools.raptor.newscriptrunner.ScriptExecutor;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.timesten.TTAddin;
import org.junit.Test;

/**
 * The TimesTen commands the addin registers with the script engine run in a script on a
 * TimesTen connection: a built-in procedure called by its name shows its rows (ttConfiguration: the
 * connection string's attributes and the type mode).
 */
public class TimesTenCommandsTest
{
  @Test
  public void builtInProcedureShowsItsRows() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:ttcmd" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    Class.forName("com.timesten.jdbc.TimesTenDriver");
    try (Connection conn = DriverManager.getConnection("jdbc:timesten:direct:DSN=sampledb;UID=TT;PWD=tt;PermSize=64"))
    {
      new TTAddin().initialize();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ScriptRunnerContext ctx = new ScriptRunnerContext();
      ctx.setTopLevel(true);
      ScriptExecutor executor = new ScriptExecutor("call ttConfiguration;\n", conn);
      executor.setScriptRunnerContext(ctx);
      executor.setOut(new BufferedOutputStream(out));
      executor.run();
      String text = out.toString("UTF-8");
      assertTrue(text, text.contains("TypeMode") && text.contains("PermSize") && text.contains("sampledb"));
    }
  }
}
