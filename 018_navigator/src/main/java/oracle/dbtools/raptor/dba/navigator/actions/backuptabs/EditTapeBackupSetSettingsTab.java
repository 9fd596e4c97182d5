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
import oracle.dbtools.raptor.ui.controls.SeperatorActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;

/**
 * Tab for the number of datafile and archivelog copies kept in tape backup sets. The constants
 * serve both as lookup keys and as query column names.
 */
public class EditTapeBackupSetSettingsTab extends ActionDialogTab {
  public static final String DATAFILE_COPIES = "DATAFILE_COPIES";
  public static final String ARCHIVELOG_COPIES = "ARCHIVELOG_COPIES";

  /*
   * If there is more than a single tab, we don't need to include the script
   * processor in each tab. So this flag is turned off when part of a multi-tab
   * dialog so the user only sees a single script processor when on the last tab
   * and clicking finish.
   * 
   */
  private boolean _includeProcessorAction = true;

  /*
   * This is the default constructor that sets up the tab that includes backup 
   * set setting parameters plus a script processor action.
   */
  public EditTapeBackupSetSettingsTab() {
    super(null, null);
  } // EditTapeBackupSetSettingsTab constructor

  /*
   * This constructor should be called if the settings are going to be part of a
   * multi-tabbed ActionDialog. Only on the last tab should the script processor
   * be included. The name parameter is the name of the controller to give the
   * script processor.
   * 
   * @param name name of the script processor
   */
  public EditTapeBackupSetSettingsTab(String name) {
    super(name, DbaNavigatorResources.getString("TAPE_BACKUP_SET_TAB"));
    // In a multi-tab dialog, the script processor is left to a single tab.
    _includeProcessorAction = false;
  } // EditTapeBackupSetSettingsTab constructor

  public List<ActionControl> createControls(Connection connection) {
    int dataCopies = 0;
    int archiveCopies = 0;

    // Get Tape Backup set settings.
    if (Connections.getInstance().lock(connection)) {
      ResultSetWrapper wrapper = null;
      try {
        HashMap<String, Object> binds = new HashMap<String, Object>();

        DBUtil dbUtil = DBUtil.getInstance(connection);
        dbUtil.setRaiseError(true);
        wrapper = dbUtil.executeOracleQuery(getQuery(connection, "getTapeBackupSetSettings"), binds);

        if (wrapper != null) {
          ResultSet rset = wrapper.getResultSet();
          // If several rows come back, the last row wins. If no row comes back, both counts show
          // as "0". getInt also returns 0 for SQL NULL.
          while (rset.next()) {
            dataCopies = rset.getInt(DATAFILE_COPIES);
            archiveCopies = rset.getInt(ARCHIVELOG_COPIES);
          }
        }
      } catch (SQLException sql) {
        Logger.getLogger(getClass().getName()).log(Level.WARNING, sql.getStackTrace()[0].toString(), sql);
      } finally {
        if (wrapper != null)
          wrapper.close();
        // Unlock runs in the finally block, so the lock taken above is always released, whether
        // the query succeeds or fails.
        Connections.getInstance().unlock(connection);
      }
    }

    // The integer format keeps the text parseable by the getters below.
    TextBoxActionControl copiesText = new TextBoxActionControl(DATAFILE_COPIES,
        DbaNavigatorResources.getString("DATAFILE_COPIES_LABEL"),
        Integer.toString(dataCopies), TextBoxActionControl.getIntegerFormat());

    TextBoxActionControl copiesText1 = new TextBoxActionControl(ARCHIVELOG_COPIES,
        DbaNavigatorResources.getString("ARCHIVELOG_COPIES_LABEL"),
        Integer.toString(archiveCopies), TextBoxActionControl.getIntegerFormat());

    // Create a list of action controls.
    ArrayList<ActionControl> controls = new ArrayList<ActionControl>();
    controls.add(copiesText);
    controls.add(copiesText1);
    
    // If we are not part of a multi-tab dialog include the 
    // script processor.
    if (_includeProcessorAction) {
      controls.add(new SeperatorActionControl());
      controls.add(new RMANScriptProcessorActionControl(connection, "sqldev.rman"));
    }

    return controls;
  } // createControls

  public static int getDatafileCopies(ActionDialog.Lookup lookup) {
    // Integer.parseInt throws NumberFormatException on null or non-numeric text.
    return Integer.parseInt(lookup.get(DATAFILE_COPIES));
  } // getDatafileCopies

  public static int getArchiveLogCopies(ActionDialog.Lookup lookup) {
    return Integer.parseInt(lookup.get(ARCHIVELOG_COPIES));
  } // getArchiveLogCopies
} // EditTapeBackupSetSettingsTab
