/*
 * Base for the custom RMAN backup dialogs. Subclasses supply the options mask and their script
 * processor control, and this class adds an options tab plus compression, disk device, tape
 * device, tape backup set and policy tabs. When the dialog asks for a script, each tab's values
 * are fetched by tab name and passed with the dialog values to CustomBackupScriptGenerator. The
 * archive-log mode is read once from the connection in onCreateControls and cached for subclasses.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupjobs;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.dba.navigator.actions.backuptabs.BackupOptionsTab;
import oracle.dbtools.raptor.dba.navigator.actions.backuptabs.EditCompressionAlgorithmSettingsTab;
import oracle.dbtools.raptor.dba.navigator.actions.backuptabs.EditDiskDeviceSettingsTab;
import oracle.dbtools.raptor.dba.navigator.actions.backuptabs.EditTapeBackupSetSettingsTab;
import oracle.dbtools.raptor.dba.navigator.actions.backuptabs.EditTapeDeviceSettingsTab;
import oracle.dbtools.raptor.dba.navigator.actions.backuptabs.OverridePoliciesTab;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessor;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;
import oracle.dbtools.raptor.dba.navigator.util.DbaUtil;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ActionDialogTab;
import oracle.dbtools.raptor.ui.actions.ScriptProcessor;

public abstract class CreateCustomBackupAction extends ActionDialog {

	/**
	 * Tab names; each is used both when the tab is built and when its values are looked up in
	 * getScript, so both places must agree.
	 */
	public static final String OPTIONS_TAB = "OPTIONS_TAB";
	public static final String COMPRESSION_TAB = "COMPRESSION_TAB";
	public static final String DISK_DEVICE_TAB = "DISK_DEVICE_TAB";
	public static final String TAPE_DEVICE_TAB = "TAPE_DEVICE_TAB";
	public static final String TAPE_BACKUP_SET_TAB = "TAPE_BACKUP_SET_TAB";
	public static final String POLICIES_TAB = "POLICIES_TAB";

	/**
	 * Set only by onCreateControls; false until a subclass calls it.
	 */
	private boolean archiveLogMode;
	
	protected ScriptProcessor createScriptProcessor()
	{
		// The detached flag comes from isScriptProcessorDetached, which returns false unless a
		// subclass overrides it.
		return new RMANScriptProcessor(isScriptProcessorDetached(), this);
	}

	abstract protected int getOptionsControlGroupsMask();

	protected boolean getTapeOnly()
	{
		return false;
	}

	abstract protected RMANScriptProcessorActionControl getScriptProcessorActionControl();

	protected List<ActionDialogTab> createAdditionalTabs()
	{
		final ArrayList<ActionDialogTab> tabs = new ArrayList<ActionDialogTab>();
		// The options tab gets the names of the other five tabs and the subclass's script
		// processor control, which must already exist, so createControls has to run before this.
		tabs.add(new BackupOptionsTab(
				OPTIONS_TAB, 
				getOptionsControlGroupsMask(), 
				getScriptProcessorActionControl(), 
				getTapeOnly(), 
				this, 
				new String [] { COMPRESSION_TAB, DISK_DEVICE_TAB, TAPE_DEVICE_TAB, TAPE_BACKUP_SET_TAB, POLICIES_TAB } ));
		tabs.add(new EditCompressionAlgorithmSettingsTab(COMPRESSION_TAB));
		tabs.add(new EditDiskDeviceSettingsTab(DISK_DEVICE_TAB));
		tabs.add(new EditTapeDeviceSettingsTab(TAPE_DEVICE_TAB));
		tabs.add(new EditTapeBackupSetSettingsTab(TAPE_BACKUP_SET_TAB));
		tabs.add(new OverridePoliciesTab(POLICIES_TAB, true));
		return tabs;
	}
	
	protected void onCreateControls(Connection connection)
	{
		// Store the archive log mode value
		archiveLogMode = DbaUtil.isArchiveLogMode(connection);
	}
	
	protected boolean isArchiveLogMode()
	{
		return archiveLogMode;
	}

	protected boolean isScriptProcessorDetached()
	{
		return false;
	}

	/**
	 * Pushes the current detached flag into the processor already created; the cast holds because
	 * createScriptProcessor builds an RMANScriptProcessor.
	 */
	protected void onChangeScriptProcessorDetached()
	{
		((RMANScriptProcessor)getScriptProcessor()).setDetached(isScriptProcessorDetached());
	}
	
	protected String getScript(Values values)
	{
		return new CustomBackupScriptGenerator(
				this,
				isScriptProcessorDetached(), 
				values, 
				(Lookup)values.getTabLookup(OPTIONS_TAB),
                (Lookup)values.getTabLookup(COMPRESSION_TAB),
                (Lookup)values.getTabLookup(DISK_DEVICE_TAB),
                (Lookup)values.getTabLookup(TAPE_DEVICE_TAB),
                (Lookup)values.getTabLookup(TAPE_BACKUP_SET_TAB),
                (Lookup)values.getTabLookup(POLICIES_TAB)).generateScript();				
	}
}
