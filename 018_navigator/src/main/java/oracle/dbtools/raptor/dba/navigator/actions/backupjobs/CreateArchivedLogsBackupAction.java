/*
 * Builds the dialog for an archived-log backup. It adds a deletion-strategy combo box, a
 * days-until-deletion field and a backup-count field above the RMAN script processor control, and
 * leaves tabs and script generation to CreateCustomBackupAction. createControls has to run before
 * the base class asks for the script processor control, because that control is only created
 * there. The static helpers read the submitted values back by the same keys. The is... helpers
 * compare against the localized labels, so the stored strategy value is the label text itself.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupjobs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.ComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.SeperatorActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;

public class CreateArchivedLogsBackupAction extends CreateCustomBackupAction {

	/**
	 * Keys under which the three controls store their values; the static helpers below read them
	 * back with the same strings.
	 */
	public static final String DELETION_STRATEGY = "DELETION_STRATEGY"; // NOI18N
	public static final String DAYS_UNTIL_DELETION = "DAYS_UNTIL_DELETION"; // NOI18N
	public static final String NUMBER_OF_BACKUPS = "NUMBER_OF_BACKUPS"; // NOI18N
    
	/**
	 * Localized labels, used both as the combo box items and as the values the is... helpers
	 * compare against, so changing a resource string changes what those helpers match.
	 */
	public static final String DELETE_IMMEDIATELY = DbaNavigatorResources.getString("DELETE_IMMEDIATELY"); // NOI18N
	public static final String DELETE_LATER = DbaNavigatorResources.getString("DELETE_LATER"); // NOI18N
	public static final String NEVER_DELETE = DbaNavigatorResources.getString("NEVER_DELETE"); // NOI18N
 
    /**
     * Created in createControls and null until then.
     */
    private RMANScriptProcessorActionControl _getScriptProcessorActionControl;
    
    protected String getTitle()
    {
        return DbaNavigatorResources.getString("CREATE_ARCHIVED_LOGS_BACKUP_TITLE"); // NOI18N
    }

    @Override
    protected RMANScriptProcessorActionControl getScriptProcessorActionControl()
    {
        return _getScriptProcessorActionControl;
    }

    @Override
    protected int getOptionsControlGroupsMask()
    {
        // Options-group mask handed to BackupOptionsTab through createAdditionalTabs; the
        // datafiles dialog passes 15 instead.
        return 6;
    }
    
    protected List<ActionControl> createControls(Connection connection)
    {     
        // Must run first: it caches the archive-log mode that the next line reads through
        // isArchiveLogMode.
        onCreateControls(connection);
                         
        _getScriptProcessorActionControl = new RMANScriptProcessorActionControl(connection, "sqldev.rman", isArchiveLogMode());

        // Defaults to DELETE_IMMEDIATELY, which is why the days field starts disabled below.
        final ActionControl strategyActionCtl = new ComboBoxActionControl(
            DELETION_STRATEGY, 
            DbaNavigatorResources.getString("DELETION_STRATEGY_LABEL"), // NOI18N
            new String [] { DELETE_IMMEDIATELY, DELETE_LATER, NEVER_DELETE },
            DELETE_IMMEDIATELY);
        
        final ActionControl daysCtl = new TextBoxActionControl(
            DAYS_UNTIL_DELETION, 
            DbaNavigatorResources.getString("DAYS_UNTIL_DELETION_LABEL"), // NOI18N
            "7",
            TextBoxActionControl.getIntegerFormat());
        
        final TextBoxActionControl backupsCtl = new TextBoxActionControl(
            NUMBER_OF_BACKUPS, 
            DbaNavigatorResources.getString("NUMBER_OF_BACKUPS_LABEL"), // NOI18N
            "1",
            TextBoxActionControl.getIntegerFormat());

        // The days field only applies to the "delete later" strategy
        daysCtl.enableUI(false);

        // Re-checked on every property change of the combo: picking DELETE_LATER enables the days
        // field, and any other choice disables it again.
        strategyActionCtl.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
            	daysCtl.enableUI(strategyActionCtl.getValue().get().equals(DELETE_LATER));
            }
        });
        
        // The controls appear in this order, with the script processor control last after a
        // separator.
        ArrayList<ActionControl> controls = new ArrayList<ActionControl>();
        
        controls.add(strategyActionCtl);
        controls.add(daysCtl);
        controls.add(backupsCtl);
        controls.add(new SeperatorActionControl());
        controls.add(_getScriptProcessorActionControl);
         
        return controls;
    }        
                
    
    public static boolean hasDeletionStrategy(final ActionDialog.Lookup values)
    {
    	return values.get(DELETION_STRATEGY) != null;
    }
    
    /**
     * Assumes a strategy was stored; a null value throws NullPointerException, so callers check
     * hasDeletionStrategy first, as with the two helpers below.
     */
    public static boolean isDeleteImmediately(final ActionDialog.Lookup values)
    {
    	return ( ((String)values.get(DELETION_STRATEGY)).equals(DELETE_IMMEDIATELY) );
    }
    
    public static boolean isDeleteLater(final ActionDialog.Lookup values)
    {
    	return ( ((String)values.get(DELETION_STRATEGY)).equals(DELETE_LATER) );
    }

    public static boolean isNeverDelete(final ActionDialog.Lookup values)
    {
    	return ( ((String)values.get(DELETION_STRATEGY)).equals(NEVER_DELETE) );
    }

    public static boolean hasDaysUntilDeletion(final ActionDialog.Lookup values)
    {
    	return values.get(DAYS_UNTIL_DELETION) != null;
    }

    /**
     * Parses the text field value, e.g. the default "7" gives 7; a missing or non-numeric value
     * throws NumberFormatException.
     */
    public static int getDaysUntilDeletion(final ActionDialog.Lookup values)
    {
    	return Integer.parseInt(values.get(DAYS_UNTIL_DELETION));
    }

    public static boolean hasNumberOfBackups(final ActionDialog.Lookup values)
    {
    	return values.get(NUMBER_OF_BACKUPS) != null;
    }

    /**
     * Same parsing as getDaysUntilDeletion, with "1" as the field's default.
     */
    public static int getNumberOfBackups(final ActionDialog.Lookup values)
    {
    	return  Integer.parseInt(values.get(NUMBER_OF_BACKUPS));
    }

}
