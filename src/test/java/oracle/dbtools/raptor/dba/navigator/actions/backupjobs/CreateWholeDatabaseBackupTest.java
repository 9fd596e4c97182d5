/*
 * Drives the whole-database backup dialog without showing it. Private dialog methods are reached
 * by reflection. The edit pane and the extra tabs are gathered into one panel, so controls on any
 * tab can be found by component name. After the level, device, retention override and keep-forever
 * choices are set, the script is read back. The expected script shuts down, mounts, allocates one
 * disk and one tape channel, backs up to each device, and then reopens the database.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.dba.navigator.actions.backuptabs.BackupOptionsTab;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import org.junit.Test;

/**
 * Custom backup: the whole-database backup, offline on a server without archive logs, goes to
 * disk and tape at the level chosen on its options tab, kept for good as its policies tab asks. Its
 * device tabs read RMAN's configuration with no error (none is configured on the stand-in).
 */
public class CreateWholeDatabaseBackupTest
{
  @Test
  public void offlineDiskAndTapeBackupKeptForever() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:custom_backup;DB_CLOSE_DELAY=-1");
    Properties logon = new Properties();
    logon.setProperty("user", "sa");
    logon.setProperty("password", "");
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@dbhost:1521:orcl", logon))
    {
      new RaptorDBAddin().initialize();
      // Clears any recorded exception, so the null check after the panes are built covers only the
      // tab construction done here.
      ExceptionHandler.reset();
      CreateWholeDatabaseBackupAction dialog = new CreateWholeDatabaseBackupAction();
      JPanel all = new JPanel();
      // The edit pane and every additional pane go into one container, so one walk of the find
      // helper can search all tabs.
      all.add((JComponent) call(dialog, "createEditPane", conn));
      for (JComponent pane : (JComponent[]) call(dialog, "createAdditionalPanes", conn))
        all.add(pane);
      assertNull(ExceptionHandler.wasException());
      ((JComboBox<?>) find(all, BackupOptionsTab.BACKUP_LEVEL)).setSelectedItem(BackupOptionsTab.INCREMENTAL_LEVEL_0);
      ((JComboBox<?>) find(all, BackupOptionsTab.DEVICE_TYPE)).setSelectedItem(BackupOptionsTab.DISK_AND_TAPE_DEVICE);
      ((AbstractButton) find(all, "OVERRIDE_RETENTION")).setSelected(true);
      ((AbstractButton) find(all, "KEEP_FOREVER")).setSelected(true);
      // The exact-string comparison fixes the order: disk channel, then tape channel, then one
      // BACKUP per device with disk first, both at level 0 with KEEP FOREVER.
      assertEquals("SHUTDOWN IMMEDIATE;\nSTARTUP MOUNT;\nRUN {\n"
          + "ALLOCATE CHANNEL SQLDEV_DISK_1 DEVICE TYPE DISK;\nALLOCATE CHANNEL SQLDEV_TAPE_1 DEVICE TYPE SBT;\n"
          + "BACKUP DEVICE TYPE DISK INCREMENTAL LEVEL 0 KEEP FOREVER DATABASE;\n"
          + "BACKUP DEVICE TYPE SBT INCREMENTAL LEVEL 0 KEEP FOREVER DATABASE;\n}\nALTER DATABASE OPEN;\n",
          call(dialog, "getScript", null));
    }
  }

  private static Object call(ActionDialog dialog, String name, Connection conn) throws Exception
  {
    // The search starts at ActionDialog and climbs its superclasses, so a method declared only on
    // the action subclass is not found. A null connection picks a no-argument method and a
    // non-null one picks a one-argument method. The first match on name and count wins.
    for (Class<?> c = ActionDialog.class; c != null; c = c.getSuperclass())
      for (Method m : c.getDeclaredMethods())
        if (m.getName().equals(name) && m.getParameterCount() == (conn == null ? 0 : 1))
        {
          m.setAccessible(true);
          return conn == null ? m.invoke(dialog) : m.invoke(dialog, conn);
        }
    throw new NoSuchMethodException(name);
  }

  private static Component find(Component c, String name)
  {
    // Depth-first search by component name; returns the first match, or null when no descendant
    // carries the name.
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
