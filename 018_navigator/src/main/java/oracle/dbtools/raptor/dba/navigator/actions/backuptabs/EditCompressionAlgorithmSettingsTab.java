package oracle.dbtools.raptor.dba.navigator.actions.backuptabs;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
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
import oracle.dbtools.raptor.dba.navigator.util.DbaUtil;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ActionDialogTab;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.ui.controls.ComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.SeperatorActionControl;
import oracle.dbtools.raptor.utils.Connections;

/**
 * Tab for the compression algorithm, algorithm release and optimize for load settings. Each
 * constant is both a control key in the dialog lookup and a column name read from the settings
 * query.
 */
public class EditCompressionAlgorithmSettingsTab extends ActionDialogTab {
  public static final String COMPRESSION_ALGORITHM = "COMPRESSION_ALGORITHM";

  public static final String ALGORITHM_RELEASE = "ALGORITHM_RELEASE";

  public static final String OPTIMIZE_FOR_LOAD = "OPTIMIZE_FOR_LOAD";

  /*
   * If there is more than a single tab, we don't need to include the script
   * processor in each tab. So this flag is turned off when part of a multi-tab
   * dialog so the user only sees a single script processor when on the last tab
   * and clicking finish.
   * 
   */
  private boolean _includeProcessorAction = true;

  /*
   * This is the default constructor that sets up the tab that includes algorithm,
   * release and optimize for load settings plus a script processor
   * action.
   */
  public EditCompressionAlgorithmSettingsTab() {
    // With a null name and title, this tab stands alone and keeps the script processor.
    super(null, null);
  }

  /*
   * This constructor should be called if the settings are going to be part of a
   * multi-tabbed ActionDialog. Only on the last tab should the script processor
   * be included. The name parameter is the name of the controller to give the
   * script processor.
   * 
   * @param name name of the script processor
   */
  public EditCompressionAlgorithmSettingsTab(String name) {
    super(name, DbaNavigatorResources.getString("COMPRESSION_TAB"));
    _includeProcessorAction = false;
  } // EditCompressionAlgorithmSettingsTab constructor

