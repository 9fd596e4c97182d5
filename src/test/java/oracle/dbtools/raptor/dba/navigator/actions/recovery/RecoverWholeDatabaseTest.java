/*
 * Checks the recovery script in two ways. The first test calls the dialog's private createEditPane
 * and getScript by reflection, sets the recover-to, SCN and restore controls by component name,
 * and compares the whole script. The second skips the UI. A dynamic proxy answers the generator's
 * Lookup from a map keyed by control name. Two datafiles with the same file name in different
 * directories are passed straight to RecoveryScriptGenerator.
 */
package oracle.dbtools.raptor.dba.navigator.actions.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import org.junit.Test;

/**
 * Recovery: the whole-database recover dialog restores the server's datafiles to a new place
 * first and recovers to the SCN entered, opening with RESETLOGS.
 */
public class RecoverWholeDatabaseTest
{
  @Test
  public void restoreToNewPlaceAndRecoverToScn() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:recover_db;DB_CLOSE_DELAY=-1");
    Properties logon = new Properties();
    logon.setProperty("user", "sa");
    logon.setProperty("password", "");
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@dbhost:1521:orcl", logon))
    {
      new RaptorDBAddin().initialize();
      // The dialog itself, not a subclass: it finds its queries by its own class name.
      RecoverWholeDatabaseAction dialog = new RecoverWholeDatabaseAction();
      // Both methods are looked up on ActionDialog itself and made accessible before they are
      // invoked.
      Method editPane = ActionDialog.class.getDeclaredMethod("createEditPane", Connection.class);
      Method getScript = ActionDialog.class.getDeclaredMethod("getScript");
      editPane.setAccessible(true);
      getScript.setAccessible(true);
      // The pane must exist before its controls can be found by name and set.
      JComponent pane = (JComponent) editPane.invoke(dialog, conn);
      ((JComboBox<?>) find(pane, "RECOVER_TO")).setSelectedItem(RecoverControlGroup.RECOVER_TO_SCN);
      ((JTextComponent) find(pane, "SCN")).setText("1234");
      ((AbstractButton) find(pane, "RESTORE")).setSelected(true);
      ((AbstractButton) find(pane, "RESTORE_TO_NEW_LOC")).setSelected(true);
      ((JTextComponent) find(pane, "RESTORE_LOC")).setText("/u02/new");
      // SCN 1234 appears in both RESTORE and RECOVER UNTIL. Each datafile keeps its file name
      // under /u02/new, and SWITCH DATAFILE ALL sits between restore and recover.
      String script = (String) getScript.invoke(dialog);
      assertEquals("SHUTDOWN IMMEDIATE;\nSTARTUP MOUNT;\nRUN {\n"
          + "SET NEWNAME FOR DATAFILE 'oradata/recover_db/system01.dbf' TO '/u02/new/system01.dbf';\n"
          + "SET NEWNAME FOR DATAFILE 'oradata/recover_db/users01.dbf' TO '/u02/new/users01.dbf';\n"
          + "RESTORE DATABASE UNTIL SCN 1234;\nSWITCH DATAFILE ALL;\nRECOVER DATABASE UNTIL SCN 1234;\n}\nALTER DATABASE OPEN RESETLOGS;\n",
          script);
    }
  }

  /** Datafiles of one name in two directories, restored to a new place, get two target paths. */
  @Test
  public void sameNamedDatafilesRestoredToTwoPaths()
  {
    // Every control value the generator asks for by name comes from this map; a name missing from
    // it yields null.
    Map<String, String> values = new HashMap<String, String>();
    values.put("SCN", "0");
    values.put("SEQUENCE", "0");
    values.put("RECOVER_TO", RecoverControlGroup.RECOVER_TO_CURRENT_TIME);
    values.put("RESTORE", "true");
    values.put("RESTORE_TO_NEW_LOC", "true");
    values.put("RESTORE_LOC", "/u02/new");
    // The handler answers every Lookup method with the map entry for its first argument, so each
    // call is expected to pass the control name first.
    ActionDialog.Lookup lookup = (ActionDialog.Lookup) Proxy.newProxyInstance(ActionDialog.Lookup.class.getClassLoader(),
        new Class<?>[] { ActionDialog.Lookup.class }, (proxy, method, args) -> values.get(args[0]));
    // The other constructor arguments are null; only the lookup and the two datafiles, numbered 4
    // and 5, feed the script.
    String script = new RecoveryScriptGenerator(null, lookup, null, Arrays.asList(
        new RecoveryScriptGenerator.TargetDatafileData("/u01/a/users01.dbf", 4),
        new RecoveryScriptGenerator.TargetDatafileData("/u01/b/users01.dbf", 5)), null).generateScript();
    // The first users01.dbf keeps its name; the second would land on the same path under /u02/new,
    // so it gets a 2_ prefix.
    assertTrue(script, script.contains("SET NEWNAME FOR DATAFILE '/u01/a/users01.dbf' TO '/u02/new/users01.dbf';\n"
        + "SET NEWNAME FOR DATAFILE '/u01/b/users01.dbf' TO '/u02/new/2_users01.dbf';\n"));
  }

  /**
   * Depth-first search by component name; returns the first match, or null when none is found.
   */
  private static Component find(Component c, String name)
  {
    if (name.equals(c.getName()))
      return c;
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents())
      {
        Component found = find(child, name);
        if (found != null)
          return found;
      }
    return null;
  }
}
