/*
 * Turns the values of a custom backup dialog, held as one name lookup per tab, into one RMAN
 * script string. generateScript writes the optional shutdown and mount, then the encryption
 * settings, then a RUN block. That block allocates the channels of each chosen device, sets disk
 * compression, and issues one BACKUP command per device through addBackup. A detached run then
 * reopens the database and ends its scheduler job. The options and policies lookups are read
 * without a null check, so they must be present; the disk, tape, compression and tape backup set
 * lookups may be null and fall back to defaults.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupjobs;

import java.util.List;

import oracle.dbtools.raptor.dba.navigator.actions.backuptabs.BackupOptionsTab;
import oracle.dbtools.raptor.dba.navigator.actions.backuptabs.EditCompressionAlgorithmSettingsTab;
import oracle.dbtools.raptor.dba.navigator.actions.backuptabs.EditDiskDeviceSettingsTab;
import oracle.dbtools.raptor.dba.navigator.actions.backuptabs.EditTapeBackupSetSettingsTab;
import oracle.dbtools.raptor.dba.navigator.actions.backuptabs.EditTapeDeviceSettingsTab;
import oracle.dbtools.raptor.dba.navigator.actions.backuptabs.OverridePoliciesTab;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ActionDialog.Lookup;

/**
 * Builds the RMAN script of a custom backup from its dialog's tabs: what is backed up (the main
 * tab: datafiles, tablespaces, archived logs, else the whole database), how (options tab), the
 * device settings of the devices chosen, and a retention override. A detached (offline) backup is
 * taken with the database mounted.
 */
class CustomBackupScriptGenerator {

	private boolean detached;
	private Lookup values, options, compression, disk, tape, tapeBackupSet, policies;

	CustomBackupScriptGenerator(ActionDialog dialog, boolean detached, Lookup values, Lookup options, Lookup compression,
								Lookup disk, Lookup tape, Lookup tapeBackupSet, Lookup policies) {
		this.detached = detached;
		this.values = values;
		this.options = options;
		this.compression = compression;
		this.disk = disk;
		this.tape = tape;
		this.tapeBackupSet = tapeBackupSet;
		this.policies = policies;
	}

	/** An integer value, at least min; an empty or missing one counts as min. */
	private static int number(Lookup lookup, String name, int min) {
		String value = lookup != null ? lookup.get(name) : null;
		// Example: "  3 " with min 1 gives 3, "0" with min 1 gives 1, and a blank value or a null
		// lookup gives min. Text that is not an integer makes Integer.parseInt throw
		// NumberFormatException.
		return value == null || value.trim().length() == 0 ? min : Math.max(min, Integer.parseInt(value.trim()));
	}

	private void addEncryption(StringBuffer script) {
		// Writes nothing unless encryption is checked. Otherwise it writes one SET ENCRYPTION
		// command, plus a SET DECRYPTION command with the same password when passwords are used.
		if (!Boolean.parseBoolean(options.get("USE_RMAN_ENCRYPTION")))
			return;
		script.append("SET ENCRYPTION ON FOR ALL TABLESPACES ALGORITHM '").append(options.get("ENCRYPTION_ALGORITHM")).append('\'');
		if (Boolean.parseBoolean(options.get("USE_ENCRYPTION_PASSWORDS"))) {
			// Only a scheduler job writes the password itself; a saved script keeps the placeholder.
			String password = RMANScriptProcessorActionControl.RUN_SCHEDULER_JOB.equals(values.get("RMANScriptProcessor/Type"))
				? options.get("PASSWORD_TEXT") : "%PASSWORD";
			script.append(" IDENTIFIED BY '").append(password).append("' ONLY;\n");
			script.append("SET DECRYPTION IDENTIFIED BY '").append(password).append("';\n");
		} else {
			script.append(";\n");
		}
	}

	/**
	 * Example: keyword TABLESPACE with the names USERS and TOOLS gives TABLESPACE 'USERS',
	 * 'TOOLS'; an empty list leaves the bare keyword.
	 */
	private static void addNames(StringBuffer script, String keyword, List<String> names) {
		script.append(keyword);
		for (int i = 0; i < names.size(); i++)
			script.append(i > 0 ? ", '" : " '").append(names.get(i)).append('\'');
	}

