package oracle.dbtools.raptor.dba.navigator.actions.pdbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.DbaNavigatorManager;
import oracle.dbtools.raptor.dba.navigator.actions.securitydialog.SecurityDialogTest;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.navigator.NavigatorManager;
import org.junit.Test;

/**
 * Storage and structure: the pluggable databases folder's view lists the stand-in database,
 * and the create dialog builds its statement from what is entered, storage unlimited by default;
 * the datafiles folder lists the stand-in's database file, whose Edit Datafile builds its statements.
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
      SecurityDialogTest.start();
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

  /**
   * Edit Datafile on the stand-in's one datafile (H2's database file) in View > DBA builds the
   * resize and autoextend statements of the file the server lists.
   */
  @Test
  public void editDatafileBuildsStatements() throws Exception
  {
    File db = new File(Files.createTempDirectory("datafiles").toFile(), "db");
    System.setProperty("backend.h2.database", db.getPath());
    TNode conn = SecurityDialogTest.dbaConnection("storage");
    NavigatorManager manager = DbaNavigatorManager.getInstance();
    TreeExplorer tree = manager.getNavigatorWindow().getTreeExplorer();
    String file = db.getPath() + ".mv.db";
    tree.setSelected(SecurityDialogTest.child(tree, SecurityDialogTest.child(tree, conn, "Datafiles"), file));
    SecurityDialogTest.click(manager, "Edit Datafile...");
    JDialog dialog = SecurityDialogTest.dialog(DbaNavigatorResources.getString("EDIT_DATAFILE_TITLE"), null);
    String sql = SecurityDialogTest.sql(dialog);
    assertTrue(sql, sql.startsWith("ALTER DATABASE DATAFILE '" + file + "'\nRESIZE "));
    assertTrue(sql, sql.contains(";\nALTER DATABASE DATAFILE '" + file + "'\nAUTOEXTEND ON NEXT "));
    SecurityDialogTest.ok(dialog, "Cancel");
  }
}
