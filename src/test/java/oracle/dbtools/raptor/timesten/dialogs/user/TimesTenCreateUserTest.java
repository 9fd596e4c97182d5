package oracle.dbtools.raptor.timesten.dialogs.user;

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
 * J83 users: the user dialog's statement (its user object's) creates the user when run as the
 * dialog runs it, in a script.
 */
public class TimesTenCreateUserTest
{
  @Test
  public void createUserStatementRuns() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:ttuser" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    Class.forName("com.timesten.jdbc.TimesTenDriver");
    try (Connection conn = DriverManager.getConnection("jdbc:timesten:direct:DSN=sampledb;UID=TT;PWD=tt"))
    {
      new TTAddin().initialize();
      TTUserObject user = new TTUserObject(conn, null);
      user.setUserName("BOB");
      user.setPassword("secret");
      String sql = user.getSql();
      assertTrue(sql, sql.contains("CREATE USER \"BOB\" IDENTIFIED BY secret"));
      ScriptExecutor executor = new ScriptExecutor(sql, conn);
      executor.setScriptRunnerContext(new ScriptRunnerContext());
      executor.setOut(new BufferedOutputStream(new ByteArrayOutputStream()));
      executor.run();
      assertTrue(conn.createStatement().executeQuery("SELECT 1 FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = 'BOB'").next());
    }
  }
}