	/** One BACKUP command on one device type. */
	private void addBackup(StringBuffer script, boolean onDisk) {
		// A deletion strategy marks an archived log backup. It picks the archived log copies
		// setting for tape and the ARCHIVELOG target below.
		boolean archivedLogs = CreateArchivedLogsBackupAction.hasDeletionStrategy(values);
		script.append("BACKUP DEVICE TYPE ").append(onDisk ? "DISK" : "SBT");
		Lookup device = onDisk ? disk : tape;
		// The type clause is added only when the device lookup holds a value under the disk backup
		// type key; on disk, an image copy wins over a compressed backup set.
		String type = device != null ? device.get(EditDiskDeviceSettingsTab.DISK_BACKUP_TYPE) : null;
		if (type != null && onDisk && EditDiskDeviceSettingsTab.isImageCopyType(disk))
			script.append(" AS COPY");
		else if (type != null && (onDisk ? EditDiskDeviceSettingsTab.isCompressedBackupSetType(disk) : EditTapeDeviceSettingsTab.isCompressedBackupSetType(tape)))
			script.append(" AS COMPRESSED BACKUPSET");
		String level = options.get(BackupOptionsTab.BACKUP_LEVEL);
		if (BackupOptionsTab.INCREMENTAL_LEVEL_0.equals(level))
			script.append(" INCREMENTAL LEVEL 0");
		else if (BackupOptionsTab.INCREMENTAL_LEVEL_1.equals(level))
			script.append(" INCREMENTAL LEVEL 1");
		// The default section size of 0 adds no clause; 512 gives SECTION SIZE 512M.
		int sectionSize = number(options, BackupOptionsTab.SECTION_SIZE, 0);
		if (sectionSize > 0)
			script.append(" SECTION SIZE ").append(sectionSize).append('M');
		if (!onDisk) {
			// Copies count only on tape, with a minimum of 1: a blank value or 1 adds nothing, and
			// 2 adds COPIES 2.
			int copies = number(tapeBackupSet, archivedLogs ? EditTapeBackupSetSettingsTab.ARCHIVELOG_COPIES : EditTapeBackupSetSettingsTab.DATAFILE_COPIES, 1);
			if (copies > 1)
				script.append(" COPIES ").append(copies);
		}
		// When the override is on, a checked keep-forever box writes KEEP FOREVER. Otherwise a day
		// count of at least 1 is used, so 30 gives KEEP UNTIL TIME 'SYSDATE+30'.
		if (Boolean.parseBoolean(policies.get(OverridePoliciesTab.OVERRIDE_RETENTION))) {
			if (Boolean.parseBoolean(policies.get(OverridePoliciesTab.KEEP_FOREVER)))
				script.append(" KEEP FOREVER");
			else
				script.append(" KEEP UNTIL TIME 'SYSDATE+").append(number(policies, OverridePoliciesTab.KEEP_DAYS, 1)).append('\'');
		}
		script.append(' ');
		// The target is the first that applies: datafiles, then tablespaces, then archived logs,
		// else the whole database.
		if (CreateDatafilesBackupAction.hasDatafiles(values))
			addNames(script, "DATAFILE", CreateDatafilesBackupAction.getDatafiles(values));
		else if (CreateTablespacesBackupAction.hasTablespaces(values))
			addNames(script, "TABLESPACE", CreateTablespacesBackupAction.getTablespaces(values));
		else if (archivedLogs) {
			script.append("ARCHIVELOG ALL");
			if (CreateArchivedLogsBackupAction.hasNumberOfBackups(values))
				script.append(" NOT BACKED UP ").append(CreateArchivedLogsBackupAction.getNumberOfBackups(values)).append(" TIMES");
			if (CreateArchivedLogsBackupAction.isDeleteImmediately(values))
				script.append(" DELETE ALL INPUT");
		} else
			script.append("DATABASE");
		script.append(";\n");
		// The delayed deletion is a separate command after the BACKUP. When both devices are
		// chosen, each call adds it again.
		if (archivedLogs && CreateArchivedLogsBackupAction.isDeleteLater(values))
			script.append("DELETE NOPROMPT ARCHIVELOG ALL COMPLETED BEFORE 'SYSDATE-")
				.append(CreateArchivedLogsBackupAction.getDaysUntilDeletion(values)).append("';\n");
	}

