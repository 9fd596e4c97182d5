/*
 * Turns the values of a restore or recover dialog into an RMAN script. The constructor chooses
 * restoreOnly from the dialog's concrete class and copies the dialog values it needs into fields.
 * The callers shown pass exactly one of the three target holders as non-null. generateScript then
 * assembles a RUN block in order: take targets offline, optionally rename datafiles, RESTORE,
 * SWITCH, RECOVER, then bring targets back online. For the whole database it adds a
 * SHUTDOWN/STARTUP MOUNT preamble and an OPEN postamble. Each add* helper appends one fragment to
 * the shared StringBuffer, reading those fields.
 */
package oracle.dbtools.raptor.dba.navigator.actions.recovery;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;

class RecoveryScriptGenerator {
	
	/**
	 * Holds the datafile names used for SET NEWNAME; RESTORE/RECOVER DATABASE itself lists no
	 * files.
	 */
	static class WholeDatabaseData {

		List<String> datafileNames;

		WholeDatabaseData(List<String> datafileNames) {
			this.datafileNames = datafileNames;
		}
		
	}	

	/**
	 * One tablespace name and its datafile names; the name is quoted in RESTORE/RECOVER, and the
	 * datafiles feed SET NEWNAME.
	 */
	static class TargetTablespaceData {

		String tablespace;
		List<String> datafileNames;

		TargetTablespaceData(String tablespace, List<String> datafileNames) {
			this.tablespace = tablespace;
			this.datafileNames = datafileNames;
		}
		
	}

	/**
	 * The number addresses the file in ALTER DATABASE DATAFILE and RESTORE/RECOVER DATAFILE; the
	 * path feeds SET NEWNAME.
	 */
	static class TargetDatafileData {

		String datafile;
		int datafileNumber;

		TargetDatafileData(String datafile, int datafileNumber) {
			this.datafile = datafile;
			this.datafileNumber = datafileNumber;
		}
		
	}
	
	/**
	 * True for the restore dialogs; it decides which lookup keys are read and whether a RECOVER
	 * step is written. It stays false for any dialog class not listed below.
	 */
	private boolean restoreOnly;
	
	private WholeDatabaseData wholeDatabaseData;
	private List<TargetDatafileData> targetDatafilesData;
	private List<TargetTablespaceData> targetTablespacesData;
	
	private String restoreTo;
	private boolean validateOnly;
	
	private boolean restoreToNewLoc;
	private String recoverTo;
	private boolean restoreAndRecover;
	
	private String date;
	private int scn;
	private int sequence;
	private String tag;
	private String restorePoint;
	private String restoreLoc;
	
	private boolean updateControlFile;

	private String jobName;
	
