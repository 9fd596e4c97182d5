/*
 * Builds a dialog for an incrementally updated disk backup, with an encryption control group tied
 * to the RMAN script processor control. getScript emits optional encryption settings, then rolls
 * the tagged image copy forward with a cumulative level 1 backup. When the database is not in
 * archive-log mode, the script is wrapped in a shutdown, mount and reopen. In that mode a named
 * scheduler job run is also ended.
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

public class CreateDiskBackupAction extends ActionDialog {

	private boolean noarchiveLogMode;

	protected ScriptProcessor createScriptProcessor()
	{
		return new RMANScriptProcessor(noarchiveLogMode, this);
	}

	protected String getTitle()
	{        
		return DbaNavigatorResources.getString("CREATE_DISK_BACKUP_TITLE"); // NOI18N
	}

	protected List<ActionControl> createControls(Connection c)
	{   
		noarchiveLogMode = !DbaUtil.isArchiveLogMode(c);

		RMANScriptProcessorActionControl scriptProcessorCtrl = 
			new RMANScriptProcessorActionControl(c, "sqldev.rman");

		// The encryption group is given the same script processor control that is added to the
		// list below.
		DiskEncryptionActionGroup diskEncryptionCtrlGrp = new DiskEncryptionActionGroup(c, scriptProcessorCtrl);

		ArrayList<ActionControl> list = new ArrayList<ActionControl>();
		list.add(diskEncryptionCtrlGrp);
		list.add(new SeperatorActionControl());
		list.add(scriptProcessorCtrl);

		return list;
	}

	protected String getScript(Values lookup)
	{
		StringBuffer sb = new StringBuffer();

		if (noarchiveLogMode)
		{
			sb.append("SHUTDOWN IMMEDIATE;\n");
			sb.append("STARTUP MOUNT;\n");
		}

		// Boolean.parseBoolean gives false for null, so a missing value means no encryption lines
		// are written.
		boolean useEncryption = Boolean.parseBoolean((String)lookup.get("USE_RMAN_ENCRYPTION")); 
		if (useEncryption)
		{
			String algorithm = (String)lookup.get("ENCRYPTION_ALGORITHM");
			// With passwords, a scheduler-job run writes the password text into both lines; any
			// other processor type writes the literal %PASSWORD token instead.
			if ( Boolean.parseBoolean((String)lookup.get("USE_ENCRYPTION_PASSWORDS")) )
			{
				sb.append("SET ENCRYPTION ON FOR ALL TABLESPACES ALGORITHM '");
				sb.append(algorithm);
				// Assumes the processor type value is present; null here throws
				// NullPointerException.
				if (((String)lookup.get("RMANScriptProcessor/Type")).equals(RMANScriptProcessorActionControl.RUN_SCHEDULER_JOB))
				{
					String password = (String)lookup.get("PASSWORD_TEXT");
					sb.append("' IDENTIFIED BY '");
					sb.append(password);
					sb.append("' ONLY;\n");
					sb.append("SET DECRYPTION IDENTIFIED BY '");
					sb.append(password);
					sb.append("';\n");
				}
				else
				{
					sb.append("' IDENTIFIED BY '%PASSWORD' ONLY;\n");
					sb.append("SET DECRYPTION IDENTIFIED BY '%PASSWORD';\n");
				}
			}
			else
			{
				// Without passwords only the algorithm is set.
				sb.append("SET ENCRYPTION ON FOR ALL TABLESPACES ALGORITHM '");
				sb.append(algorithm);
				sb.append("';\n");
			}
		}

		sb.append("RUN {\n");
		sb.append("ALLOCATE CHANNEL SQLDEV_DISK_BACKUP DEVICE TYPE DISK;\n");
		sb.append("RECOVER COPY OF DATABASE WITH TAG 'ORA_SQLDEV_LEVEL_0';\n");
		sb.append("BACKUP INCREMENTAL LEVEL 1 CUMULATIVE COPIES=1 FOR RECOVER OF COPY WITH TAG 'ORA_SQLDEV_LEVEL_0' DATABASE;\n");
		sb.append("}\n");

		// Mirrors the shutdown above: the database is reopened and, when a job name exists, the
		// detached scheduler job run is ended through END_DETACHED_JOB_RUN.
		if (noarchiveLogMode)
		{
			sb.append("ALTER DATABASE OPEN;\n");
			String jobName = RMANScriptProcessorActionControl.getJobName(lookup);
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
