package oracle.dbtools.raptor.dba.navigator.actions.pdbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import oracle.dbtools.raptor.RaptorDBAddin;
import org.junit.Test;

/**
 * J76 storage and structure: the pluggable databases folder's view lists the stand-in database,
 * and the create dialog builds its statement from what is entered, storage unlimited by default.
 */
public class PdbsActionTest
{
  @Test
  public void createDialogBuildsStatement() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:pdbs_action;DB_CLOSE_DELAY=-1");
    Properties logon = new Properties();
    logon.setProperty("user", "sa");
    logon.setProperty("password", "");
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@dbhost:1521:orcl", logon))
    {
      new RaptorDBAddin().initialize();
      ResultSet rs = conn.createStatement().executeQuery("SELECT OPEN_MODE FROM V$PDBS");
      assertTrue(rs.next());
      assertEquals("READ WRITE", rs.getString(1));

      String script = new CreatePdbsAction()
      {
        String build(Connection c)
        {
          createEditPane(c);
          return getScript();
        }
      }.build(conn);
      assertTrue(script, script.startsWith("CREATE PLUGGABLE DATABASE NEW_PDB ADMIN USER Admin IDENTIFIED BY"));
      assertTrue(script, script.contains(" STORAGE UNLIMITED"));
    }
  }
}
