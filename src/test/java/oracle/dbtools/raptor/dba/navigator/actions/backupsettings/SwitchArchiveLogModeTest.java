/*
 * Covers three backup-settings paths. The first test builds the archive log mode script through an
 * anonymous subclass of the action, where createEditPane runs before getScript so the pane has
 * read the current mode from the connection. The other two go through the DBA navigator with the
 * SecurityDialogTest helpers: select a node under the connection, click a context menu item, wait
 * for the dialog by title, read its SQL tab, then cancel. The action-jobs step expects an error
 * dialog instead and disposes it.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupsettings;

import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.DbaNavigatorManager;
import oracle.dbtools.raptor.dba.navigator.actions.securitydialog.SecurityDialogTest;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.navigator.NavigatorManager;
import org.junit.Test;

/**
 * Backup settings: the archive log mode dialog reads the database's mode from the server and
 * builds the SQL*Plus restart script that keeps it. The backup policies dialog builds its RMAN
 * configuration from the server's (its defaults, none being configured); the RMAN backup jobs'
 * Configure Action Jobs gives its message to a user who is not SYSDBA.
 */
public class SwitchArchiveLogModeTest
{
  @Test
  public void scriptKeepsModeReadFromServer() throws Exception
  {
    // Each test names its own in-memory database so their data stays apart; DB_CLOSE_DELAY=-1 is
    // the H2 setting that keeps it alive after its last connection closes.
    System.setProperty("backend.h2.database", "mem:archive_log_mode;DB_CLOSE_DELAY=-1");
    Properties logon = new Properties();
    logon.setProperty("user", "sa");
    logon.setProperty("password", "");
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@dbhost:1521:orcl", logon))
    {
      // Initialises the addins at most once per run; later calls return at once.
      SecurityDialogTest.start();
      String script = new SQLPlusSwitchArchiveLogModeAction()
      {
        String build(Connection c)
        {
          // The pane is built only for its effect on the dialog's state, and the returned
          // component is not used.
          createEditPane(c);
          return getScript();
        }
      }.build(conn);
      assertTrue(script, script.startsWith("SHUTDOWN IMMEDIATE\n"));
      // The restart must mount first, then set the mode read from the server (no archive log
      // here), then open.
      assertTrue(script, script.contains("STARTUP MOUNT\nALTER DATABASE NOARCHIVELOG;\nALTER DATABASE OPEN;"));
    }
  }

  @Test
  public void backupPoliciesAndActionJobs() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:rman_settings;DB_CLOSE_DELAY=-1");
    TNode conn = SecurityDialogTest.dbaConnection("rman");
    NavigatorManager manager = DbaNavigatorManager.getInstance();
    TreeExplorer tree = manager.getNavigatorWindow().getTreeExplorer();
    // The settings node sits two levels below the connection, under Database; child waits up to
    // ten seconds for each level to be listed.
    tree.setSelected(SecurityDialogTest.child(tree, SecurityDialogTest.child(tree, conn, "Database"), "RMAN_SETTINGS"));
    SecurityDialogTest.click(manager, "Edit Backup Policies...");
    JDialog dialog = SecurityDialogTest.dialog(DbaNavigatorResources.getString("EDIT_BACKUP_POLICIES_TITLE"), null);
    String script = SecurityDialogTest.sql(dialog);
    // Only the first and last CONFIGURE lines are checked, so the lines between may change without
    // breaking the test.
    assertTrue(script, script.startsWith("CONFIGURE CONTROLFILE AUTOBACKUP OFF;\n"));
    assertTrue(script, script.endsWith("CONFIGURE BACKUP OPTIMIZATION OFF;\n"));
    // Cancel closes the dialog without running the script; ok waits for it to close before the
    // tree selection changes.
    SecurityDialogTest.ok(dialog, "Cancel");

    tree.setSelected(SecurityDialogTest.child(tree, conn, "RMAN Backup Jobs"));
    SecurityDialogTest.click(manager, "Configure Action Jobs...");
    // Any showing dialog with the error resource's title counts; if none shows within ten seconds,
    // the helper throws an AssertionError.
    JDialog error = SecurityDialogTest.dialog(DbaNavigatorResources.getString("ERROR_TITLE"), null);
    // Disposed on the event thread, so a later dialog lookup does not find this one still showing.
    SwingUtilities.invokeAndWait(() -> error.dispose());
  }

  @Test
  public void logDeletionPolicyNamesDeviceType() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:rman_deletion;DB_CLOSE_DELAY=-1");
    TNode conn = SecurityDialogTest.dbaConnection("deletion");
    NavigatorManager manager = DbaNavigatorManager.getInstance();
    TreeExplorer tree = manager.getNavigatorWindow().getTreeExplorer();
    tree.setSelected(SecurityDialogTest.child(tree, SecurityDialogTest.child(tree, conn, "Database"), "RMAN_DELETION"));
    SecurityDialogTest.click(manager, "Edit Log Deletion Policies...");
    JDialog dialog = SecurityDialogTest.dialog(DbaNavigatorResources.getString("EDIT_LOG_DELETION_POLICIES_TITLE"), null);
    SwingUtilities.invokeAndWait(() -> {
      // Both edits run on the event thread; the first combo box and the first text field in
      // component order are taken as the policy and the count.
      SecurityDialogTest.find(dialog, JComboBox.class).get(0).setSelectedItem(DbaNavigatorResources.getString("LOG_DELETION_POLICY_AFTER_BACKUP"));
      SecurityDialogTest.find(dialog, JTextField.class).get(0).setText("2");
    });
    String script = SecurityDialogTest.sql(dialog);
    // The count 2 typed above must appear as BACKED UP 2 TIMES, with the tape device type named.
    assertTrue(script, script.contains("CONFIGURE ARCHIVELOG DELETION POLICY TO BACKED UP 2 TIMES TO DEVICE TYPE 'SBT_TAPE';\n"));
    SecurityDialogTest.ok(dialog, "Cancel");
  }
}