	RecoveryScriptGenerator(ActionDialog actionDialog, ActionDialog.Lookup lookup, WholeDatabaseData wholeDatabaseData, 
							List<TargetDatafileData> targetDatafilesData, List<TargetTablespaceData> targetTablespacesData) {
		
		this.wholeDatabaseData = wholeDatabaseData;
		this.targetDatafilesData = targetDatafilesData;
		this.targetTablespacesData = targetTablespacesData;
		
		// Determine if the user selected a recover or restore action, and
		// set up restoreOnly accordingly.
		//
		if (actionDialog instanceof RecoverWholeDatabaseAction)
			restoreOnly = false;
		else if (actionDialog instanceof RestoreWholeDatabaseAction)
			restoreOnly = true;
		else if (actionDialog instanceof RecoverTablespacesAction)
			restoreOnly = false;
		else if (actionDialog instanceof RestoreTablespacesAction)
			restoreOnly = true;
		else if (actionDialog instanceof RecoverDatafilesAction)
			restoreOnly = false;
		else if (actionDialog instanceof RestoreDatafilesAction)
			restoreOnly = true;
		
		// Read for both kinds of dialog but used only by the whole-database postamble.
		String jobName = RMANScriptProcessorActionControl.getJobName(lookup);
		this.jobName = jobName;
		
		// Restore reads RESTORE_TO, TAG, VALIDATE_ONLY and UPDATE_CONTROL_FILE, while recover
		// reads RECOVER_TO, RESTORE_POINT and RESTORE. Both parse SCN and SEQUENCE with
		// Integer.parseInt, so each must hold an int string or a NumberFormatException leaves the
		// constructor.
		if (restoreOnly) {
			
			restoreTo = lookup.get("RESTORE_TO");
			date = lookup.get("DATE");
			scn = Integer.parseInt(lookup.get("SCN"));
			sequence = Integer.parseInt(lookup.get("SEQUENCE"));
			tag = lookup.get("TAG");
			validateOnly = Boolean.parseBoolean(lookup.get("VALIDATE_ONLY"));
			restoreToNewLoc = Boolean.parseBoolean(lookup.get("RESTORE_TO_NEW_LOC"));
			restoreLoc = lookup.get("RESTORE_LOC");
			updateControlFile = Boolean.parseBoolean(lookup.get("UPDATE_CONTROL_FILE"));
						
		} else {
			
			recoverTo = lookup.get("RECOVER_TO");
			date = lookup.get("DATE");		
			restorePoint = lookup.get("RESTORE_POINT");
			scn = Integer.parseInt(lookup.get("SCN"));
			sequence = Integer.parseInt(lookup.get("SEQUENCE"));
			restoreAndRecover = Boolean.parseBoolean(lookup.get("RESTORE"));
			restoreToNewLoc = Boolean.parseBoolean(lookup.get("RESTORE_TO_NEW_LOC"));
			restoreLoc = lookup.get("RESTORE_LOC");
			restoreToNewLoc = Boolean.parseBoolean(lookup.get("RESTORE_TO_NEW_LOC"));
			restoreLoc = lookup.get("RESTORE_LOC");			
		}
	}
	
	private void addUntilTime(StringBuffer script) {
		// The date text must match the 'YYYY-MM-DD HH24:MI:SS' mask; the double quotes wrap the
		// SQL expression for RMAN.
		script.append("UNTIL TIME \"TO_DATE('");
		script.append(date);
		script.append("', 'YYYY-MM-DD HH24:MI:SS')\"");
	}
	
	private void addUntilRestorePoint(StringBuffer script) {
		script.append("UNTIL RESTORE POINT '");
		script.append(restorePoint);
		script.append("'");
	}
	
	private void addUntilScn(StringBuffer script) {
		script.append("UNTIL SCN ");
		script.append(scn);
	}
	
	private void addUntilSequence(StringBuffer script) {
		// The log sequence is always given for thread 1.
		script.append("UNTIL LOGSEQ ");
		script.append(sequence);
		script.append(" THREAD 1");
	}
	
	private void addFromTag(StringBuffer script) {
		script.append("FROM TAG ");
		script.append(tag);
	}
	
	private void addWholeDatabasePreamble(StringBuffer script) {
		script.append("SHUTDOWN IMMEDIATE;\n");
		script.append("STARTUP MOUNT;\n");
	}
	
	private void addWholeDatabasePostamble(StringBuffer script) {
		// Any restore, and any recovery to a point other than the current time, opens with
		// RESETLOGS. Only a complete recovery opens normally, and then it also ends the detached
		// scheduler job when a job name is set.
		if (restoreOnly || 					
			!recoverTo.equals(RecoverControlGroup.RECOVER_TO_CURRENT_TIME)) {
			
			script.append("ALTER DATABASE OPEN RESETLOGS;\n");
		} else {
		
			script.append("ALTER DATABASE OPEN;\n");	
			
			if (jobName != null) {
				script.append("SQL \"BEGIN DBMS_SCHEDULER.END_DETACHED_JOB_RUN(''");
				script.append(jobName);
				script.append("'', 0, null); END;\";");
			}
		}
	}
	
	private void addSetTablespacesOffline(StringBuffer script, boolean offline) {
		for (TargetTablespaceData targetTablespaceData : targetTablespacesData) {
			// The name is double-quoted inside the single-quoted SQL command; for example, USERS
			// with offline true gives SQL 'ALTER TABLESPACE "USERS" OFFLINE IMMEDIATE';
			script.append("SQL 'ALTER TABLESPACE \"");
			script.append(targetTablespaceData.tablespace);
			script.append("\" ");
			if (offline)
				script.append("OFFLINE IMMEDIATE");
			else
				script.append("ONLINE");
			
			script.append("';\n");
		}
	}

