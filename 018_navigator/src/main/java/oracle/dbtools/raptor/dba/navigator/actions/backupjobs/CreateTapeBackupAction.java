/*
 * Builds an RMAN script that backs the database up to tape channels and removes obsolete tape
 * backups. createControls records whether the database runs without archive logging, and that flag
 * later drives both createScriptProcessor and getScript, so createControls must run first or the
 * flag keeps its default of false.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupjobs;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessor;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;
import oracle.dbtools.raptor.dba.navigator.util.DbaUtil;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ScriptProcessor;
import oracle.dbtools.raptor.ui.controls.SeperatorActionControl;

/**
 * Custom Backup actions.

 * Create Tape Backup
 * 
 *
 */
public class CreateTapeBackupAction extends ActionDialog {
  private boolean noarchiveLogMode;
  
  protected ScriptProcessor createScriptProcessor() {
    return new RMANScriptProcessor(noarchiveLogMode, this);
  }

  protected String getTitle() {
    return DbaNavigatorResources.getString("CREATE_TAPE_BACKUP_TITLE");
  }

  /**
   * Computes the flag that createScriptProcessor and getScript both read later.
   */
  protected List<ActionControl> createControls(Connection connection) {
    
    noarchiveLogMode = !DbaUtil.isArchiveLogMode(connection);
    
    TapeBackupControlGroup _TapeBackupControlGroup = new TapeBackupControlGroup(connection);
    
    List controls = new ArrayList();
    
    controls.add(_TapeBackupControlGroup);
    controls.add(new SeperatorActionControl());
    controls.add(new RMANScriptProcessorActionControl(connection, "sqldev.rman"));
    return controls;
  }
  
    protected String getScript(ActionDialog.Values values) {
        // Integer.parseInt throws NumberFormatException if either value is missing or not numeric.
        int tapeParallelism = Integer.parseInt(values.get("TAPE_PARALLELISM"));
      int recoveryWindow = Integer.parseInt(values.get("RECOVERY_WINDOW"));
      String libParams = values.get("TAPE_LIBRARY_PARAMS");
    StringBuffer sb = new StringBuffer();
     
      // Without archive logging the database is backed up mounted, so it is shut down and
      // restarted in mount state first.
      if ( noarchiveLogMode ) {
          sb.append("SHUTDOWN IMMEDIATE;\n");
          sb.append("STARTUP MOUNT;\n");
      }
      
    sb.append("RUN {\n");
      // One channel per unit of parallelism, e.g. 2 gives SQLDEV_SBT_BACKUP1 and
      // SQLDEV_SBT_BACKUP2; 0 or a negative value allocates none. A null libParams is appended as
      // the text null.
      for (int i=0; i<tapeParallelism; i++) {
        sb.append("ALLOCATE CHANNEL SQLDEV_SBT_BACKUP").append(i+1).append(" TYPE ").append("'SBT_TAPE'").append(" FORMAT ").append("'%U'").append(" PARMS ").append("'").append(libParams).append("'").append(";\n");
      }
      sb.append("BACKUP INCREMENTAL LEVEL 1 CUMULATIVE DATABASE;\n");
    sb.append("BACKUP ARCHIVELOG ALL NOT BACKED UP;\n");
    sb.append("}\n");
      // A separate maintenance channel is allocated outside the RUN block so the DELETE OBSOLETE
      // step has a tape device to use.
      sb.append("ALLOCATE CHANNEL FOR MAINTENANCE DEVICE TYPE 'SBT_TAPE' PARMS ").append("'").append(libParams).append("'").append(";\n");
    sb.append("DELETE NOPROMPT OBSOLETE RECOVERY WINDOW OF ").append(recoveryWindow).append(" DAYS DEVICE TYPE 'SBT_TAPE';\n");
      
      // Reopens the database after the mounted backup and, when a job name exists, ends the
      // detached scheduler job run; the doubled single quotes put the name in quotes inside the
      // double-quoted SQL string.
      if ( noarchiveLogMode ) {
          String jobName = RMANScriptProcessorActionControl.getJobName(values);
          sb.append("ALTER DATABASE OPEN;\n");
          if ( jobName != null ) {
          sb.append("SQL \"BEGIN DBMS_SCHEDULER.END_DETACHED_JOB_RUN(''").append(jobName).append("'', 0, null); END;\";");
          }
      }
      return sb.toString();
    }
    
}
