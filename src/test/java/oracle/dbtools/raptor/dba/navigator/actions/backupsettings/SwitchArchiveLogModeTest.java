package oracle.dbtools.raptor.dba.navigator.actions.backupsettings;

import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import oracle.dbtools.raptor.RaptorDBAddin;
import org.junit.Test;

/**
 * J74 backup settings: the archive log mode dialog reads the database's mode from the server and
 * builds the SQL*Plus restart script that keeps it.
 */
public class SwitchArchiveLogModeTest
{
  @Test
  public void scriptKeepsModeReadFromServer() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:archive_log_mode;DB_CLOSE_DELAY=-1");
    Properties logon = new Properties();
    logon.setProperty("user", "sa");
    logon.setProperty("password", "");
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@dbhost:1521:orcl", logon))
    {
      new RaptorDBAddin().initialize();
      String script = new SQLPlusSwitchArchiveLogModeAction()
      {
        String build(Connection c)
        {
          createEditPane(c);
          return getScript();
        }
      }.build(conn);
      assertTrue(script, script.startsWith("SHUTDOWN IMMEDIATE\n"));
      assertTrue(script, script.contains("STARTUP MOUNT\nALTER DATABASE NOARCHIVELOG;\nALTER DATABASE OPEN;"));
    }
  }
}
