/*
 * Edits RMAN's compression algorithm setting. The controls come wholly from
 * EditCompressionAlgorithmSettingsTab, and getScript joins the chosen algorithm, release and load
 * flag into one CONFIGURE COMPRESSION ALGORITHM command.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupsettings;

import java.sql.Connection;
import java.util.List;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.actions.backuptabs.EditCompressionAlgorithmSettingsTab;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessor;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ScriptProcessor;

public class EditCompressionAlgorithmSettingsAction extends ActionDialog {
  public EditCompressionAlgorithmSettingsAction() {
    super();
  }

  protected ScriptProcessor createScriptProcessor() {
    return new RMANScriptProcessor();
  }

  @Override
  protected String getTitle() {
    return DbaNavigatorResources.getString("EDIT_COMPRESSION_ALGORITHM_SETTINGS_TITLE");
  }

  @Override
  protected List<ActionControl> createControls(Connection conn) {
    // A fresh tab is built on each call and used only for its controls. getScript reads the keys
    // COMPRESSION_ALGORITHM, ALGORITHM_RELEASE and OPTIMIZE_FOR_LOAD, so these have to match the
    // tab's control names.
    EditCompressionAlgorithmSettingsTab ecast = new EditCompressionAlgorithmSettingsTab();

    return ecast.createControls(conn);
  }

  @Override
  protected String getScript(ActionDialog.Values vals) {
    StringBuffer sb = new StringBuffer();

    // Example: BASIC, DEFAULT and true give CONFIGURE COMPRESSION ALGORITHM 'BASIC' AS OF RELEASE
    // 'DEFAULT' OPTIMIZE FOR LOAD TRUE; plus a newline. Any flag text other than true gives FALSE.
    sb.append("CONFIGURE COMPRESSION ALGORITHM '");
    sb.append(vals.get("COMPRESSION_ALGORITHM"));
    sb.append("' AS OF RELEASE '");
    sb.append(vals.get("ALGORITHM_RELEASE"));
    sb.append("' OPTIMIZE FOR LOAD ");
    sb.append(Boolean.parseBoolean(vals.get("OPTIMIZE_FOR_LOAD")) ?
              "TRUE" :
              "FALSE");
    sb.append(";\n");

    return sb.toString();
  }
}