  public List<ActionControl> createControls(Connection connection) {
    String algorithm = null;
    String release = null;
    boolean optimizeForLoad = false;

    // Setup selection of release with the first item being DEFAULT. The second
    // item is the actual database version.
    ArrayList<String> releases = new ArrayList<String>();
    releases.add("DEFAULT");
    try {
      DatabaseMetaData metaData = connection.getMetaData();
      // The release string is built from the major and minor version, followed by ".0.0.0". For
      // example, major 11 and minor 2 give "11.2.0.0.0".
      int major = metaData.getDatabaseMajorVersion();
      int minor = metaData.getDatabaseMinorVersion();
      StringBuilder builder = new StringBuilder();
      builder.append(Integer.toString(major));
      builder.append('.');
      builder.append(minor);
      builder.append(".0.0.0");
      releases.add(builder.toString());
    } catch (SQLException sql) {
      // If the metadata call fails, the release list holds only "DEFAULT".
      Logger.getLogger(getClass().getName()).log(Level.WARNING, sql.getStackTrace()[0].toString(), sql);
    }
    // Turn select items into a String array.
    String[] relStrings = new String[releases.size()];
    releases.toArray(relStrings);

    // Get list of algorithm names.
    String[] algoStrings = new String[0];
    // The algorithm names are queried only for major version 11 or later. If the lock is not
    // obtained, or the query fails, algoStrings stays empty and the combo box has no choices.
    if (DbaUtil.getDatabaseMajorVersion(connection) >= 11) {
      if (Connections.getInstance().lock(connection)) {

        // Get the list of compression algorithm names.
        ResultSetWrapper wrapper = null;
        try {
          HashMap<String, Object> binds = new HashMap<String, Object>();

          DBUtil dbUtil = DBUtil.getInstance(connection);
          // Errors must come back as SQLException, so that the catch below logs them and the
          // finally block still closes the wrapper and releases the lock.
          dbUtil.setRaiseError(true);
          wrapper = dbUtil.executeOracleQuery(getQuery(connection, "getCompressionAlgorithmNames"), binds);

          // Create a list of algorithm names for the algorithms that can be
          // used to create backups.
          ArrayList<String> algorithms = new ArrayList<String>();
          if (wrapper != null) {
            ResultSet rset = wrapper.getResultSet();
            while (rset.next()) {
              String name = rset.getString("ALGORITHM_NAME");

              algorithms.add(name);
            }
          }

          // Turn algorithm names into an array.
          algoStrings = new String[algorithms.size()];
          algorithms.toArray(algoStrings);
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
    } else {
      // If we are pre-11g then the only algorithm that could be used is BASIC
      // compression.
      algoStrings = new String[] { "BASIC" };
    }

    // Get the compression algorithm name, algorithm release and optimize for
    // load settings.
    if (Connections.getInstance().lock(connection)) {
      ResultSetWrapper wrapper = null;
      try {
        HashMap<String, Object> binds = new HashMap<String, Object>();

        DBUtil dbUtil = DBUtil.getInstance(connection);
        dbUtil.setRaiseError(true);
        wrapper = dbUtil.executeOracleQuery(getQuery(connection, "getCompressionAlgorithmSettings"), binds);

        if (wrapper != null) {
          ResultSet rset = wrapper.getResultSet();
          // If several rows come back, the last row wins. If no row comes back, algorithm and
          // release stay null and optimizeForLoad stays false.
          while (rset.next()) {
            algorithm = rset.getString(COMPRESSION_ALGORITHM);
            release = rset.getString(ALGORITHM_RELEASE);

            String option = rset.getString(OPTIMIZE_FOR_LOAD);
            // The comparison is case sensitive, so only the exact text "TRUE" sets the check box.
            // A null column here would throw a NullPointerException, which the SQLException catch
            // does not handle.
            optimizeForLoad = option.equals("TRUE");
          }
        }
      } catch (SQLException sql) {
        Logger.getLogger(getClass().getName()).log(Level.WARNING, sql.getStackTrace()[0].toString(), sql);
      } finally {
        if (wrapper != null)
          wrapper.close();
        Connections.getInstance().unlock(connection);
      }
    }

    // Create a Compression Algorithm combo box selection.
    ComboBoxActionControl algoCombo = new ComboBoxActionControl(COMPRESSION_ALGORITHM,
        DbaNavigatorResources.getString("BACKUP_ALGORITHM_NAME_LABEL"), algoStrings, algorithm);

    // Create an Algorithm Release combo box selection.
    ComboBoxActionControl releaseCombo = new ComboBoxActionControl(ALGORITHM_RELEASE,
        DbaNavigatorResources.getString("BACKUP_RELEASE_LABEL"), relStrings, release);

    // Create a check box for the optimize for load setting.
    BooleanCheckBoxActionControl optimizeBox = new BooleanCheckBoxActionControl(OPTIMIZE_FOR_LOAD,
        DbaNavigatorResources.getString("OPTIMIZE_FOR_LOAD_LABEL"), optimizeForLoad);

    // Controls appear in list order. The separator and script processor always come last.
    ArrayList<ActionControl> controls = new ArrayList<ActionControl>();
    controls.add(algoCombo);
    controls.add(releaseCombo);
    controls.add(optimizeBox);
    
    // If we are not part of a multi-tab dialog include the 
    // script processor.
    if (_includeProcessorAction) {
      controls.add(new SeperatorActionControl());
      controls.add(new RMANScriptProcessorActionControl(connection, "sqldev.rman"));
    }

    return controls;
  } // createControls

  /**
   * Returns the selected algorithm name from the lookup, keyed by COMPRESSION_ALGORITHM.
   */
  public static String getCompressionAlgorithm(ActionDialog.Lookup lookup) {
    return lookup.get(COMPRESSION_ALGORITHM);
  } // getCompressionAlgorithm

  public static String getAlgorithmRelease(ActionDialog.Lookup lookup) {
    return lookup.get(ALGORITHM_RELEASE);
  } // getAlgorithmRelease

  public static boolean isOptimizeForLoad(ActionDialog.Lookup lookup) {
    // Boolean.parseBoolean returns false for null or for any text other than "true" in any case.
    return Boolean.parseBoolean(lookup.get(OPTIMIZE_FOR_LOAD));
  } // isOptimizeForLoad
} // EditCompressionAlgorithmSettingsTab