	String generateScript() {
		StringBuffer script = new StringBuffer();
		if (detached) {
			script.append("SHUTDOWN IMMEDIATE;\n");
			script.append("STARTUP MOUNT;\n");
		}
		addEncryption(script);
		// A missing device choice means disk only. Disk and tape sets both flags, so two channel
		// sets and two BACKUP commands follow.
		String device = options.get(BackupOptionsTab.DEVICE_TYPE);
		boolean onDisk = device == null || !device.equals(BackupOptionsTab.TAPE_DEVICE);
		boolean onTape = BackupOptionsTab.TAPE_DEVICE.equals(device) || BackupOptionsTab.DISK_AND_TAPE_DEVICE.equals(device);
		script.append("RUN {\n");
		if (onDisk) {
			String location = disk != null ? EditDiskDeviceSettingsTab.getDiskBackupLocation(disk) : null;
			// Channels are numbered from 1 up to the parallelism, which is at least 1. A location
			// of /u01/bkp gives FORMAT '/u01/bkp/%U', and a location that already ends in / gets
			// no second slash.
			for (int i = 1; i <= number(disk, EditDiskDeviceSettingsTab.DISK_PARALLELISM, 1); i++) {
				script.append("ALLOCATE CHANNEL SQLDEV_DISK_").append(i).append(" DEVICE TYPE DISK");
				if (location != null && location.trim().length() > 0)
					script.append(" FORMAT '").append(location.trim()).append(location.trim().endsWith("/") ? "" : "/").append("%U'");
				script.append(";\n");
			}
			String algorithm = compression != null ? EditCompressionAlgorithmSettingsTab.getCompressionAlgorithm(compression) : null;
			// Compression is set only when the disk backup type is a compressed backup set. A
			// release of DEFAULT writes no AS OF RELEASE clause.
			if (algorithm != null && disk != null && disk.get(EditDiskDeviceSettingsTab.DISK_BACKUP_TYPE) != null
				&& EditDiskDeviceSettingsTab.isCompressedBackupSetType(disk)) {
				script.append("SET COMPRESSION ALGORITHM '").append(algorithm).append('\'');
				String release = EditCompressionAlgorithmSettingsTab.getAlgorithmRelease(compression);
				if (release != null && !release.equals("DEFAULT"))
					script.append(" AS OF RELEASE '").append(release).append('\'');
				if (EditCompressionAlgorithmSettingsTab.isOptimizeForLoad(compression))
					script.append(" OPTIMIZE FOR LOAD TRUE");
				script.append(";\n");
			}
		}
		if (onTape) {
			String params = tape != null ? EditTapeDeviceSettingsTab.getLibParams(tape) : null;
			for (int i = 1; i <= number(tape, EditTapeDeviceSettingsTab.TAPE_PARALLELISM, 1); i++) {
				script.append("ALLOCATE CHANNEL SQLDEV_TAPE_").append(i).append(" DEVICE TYPE SBT");
				if (params != null && params.trim().length() > 0)
					script.append(" PARMS '").append(params.trim()).append('\'');
				script.append(";\n");
			}
		}
		// Disk backups come before tape ones, both inside the RUN block, so they run on the
		// channels allocated above.
		if (onDisk)
			addBackup(script, true);
		if (onTape)
			addBackup(script, false);
		script.append("}\n");
		// After the RUN block, a detached backup reopens the database. When a job name is found,
		// it also ends the scheduler's detached job run, with the name in doubled single quotes
		// inside the double-quoted SQL text.
		if (detached) {
			script.append("ALTER DATABASE OPEN;\n");
			String jobName = RMANScriptProcessorActionControl.getJobName(values);
			if (jobName != null) {
				script.append("SQL \"BEGIN DBMS_SCHEDULER.END_DETACHED_JOB_RUN(''");
				script.append(jobName);
				script.append("'', 0, null); END;\";");
			}
		}
		return script.toString();
	}
}
