/*
 * Shows and rewrites three RMAN backup settings: control file autobackup, its disk format, and
 * backup optimization. createControls reads the current settings with one query under a connection
 * lock. It seeds a check box, a text box and a second check box with them, then appends an RMAN
 * script-processor control. getScript reads the edited values back under the same keys and emits
 * three CONFIGURE commands. The string constants serve both as result-column names and as control
 * keys, so they have to match the query and the Values map alike.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupsettings;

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
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessor;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ScriptProcessor;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.ui.controls.SeperatorActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;

public class EditBackupPoliciesAction extends ActionDialog {
  /**
   * Used both as the result-column name and as the control key for the autobackup flag.
   */
  private static final String AUTOBACKUP = "AUTOBACKUP";
  private static final String AUTOBACKUP_DISK_LOCATION = "AUTOBACKUP_DISK_LOCATION";
  private static final String BACKUP_OPTIMIZATION = "BACKUP_OPTIMIZATION";

  public EditBackupPoliciesAction() {
    super();
  }

  protected ScriptProcessor createScriptProcessor() {
    return new RMANScriptProcessor();
  }

  @Override
  protected String getTitle() {
    return DbaNavigatorResources.getString("EDIT_BACKUP_POLICIES_TITLE");
  }

  @Override
  protected List<ActionControl> createControls(Connection conn) {
    // Defaults used when the lock is refused, or the query fails or returns no rows: both flags
    // off and no location.
    boolean autobackup = false;
    String autobackupDiskLocation = null;
    boolean backupOptimization = false;

    if (Connections.getInstance().lock(conn)) {
      ResultSetWrapper rset = null;

      try {
        HashMap bindMap = new HashMap();
        DBUtil dbUtil = DBUtil.getInstance(conn);
        dbUtil.setRaiseError(true);
        rset =
            dbUtil.executeOracleQuery(getQuery(conn, "getBackupPolicies"), bindMap);

        if (rset != null) {
          ResultSet rs = rset.getResultSet();

          // Each row overwrites the three locals, so only the last row returned is shown.
          while (rs.next()) {
            // Only the exact text ON turns a flag on; any other value, such as OFF, leaves it
            // false.
            autobackup = rs.getString(AUTOBACKUP).equals("ON");
            autobackupDiskLocation = rs.getString(AUTOBACKUP_DISK_LOCATION);
            backupOptimization = rs.getString(BACKUP_OPTIMIZATION).equals("ON");
          }
        }
      } catch (SQLException e) {
        Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
                                                        e.getStackTrace()[0].toString(),
                                                        e);
      } finally {
        if (rset != null) {
          rset.close();
        }

        // The unlock sits in finally so the connection is released even when the query throws.
        Connections.getInstance().unlock(conn);
      }
    }

    BooleanCheckBoxActionControl autobackupCtl =
      new BooleanCheckBoxActionControl(AUTOBACKUP,
                                       DbaNavigatorResources.getString("AUTOBACKUP_LABEL"),
                                       autobackup);
    TextBoxActionControl autobackupDiskLocationCtl =
      new TextBoxActionControl(AUTOBACKUP_DISK_LOCATION,
                               DbaNavigatorResources.getString("AUTOBACKUP_DISK_LOCATION_LABEL"),
                               autobackupDiskLocation);
    BooleanCheckBoxActionControl backupOptimizationCtl =
      new BooleanCheckBoxActionControl(BACKUP_OPTIMIZATION,
                                       DbaNavigatorResources.getString("BACKUP_OPTIMIZATION_LABEL"),
                                       backupOptimization);

    // Controls are returned in this order, with the separator and the script-processor control
    // after the three setting fields.
    ArrayList l = new ArrayList<ActionControl>();
    l.add(autobackupCtl);
    l.add(autobackupDiskLocationCtl);
    l.add(backupOptimizationCtl);

    l.add(new SeperatorActionControl());
    l.add(new RMANScriptProcessorActionControl(conn, "sqldev.rman"));

    return l;
  }

  @Override
  protected String getScript(Values vals) {
    StringBuffer sb = new StringBuffer();

    // Boolean.parseBoolean yields true only for the text true in any letter case, so a missing
    // value counts as off.
    boolean autobackup = Boolean.parseBoolean(vals.get(AUTOBACKUP));
    String autobackupDiskLocation = vals.get(AUTOBACKUP_DISK_LOCATION);
    boolean backupOptimization = Boolean.parseBoolean(vals.get(BACKUP_OPTIMIZATION));

    // Example: autobackup on, location /backup/%F and optimization off give three lines. They are
    // CONFIGURE CONTROLFILE AUTOBACKUP ON; then CONFIGURE CONTROLFILE AUTOBACKUP FORMAT FOR DEVICE
    // TYPE DISK TO '/backup/%F'; then CONFIGURE BACKUP OPTIMIZATION OFF;, each ended by a newline.
    sb.append("CONFIGURE CONTROLFILE AUTOBACKUP ");
    sb.append(autobackup ? "ON" : "OFF");
    sb.append(";\n");
    sb.append("CONFIGURE CONTROLFILE AUTOBACKUP FORMAT FOR DEVICE TYPE DISK TO '");
    // The location is inserted verbatim between the single quotes.
    sb.append(autobackupDiskLocation);
    sb.append("';\n");
    sb.append("CONFIGURE BACKUP OPTIMIZATION ");
    sb.append(backupOptimization ? "ON" : "OFF");
    sb.append(";\n");

    return sb.toString();
  }
}
