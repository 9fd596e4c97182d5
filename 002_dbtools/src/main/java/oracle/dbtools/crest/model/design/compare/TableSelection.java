/*
 * Holds the per-table choices for how a compared table is rebuilt: how its data is backed up,
 * whether it is restored, and where the generated script should stop. The option lists are
 * localized message strings, so each choice is stored and compared as display text. The backup and
 * restore setters also push the value to the target table proxy of the attached TableComparator,
 * while the execute option and unload directory stay only on this object.
 */
package oracle.dbtools.crest.model.design.compare;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;

public class TableSelection  extends CompareObjectSelection{

	public static String NONE = Messages.getString("TableSelection.None");
	public static String BACKUP_RENAME = Messages.getString("TableSelection.Rename");
	public static String BACKUP_UNLOAD = Messages.getString("TableSelection.Unload");
	public static String BACKUP_UNLOAD_PARTITION = Messages.getString("TableSelection.UnloadPerPartition");
	public static String RESTORE = Messages.getString("TableSelection.Restore");	
	public static String CONTINUE = Messages.getString("TableSelection.Continue");
	public static String STOP_BEFORE_BACKUP = Messages.getString("TableSelection.StopBeforeBackup");
	public static String STOP_AFTER_BACKUP = Messages.getString("TableSelection.StopAfterBackup");
	public static String STOP_AFTER_RECREATE = Messages.getString("TableSelection.StopAfterRecreate");	

	/**
	 * The option getters hand out these shared static arrays themselves, so a caller that writes
	 * into one changes the choices seen everywhere.
	 */
	private static String[] executeOptions = {CONTINUE,STOP_BEFORE_BACKUP, STOP_AFTER_BACKUP,STOP_AFTER_RECREATE};
	private static String[] backupOptions = {BACKUP_RENAME,BACKUP_UNLOAD, BACKUP_UNLOAD_PARTITION, NONE};
	private static String[] restoreOptions = {RESTORE,NONE};
	/**
	 * Defaults: rename the old table as backup, restore its data, and run the script through
	 * without stopping.
	 */
	private String backupOption = BACKUP_RENAME;	
	private String scriptExecuteOption = CONTINUE;
	private String restoreOption = RESTORE;
	
	private String unloadDirectory = "";
	
	public static String[] getScriptExecuteOptions() {
		return executeOptions;
	}

	
	public static String[] getBackupOptions() {
		return backupOptions;
	}
	
	public TableSelection(ModelIDObject parent) {
		super(parent);		
	}
	
	public TableSelection(String groupName) {
		super(groupName);		
	}
	
	public boolean isRecreateTable()
	{
		return super.canBeRename();
	}


	public String getBackupOption() {
		return backupOption;
	}

	/**
	 * Requires the attached comparator to be a TableComparator with a target table proxy;
	 * otherwise the cast or call fails before the local field changes.
	 */
	public void setBackupOption(String backupOption) {
		((TableComparator)getPropertiesComparator()).getTargetTableProxy().setBackupOption(backupOption);
		this.backupOption = backupOption;
	}


	public String getScriptExecuteOption() {
		return scriptExecuteOption;
	}

	public void setScriptExecuteOption(String scriptExecuteOption) {
		this.scriptExecuteOption = scriptExecuteOption;
	}
	
	public String getRestoreOption() {
		return restoreOption;
	}


	public void setRestoreOption(String restoreOption) {
		((TableComparator)getPropertiesComparator()).getTargetTableProxy().setRestoreOption(restoreOption);
		this.restoreOption = restoreOption;
	}


	public static String[] getRestoreOptions() {
		return restoreOptions;
	}


	public String getUnloadDirectory() {
		return unloadDirectory;
	}


	public void setUnloadDirectory(String unloadDirectory) {
		this.unloadDirectory = unloadDirectory;
	}


}