	private void addSetDatafilesOffline(StringBuffer script, boolean offline) {
		for (TargetDatafileData targetDatafileData : targetDatafilesData) {			
			// Datafiles are addressed by number; for example, file 4 going online gives SQL 'ALTER
			// DATABASE DATAFILE 4 ONLINE';
			script.append("SQL 'ALTER DATABASE DATAFILE ");
			script.append(targetDatafileData.datafileNumber);
			script.append(' ');
			if (offline)
				script.append("OFFLINE");
			else
				script.append("ONLINE");
			
			script.append("';\n");
		}
	}
	
	private void addSetNewNameStatements(StringBuffer script) {
		
		List<String> datafileNames = null;
		
		// Collects the source paths from whichever target holder is set, checking whole database,
		// then datafiles, then tablespaces.
		if (wholeDatabaseData != null)
			datafileNames = wholeDatabaseData.datafileNames;
		else if (targetDatafilesData != null) {
			datafileNames = new ArrayList<String>();
			for (TargetDatafileData targetDatafileData : targetDatafilesData)
				datafileNames.add(targetDatafileData.datafile);
		} else {
			datafileNames = new ArrayList<String>();
			for (TargetTablespaceData targetTablespaceData : targetTablespacesData)
				datafileNames.addAll(targetTablespaceData.datafileNames);
		}
		
		// Adds a trailing separator, choosing a backslash only when the location contains a
		// backslash and no slash: "/u01/new" becomes "/u01/new/", "C:\data" becomes "C:\data\",
		// and "disk" becomes "disk/". The field itself is changed, so a later call finds it
		// already terminated.
		if (!restoreLoc.endsWith("/") && !restoreLoc.endsWith("\\")) {
			if (restoreLoc.contains("/"))
				restoreLoc += "/";
			else if (restoreLoc.contains("\\"))
				restoreLoc += "\\";
			else
				restoreLoc += "/";
		}
		
		Set<String> usedNames = new HashSet<String>();
		for (String datafileName : datafileNames) {
			script.append("SET NEWNAME FOR DATAFILE '");
			script.append(datafileName);
			script.append("' TO '");
			// Only the file's base name is kept; a base name already taken by an earlier datafile
			// gets a numeric prefix so every datafile maps to its own target path.
			File newDatafile = new File(datafileName);
			String newName = newDatafile.getName();
			// add returns false while a name is taken; for /u1/users.dbf, /u2/users.dbf and
			// /u3/users.dbf the loop yields users.dbf, 2_users.dbf and 3_users.dbf.
			for (int i = 2; !usedNames.add(newName); i++)
				newName = i + "_" + newDatafile.getName();
			script.append(restoreLoc + newName);
			script.append("';\n");
		}
	}

	private void addSwitchDatafileStatement(StringBuffer script) {
		// Written only alongside the SET NEWNAME statements, so restored files are known under
		// their new paths.
		script.append("SWITCH DATAFILE ALL;\n");
	}
	
