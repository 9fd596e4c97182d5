/*
 * Drives the basic backup wizard's model directly. The model is initialised from the connection
 * and set to tape with two channels and library parameters, and then its RMAN script is checked.
 * processScript then writes that script through the model's script processor to a temporary file,
 * and the file's text must equal the script.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupwizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.ui.controls.FilePathActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import org.junit.Test;

/**
 * Backup wizard: a tape backup on two channels, on a server without archive logs, is taken
 * with the database mounted; Finish saves the RMAN script to the file chosen.
 */
public class BasicBackupWizardTest
{
  @Test
  public void tapeBackupSavedToFile() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:backup_wizard;DB_CLOSE_DELAY=-1");
    Properties logon = new Properties();
    logon.setProperty("user", "sa");
    logon.setProperty("password", "");
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@dbhost:1521:orcl", logon))
    {
      new RaptorDBAddin().initialize();
      BasicBackupModel model = new BasicBackupModel();
      model.initBasicBackupModel(conn);
      model.getBackupOp().setSelected(BasicBackupModel.Op.TAPE);
      ((TextBoxActionControl) model.getTapeProperties().getTapeParallelism()).set("2");
      ((TextBoxActionControl) model.getTapeProperties().getLibraryParams()).set("ENV=(NB_ORA_SERV=bk)");
      // Parallelism 2 gives two ALLOCATE CHANNEL lines numbered 1 and 2, each carrying the PARMS
      // string typed above.
      String script = model.getRMANScript();
      assertTrue(script, script.startsWith("SHUTDOWN IMMEDIATE;\nSTARTUP MOUNT;\nRUN {\n"
          + "ALLOCATE CHANNEL SQLDEV_SBT_BACKUP1 TYPE 'SBT_TAPE' FORMAT '%U' PARMS 'ENV=(NB_ORA_SERV=bk)';\n"
          + "ALLOCATE CHANNEL SQLDEV_SBT_BACKUP2 TYPE 'SBT_TAPE' FORMAT '%U' PARMS 'ENV=(NB_ORA_SERV=bk)';\n"
          + "BACKUP INCREMENTAL LEVEL 1 CUMULATIVE DATABASE;\n"));
      // The obsolete-backup cleanup names the tape device type and comes before the database
      // reopens.
      assertTrue(script, script.contains("DELETE NOPROMPT OBSOLETE RECOVERY WINDOW OF 7 DAYS DEVICE TYPE 'SBT_TAPE';\nALTER DATABASE OPEN;\n"));

      File file = File.createTempFile("backup", ".rman");
      // The temporary file is removed when the JVM exits.
      file.deleteOnExit();
      ((FilePathActionControl) model.getRMANScriptProcessor().getFilePathCtl()).set(file.getPath());
      TaskResult result = new TaskResult();
      // processScript fills in the result; its status must be true, and its message is shown if it
      // is not.
      model.processScript(conn, "Backup", false, result);
      assertTrue(result.getMessage(), result.getStatus());
      assertEquals(script, new String(Files.readAllBytes(file.toPath())));
    }
  }

}
