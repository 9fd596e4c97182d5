/*
 * Reads the current disk device settings with a query, shows them as three editable controls, and
 * offers static getters that read the user's entries back from an ActionDialog.Lookup.
 * createControls locks the connection, runs the "getDiskDeviceSettings" query, keeps the values
 * from the last row, then unlocks before building the controls. The public key constants tie each
 * control to its getter, and the same three names are the columns read from the query row. The
 * constructor used decides whether a separator and an RMAN script processor follow the settings
 * controls.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backuptabs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ActionDialogTab;
import oracle.dbtools.raptor.ui.controls.ComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.SeperatorActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;

public class EditDiskDeviceSettingsTab extends ActionDialogTab {
  /**
   * The three key strings each name a control, the column read for it in the query row, and the
   * entry the static getters look up.
   */
  public static final String DISK_PARALLELISM = "DISK_PARALLELISM";

  public static final String DISK_BACKUP_TYPE = "DISK_BACKUP_TYPE";

  public static final String DISK_BACKUP_LOCATION = "DISK_BACKUP_LOCATION";

  /**
   * These localized labels are both the combo box items and the values the is*Type getters compare
   * against, so the two stay in step.
   */
  public static final String BACKUP_SET_TYPE = DbaNavigatorResources.getString("BACKUP_SET_TYPE");

  public static final String COMPRESSED_BACKUP_SET_TYPE = DbaNavigatorResources
      .getString("COMPRESSED_BACKUP_SET_TYPE");

  public static final String IMAGE_COPY_TYPE = DbaNavigatorResources.getString("IMAGE_COPY_TYPE");

  /**
   * Stays true only for the no-argument constructor, and only then does createControls append the
   * separator and the RMAN script processor.
   */
  private boolean _includeProcessorCtl = true;

  public EditDiskDeviceSettingsTab() {
    super(null, null);
  } // EditDiskDeviceSettingsTab constructor

  public EditDiskDeviceSettingsTab(String name) {
    super(name, DbaNavigatorResources.getString("DISK_DEVICE_TAB"));
    _includeProcessorCtl = false;
  } // EditDiskDeviceSettingsTab

  public List<ActionControl> createControls(Connection connection) {
    // These defaults survive if the lock is not obtained, the query returns no rows, or a
    // SQLException is raised; the parallelism box then shows "0" and the type and location start
    // as null.
    int parallelism = 0;
    String backupType = null;
    String backupLocation = null;

    // Get Disk device settings.
    if (Connections.getInstance().lock(connection)) {
      ResultSetWrapper wrapper = null;
      try {
        HashMap<String, Object> binds = new HashMap<String, Object>();

        DBUtil dbUtil = DBUtil.getInstance(connection);
        dbUtil.setRaiseError(true);
        // The query text is fetched by name through getQuery, and the bind map is empty, so the
        // query takes no parameters.
        wrapper = dbUtil.executeOracleQuery(getQuery(connection, "getDiskDeviceSettings"), binds);

        if (wrapper != null) {
          ResultSet rset = wrapper.getResultSet();
          // Each row overwrites the previous values, so with several rows the last one wins;
          // getInt gives 0 for a SQL NULL parallelism.
          while (rset.next()) {
            parallelism = rset.getInt(DISK_PARALLELISM);
            backupType = rset.getString(DISK_BACKUP_TYPE);
            backupLocation = rset.getString(DISK_BACKUP_LOCATION);
          }
        }
      } catch (SQLException sql) {
        // The first stack frame becomes the log message, and the method goes on to build controls
        // from whatever values were already read.
        Logger.getLogger(getClass().getName()).log(Level.WARNING, sql.getStackTrace()[0].toString(), sql);
      } finally {
        if (wrapper != null)
          wrapper.close();
        // Unlocking in finally releases the connection lock even when the query throws; the
        // wrapper is closed first.
        Connections.getInstance().unlock(connection);
      }
    }

    // The integer format limits the box to whole numbers; a stored parallelism of 4 starts the box
    // at "4".
    TextBoxActionControl parText = new TextBoxActionControl(DISK_PARALLELISM,
        DbaNavigatorResources.getString("PARALLELISM_LABEL"), Integer.toString(parallelism),
        TextBoxActionControl.getIntegerFormat());

    // The three labels appear in this fixed order, and backupType from the query is passed as the
    // selected value.
    ComboBoxActionControl typeCombo = new ComboBoxActionControl(DISK_BACKUP_TYPE,
        DbaNavigatorResources.getString("BACKUP_TYPE_LABEL"),
        new String[] { BACKUP_SET_TYPE, COMPRESSED_BACKUP_SET_TYPE, IMAGE_COPY_TYPE }, backupType);

    TextBoxActionControl locText = new TextBoxActionControl(DISK_BACKUP_LOCATION,
        DbaNavigatorResources.getString("BACKUP_LOCATION_LABEL"), backupLocation);

    // Create a list of action controls.
    ArrayList<ActionControl> controls = new ArrayList<ActionControl>();
    // The order of these adds is the order the controls appear in on the tab.
    controls.add(parText);
    controls.add(typeCombo);
    controls.add(locText);
    
    // If there is only a single tab in the dialog, then add a script processor
    // ctl.
    if (_includeProcessorCtl) {
      controls.add(new SeperatorActionControl());
      controls.add(new RMANScriptProcessorActionControl(connection, "sqldev.rman"));
    }

    return controls;
  } // createControls

  /**
   * Integer.parseInt throws NumberFormatException if the entered text is not a plain integer, e.g.
   * "2 " with a trailing space.
   */
  public static int getDiskParallelism(ActionDialog.Lookup lookup) {
    return Integer.parseInt(lookup.get(DISK_PARALLELISM));
  } // getDiskParallelism

  public static boolean isBackupSetType(ActionDialog.Lookup lookup) {
    // This is a case-sensitive comparison against the localized label, so it is true only when the
    // combo holds exactly BACKUP_SET_TYPE.
    return lookup.get(DISK_BACKUP_TYPE).equals(BACKUP_SET_TYPE);
  } // isBackupSetType

  public static boolean isCompressedBackupSetType(ActionDialog.Lookup lookup) {
    return lookup.get(DISK_BACKUP_TYPE).equals(COMPRESSED_BACKUP_SET_TYPE);
  } // isCompressedBackupSetType

  public static boolean isImageCopyType(ActionDialog.Lookup lookup) {
    return lookup.get(DISK_BACKUP_TYPE).equals(IMAGE_COPY_TYPE);
  } // isImageCopyType

  public static String getDiskBackupLocation(ActionDialog.Lookup lookup) {
    return lookup.get(DISK_BACKUP_LOCATION);
  } // getDiskBackupLocation
} // EditDiskDeviceSettingsTab