	/**
	 * Writes one RESTORE or RECOVER command: the target list, an optional UNTIL/FROM clause, and
	 * VALIDATE for validate-only restores. For example, recovering USERS and TOOLS to SCN 100
	 * gives RECOVER TABLESPACE 'USERS', 'TOOLS' UNTIL SCN 100;
	 */
	private void addRestoreOrRecoverStatement(StringBuffer script, boolean restore) {
		
		if (restore)
			script.append("RESTORE ");
		else
			script.append("RECOVER ");
		
		if (wholeDatabaseData != null) {
			script.append("DATABASE");
		} else if (targetDatafilesData != null) {
			script.append("DATAFILE ");
			
			boolean first = true;
			for (TargetDatafileData targetDatafileData : targetDatafilesData) {
				if (!first)
					script.append(", ");
				else
					first = false;
				script.append(targetDatafileData.datafileNumber);
			}
		} else {
			script.append("TABLESPACE ");
			
			boolean first = true;
			for (TargetTablespaceData targetTablespaceData : targetTablespacesData) {
				if (!first)
					script.append(", ");
				else
					first = false;
				script.append('\'');
				script.append(targetTablespaceData.tablespace);
				script.append('\'');
			}
		}
		
		// restoreTo picks the clause for restores and recoverTo for recoveries; a value that
		// matches none of the constants, such as recovering to the current time, adds no clause.
		if (restoreOnly) {
			
			if (restoreTo.equals(RestoreControlGroup.RESTORE_TO_DATE)) {
				script.append(' ');
				addUntilTime(script);
			} else if (restoreTo.equals(RestoreControlGroup.RESTORE_TO_SCN)) {
				script.append(' ');
				addUntilScn(script);
			} else if (restoreTo.equals(RestoreControlGroup.RESTORE_TO_SEQUENCE)) {
				script.append(' ');
				addUntilSequence(script);
			} else if (restoreTo.equals(RestoreControlGroup.RESTORE_TO_TAG)) {
				script.append(' ');
				addFromTag(script);
			}				
			
		} else {
		
			if (recoverTo.equals(RecoverControlGroup.RECOVER_TO_DATE)) {
				script.append(' ');
				addUntilTime(script);
			} else if (recoverTo.equals(RecoverControlGroup.RECOVER_TO_RESTORE_POINT)) {
				script.append(' ');
				addUntilRestorePoint(script);
			} else if (recoverTo.equals(RecoverControlGroup.RECOVER_TO_SCN)) {
				script.append(' ');
				addUntilScn(script);
			} else if (recoverTo.equals(RecoverControlGroup.RECOVER_TO_SEQUENCE)) {
				script.append(' ');
				addUntilSequence(script);
			}
		}
		
		// validateOnly is read from the lookup only in restore mode, so it stays false for
		// recoveries.
		if (restoreOnly && validateOnly)
			script.append(" VALIDATE");
		
		script.append(";\n");
	}
	
	/**
	 * For example, a complete recovery of tablespace USERS without restore gives RUN { the OFFLINE
	 * IMMEDIATE command, RECOVER TABLESPACE 'USERS';, the ONLINE command }.
	 */
	String generateScript() {
		StringBuffer script = new StringBuffer();
		
		// The preamble sits before the RUN block, so the database is mounted before any restore.
		if (wholeDatabaseData != null)
			addWholeDatabasePreamble(script);

		script.append("RUN {\n");	
			
		// A validate-only restore skips the offline, rename and switch steps and emits only
		// RESTORE ... VALIDATE.
		if (!restoreOnly || !validateOnly) {
			if (targetTablespacesData != null)
				addSetTablespacesOffline(script, true);
			else if (targetDatafilesData != null)
				addSetDatafilesOffline(script, true);
		}
		
		// The restore step runs on every restore dialog, and on a recover dialog only when RESTORE
		// was chosen.
		if (restoreOnly || restoreAndRecover) {
		
			if (!restoreOnly || !validateOnly) {
				if (restoreToNewLoc)
					addSetNewNameStatements(script);
			}
			
			addRestoreOrRecoverStatement(script, true);
		
			if (!restoreOnly || !validateOnly) {
				if (restoreToNewLoc)
					addSwitchDatafileStatement(script);
			}
		}
		
		// Recovery runs after any restore, and the targets come back online only after it.
		if (!restoreOnly) {
			addRestoreOrRecoverStatement(script, false);
			
			if (!restoreOnly || !validateOnly) {
				if (targetTablespacesData != null)
					addSetTablespacesOffline(script, false);
				else if (targetDatafilesData != null)
					addSetDatafilesOffline(script, false);
			}
		}
		
		script.append("}\n");
		
		// The postamble follows the closing brace, after every RESTORE/RECOVER command in the
		// block.
		if (wholeDatabaseData != null)
			addWholeDatabasePostamble(script);
		
		return script.toString();
	}
}
