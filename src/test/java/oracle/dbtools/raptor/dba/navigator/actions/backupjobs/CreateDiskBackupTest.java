package oracle.dbtools.raptor.dba.navigator.actions.backupjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;

import org.junit.Test;

/**
 * RMAN backup: the disk backup dialog offers the server's encryption algorithms and builds the
 * RMAN script, encrypted once asked for, around a mounted database on a server without archive logs.
 */
public class CreateDiskBackupTest
{
  @Test
  public void encryptedDiskBackupScript() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:disk_backup;DB_CLOSE_DELAY=-1");
    Properties logon = new Properties();
    logon.setProperty("user", "sa");
    logon.setProperty("password", "");
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@dbhost:1521:orcl", logon))
    {
      new RaptorDBAddin().initialize();
      String[] type = new String[1];
      String script = new CreateDiskBackupAction()
      {
        String build(Connection c)
        {
          JComponent pane = createEditPane(c);
          find(pane, "USE_RMAN_ENCRYPTION").setSelected(true);
          // what Apply hands the RMAN script processor: the processing type chosen (save to a file)
          type[0] = getScriptProcessorParameter(RMANScriptProcessorActionControl.PROCESSING_TYPE);
          return getScript();
        }
      }.build(conn);
      assertEquals(RMANScriptProcessorActionControl.SAVE_TO_FILE, type[0]);
      assertTrue(script, script.startsWith("SHUTDOWN IMMEDIATE;\nSTARTUP MOUNT;\nSET ENCRYPTION ON FOR ALL TABLESPACES ALGORITHM 'AES128';\n"));
      assertTrue(script, script.contains("BACKUP INCREMENTAL LEVEL 1 CUMULATIVE COPIES=1 FOR RECOVER OF COPY WITH TAG 'ORA_SQLDEV_LEVEL_0' DATABASE;\n}\nALTER DATABASE OPEN;"));
    }
  }

  private static JCheckBox find(Component c, String name)
  {
    if (c instanceof JCheckBox && name.equals(c.getName()))
      return (JCheckBox) c;
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents())
      {
        JCheckBox found = find(child, name);
        if (found != null)
          return found;
      }
    return null;
  }
}
