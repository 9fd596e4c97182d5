/*
 * Reads the current tape device settings with a query, shows parallelism, backup type and library
 * parameters as controls, and offers static getters that read the user's entries back from an
 * ActionDialog.Lookup. createControls locks the connection, runs the "getTapeDeviceSettings"
 * query, keeps the last row's values and unlocks before building the controls. The columns are
 * read by literal names, while the controls and getters share the key constants. Using the
 * no-argument constructor appends a separator and an RMAN script processor.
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

public class EditTapeDeviceSettingsTab extends ActionDialogTab {
  /**
   * The key strings here are DISK_PARALLELISM, DISK_BACKUP_TYPE and DISK_BACKUP_LOCATION, so the
   * getters read the entries stored under those names.
   */
  public static final String TAPE_PARALLELISM = "DISK_PARALLELISM";

  public static final String TAPE_BACKUP_TYPE = "DISK_BACKUP_TYPE";

  public static final String LIB_PARAMS = "DISK_BACKUP_LOCATION";

  /**
   * The localized labels act both as combo box items and as the values isBackupSetType and
   * isCompressedBackupSetType compare against.
   */
  public static final String BACKUP_SET_TYPE = DbaNavigatorResources.getString("BACKUP_SET_TYPE");

  public static final String COMPRESSED_BACKUP_SET_TYPE = DbaNavigatorResources
      .getString("COMPRESSED_BACKUP_SET_TYPE");

  /**
   * The named constructor clears this flag, so a tab built for a multi-tab dialog gets no script
   * processor of its own.
   */
  private boolean _includeProcessorAction = true;

  public EditTapeDeviceSettingsTab() {
    super(null, null);

  } // EditTapeDeviceSettingsTab constructor

  public EditTapeDeviceSettingsTab(String name) {
    super(name, DbaNavigatorResources.getString("TAPE_DEVICE_TAB"));
    _includeProcessorAction = false;
  } // EditTapeDeviceSettingsTab

  public List<ActionControl> createControls(Connection connection) {
    // These defaults remain when the lock fails, the query returns no rows, or it throws, giving a
    // parallelism of "0" and null type and parameters.
    int parallelism = 0;
    String backupType = null;
    String libParams = null;

    // Get Tape device settings.
    if (Connections.getInstance().lock(connection)) {
      ResultSetWrapper wrapper = null;
      try {
        HashMap<String, Object> binds = new HashMap<String, Object>();

        DBUtil dbUtil = DBUtil.getInstance(connection);
        dbUtil.setRaiseError(true);
        wrapper = dbUtil.executeOracleQuery(getQuery(connection, "getTapeDeviceSettings"), binds);

        if (wrapper != null) {
          ResultSet rset = wrapper.getResultSet();
          while (rset.next()) {
            // Columns are read by literal names rather than the key constants, so renaming a
            // constant does not change the query mapping; a later row overwrites an earlier one.
            parallelism = rset.getInt("TAPE_PARALLELISM");
            backupType = rset.getString("TAPE_BACKUP_TYPE");
            libParams = rset.getString("TAPE_LIBRARY_PARAMS");
          }
        }
      } catch (SQLException sql) {
        // The warning is logged and the controls are still built from the values gathered so far.
        Logger.getLogger(getClass().getName()).log(Level.WARNING, sql.getStackTrace()[0].toString(), sql);
      } finally {
        if (wrapper != null)
          wrapper.close();
        // Unlocking in finally releases the connection lock whatever happens in the query.
        Connections.getInstance().unlock(connection);
      }
    }

    TextBoxActionControl parText = new TextBoxActionControl(TAPE_PARALLELISM,
        DbaNavigatorResources.getString("PARALLELISM_LABEL"), Integer.toString(parallelism),
        TextBoxActionControl.getIntegerFormat());

    // Only two choices are offered here, with no image copy type.
    ComboBoxActionControl typeCombo = new ComboBoxActionControl(TAPE_BACKUP_TYPE,
        DbaNavigatorResources.getString("BACKUP_TYPE_LABEL"), new String[] { BACKUP_SET_TYPE,
            COMPRESSED_BACKUP_SET_TYPE }, backupType);

    // The text box starts with the library parameters from the query, or empty input when none
    // were read.
    TextBoxActionControl libParamsText = new TextBoxActionControl(LIB_PARAMS,
        DbaNavigatorResources.getString("BACKUP_LIB_PARAMS_LABEL"), libParams);

    // Create a list of action controls.
    ArrayList<ActionControl> controls = new ArrayList<ActionControl>();
    controls.add(parText);
    controls.add(typeCombo);
    controls.add(libParamsText);
    
    // If we are not part of a multi-tab dialog include the 
    // script processor.
    if (_includeProcessorAction) {
      controls.add(new SeperatorActionControl());
      controls.add(new RMANScriptProcessorActionControl(connection, "sqldev.rman"));
    }

    return controls;
  } // createControls

  public static int getTapeParallelism(ActionDialog.Lookup lookup) {
    // Integer.parseInt throws NumberFormatException when the entry is not an integer, e.g. "two".
    return Integer.parseInt(lookup.get(TAPE_PARALLELISM));
  } // getTapeParallelism

  public static boolean isBackupSetType(ActionDialog.Lookup lookup) {
    // Exact, case-sensitive match against the localized label, so only the combo's own item text
    // returns true.
    return lookup.get(TAPE_BACKUP_TYPE).equals(BACKUP_SET_TYPE);
  } // isBackupSetType

  public static boolean isCompressedBackupSetType(ActionDialog.Lookup lookup) {
    return lookup.get(TAPE_BACKUP_TYPE).equals(COMPRESSED_BACKUP_SET_TYPE);
  } // isCompressedBackupSetType

  /**
   * Returns the raw text the user entered, with no parsing.
   */
  public static String getLibParams(ActionDialog.Lookup lookup) {
    return lookup.get(LIB_PARAMS);
  } // getLibParams
} // EditTapeDeviceSettingsTab
