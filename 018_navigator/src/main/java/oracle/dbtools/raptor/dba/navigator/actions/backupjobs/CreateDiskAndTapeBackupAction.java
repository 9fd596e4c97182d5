/*
 * Builds a dialog that combines a disk image-copy backup with a tape backup and generates the RMAN
 * script from the dialog values. createControls detects archive-log mode, and getScript uses that
 * flag to wrap the backup in a shutdown, mount and reopen when the database is not in archive-log
 * mode. The script rolls the tagged disk copy forward and backs up archived logs not yet backed up
 * to tape, over one channel per degree of parallelism. It then deletes obsolete tape backups
 * outside the recovery window.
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

public class CreateDiskAndTapeBackupAction extends ActionDialog {

	/**
	 * Set in createControls; true when the database is not in archive-log mode.
	 */
	private boolean noarchiveLogMode;

	protected ScriptProcessor createScriptProcessor()
	{
		// The flag fills the same constructor argument that the custom backup dialogs fill from
		// isScriptProcessorDetached.
		return new RMANScriptProcessor(noarchiveLogMode, this);
	}

	protected String getTitle()
	{        
		return DbaNavigatorResources.getString("CREATE_DISK_AND_TAPE_BACKUP_TITLE"); // NOI18N
	}

	protected List<ActionControl> createControls(Connection c)
	{   
		noarchiveLogMode = !DbaUtil.isArchiveLogMode(c);
		TapeBackupControlGroup tapeBackupCtrlGrp = new TapeBackupControlGroup(c);

		ArrayList<ActionControl> list = new ArrayList<ActionControl>();
		list.add(tapeBackupCtrlGrp);
		list.add(new SeperatorActionControl());
		list.add(new RMANScriptProcessorActionControl(c, "sqldev.rman"));

		return list;
	}

	protected String getScript(Values lookup)
	{
		// Both numbers are parsed from text; a missing or non-numeric value throws
		// NumberFormatException.
		int parallelism = Integer.parseInt((String)lookup.get("TAPE_PARALLELISM"));
		int recoveryWindow = Integer.parseInt((String)lookup.get("RECOVERY_WINDOW"));
		String libraryParms = ((String)lookup.get("TAPE_LIBRARY_PARAMS"));

		StringBuffer sb = new StringBuffer();

		if (noarchiveLogMode)
		{
			sb.append("SHUTDOWN IMMEDIATE;\n");
			sb.append("STARTUP MOUNT;\n");
		}

		sb.append("RUN {\n");
		sb.append("ALLOCATE CHANNEL SQLDEV_DISK_BACKUP DEVICE TYPE DISK;\n");
		sb.append("RECOVER COPY OF DATABASE WITH TAG 'ORA_SQLDEV_LEVEL_0';\n");
		sb.append("BACKUP INCREMENTAL LEVEL 1 CUMULATIVE  COPIES=1 FOR RECOVER OF COPY WITH TAG 'ORA_SQLDEV_LEVEL_0' DATABASE;\n");
		sb.append("RELEASE CHANNEL SQLDEV_DISK_BACKUP;\n");
		// One tape channel per degree of parallelism, numbered from 1: parallelism 2 gives
		// SQLDEV_SBT_BACKUP1 and SQLDEV_SBT_BACKUP2, and zero or less gives none.
		for (int i = 0; i < parallelism; i++)
		{
			sb.append("ALLOCATE CHANNEL SQLDEV_SBT_BACKUP");
			sb.append(i + 1);
			sb.append(" TYPE 'SBT_TAPE' FORMAT '%U' PARMS '");
			sb.append(libraryParms);                
			sb.append("';\n");
		}
		sb.append("BACKUP ARCHIVELOG ALL NOT BACKED UP;\n");
		sb.append("}\n");
		sb.append("ALLOCATE CHANNEL FOR MAINTENANCE DEVICE TYPE 'SBT_TAPE' PARMS '");
		sb.append(libraryParms);
		sb.append("';\n");
		// With a recovery window of 7 this writes "DELETE NOPROMPT OBSOLETE RECOVERY WINDOW OF 7
		// DAYS DEVICE TYPE 'SBT_TAPE';".
		sb.append("DELETE NOPROMPT OBSOLETE RECOVERY WINDOW OF ");
		sb.append(recoveryWindow);
		sb.append(" DAYS DEVICE TYPE 'SBT_TAPE';\n");

		if (noarchiveLogMode)
		{
			String jobName = RMANScriptProcessorActionControl.getJobName(lookup);

			sb.append("ALTER DATABASE OPEN;\n");
			// The scheduler call is added only when a job name is present in the values.
			if (jobName != null)
			{
				sb.append("SQL \"BEGIN DBMS_SCHEDULER.END_DETACHED_JOB_RUN(''");
				sb.append(jobName);
				sb.append("'', 0, null); END;\";");
			}
		}

		return sb.toString();
	}

}
