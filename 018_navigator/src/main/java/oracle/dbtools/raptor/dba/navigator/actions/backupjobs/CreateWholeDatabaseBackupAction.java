/*
 * Builds the dialog controls for a whole-database backup: a combo box choosing online or offline
 * mode, a separator, and the RMAN script control. An offline choice makes the script processor
 * detached, and every change of the combo box notifies the base class through
 * onChangeScriptProcessorDetached.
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
import oracle.dbtools.raptor.ui.controls.ComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.SeperatorActionControl;

/**
 * Custom Backup actions.

 * Create Whole Database Backup
 * 
 *
 */
public class CreateWholeDatabaseBackupAction extends CreateCustomBackupAction {
    
    public static final String BACKUP_MODE = "BACKUP_MODE";
    
    /**
     * The combo items and the comparison in isScriptProcessorDetached use these same localized
     * strings.
     */
    private static final String onlineBackup = DbaNavigatorResources.getString("ONLINE_BACKUP");
    private static final String offlineBackup = DbaNavigatorResources.getString("OFFLINE_BACKUP");
    
      private ActionControl backupTypeCtl;      
  private RMANScriptProcessorActionControl _getScriptProcessorActionControl;
  
  protected String getTitle() {
    return DbaNavigatorResources.getString("CREATE_WHOLE_DATABASE_BACKUP_TITLE");
  }

  @Override  
  protected RMANScriptProcessorActionControl getScriptProcessorActionControl() {
      return _getScriptProcessorActionControl;
  }
  
  @Override
  protected int getOptionsControlGroupsMask() {
      return 7;
  }
  
  @Override
  protected boolean isScriptProcessorDetached() {
      // Relies on createControls having set backupTypeCtl; true only when the offline item is
      // selected.
      return backupTypeCtl.getValue().get().equals(offlineBackup);
  }
  protected List<ActionControl> createControls(Connection connection) {
      onCreateControls(connection);
      _getScriptProcessorActionControl = new RMANScriptProcessorActionControl(
              connection, "sqldev.rman");
    
    List controls = new ArrayList();
    
      String[] items = new String[] { onlineBackup, offlineBackup };
      backupTypeCtl = new ComboBoxActionControl(BACKUP_MODE, DbaNavigatorResources.getString("BACKUP_MODE_LABEL"),
              items, isArchiveLogMode() ? onlineBackup : offlineBackup);
      backupTypeCtl.addPropertyChangeListener(new PropertyChangeListener() {

          public void propertyChange(PropertyChangeEvent e) {
              // Lets the base class re-evaluate isScriptProcessorDetached after each change of the
              // mode.
              onChangeScriptProcessorDetached();
          }
      });

      
      // Without archive logging the combo stays locked on offline, since online mode is not
      // offered.
      if ( !isArchiveLogMode() ) {
          backupTypeCtl.enableUI(false);
      }
      controls.add(backupTypeCtl);
      
    controls.add(new SeperatorActionControl());
    controls.add(_getScriptProcessorActionControl);
    
    return controls;
    }
}
