/*
 * Edits the instance recovery target by setting fast_start_mttr_target. createControls reads the
 * current value with one query under a connection lock. It shows that value in an integer text box
 * next to an unchecked SPFILE-only check box. getScript builds a single ALTER SYSTEM statement
 * whose scope follows that check box.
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
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;

public class EditInstanceRecoverySettingsAction extends ActionDialog {
  private static final String DESIRED_RECOVERY_TIME = "DESIRED_RECOVERY_TIME";
  private static final String SPFILE_ONLY = "SPFILE_ONLY";

  public EditInstanceRecoverySettingsAction() {
    super();
  }

  @Override
  protected String getTitle() {
    return DbaNavigatorResources.getString("EDIT_INSTANCE_RECOVERY_SETTINGS_TITLE");
  }

  @Override
  protected List<ActionControl> createControls(Connection conn) {
    // Stays 0 when the lock is refused, or the query fails or returns no rows; getInt also gives 0
    // for SQL NULL.
    int desiredRecoveryTime = 0;

    if (Connections.getInstance().lock(conn)) {
      ResultSetWrapper rset = null;

      try {
        HashMap bindMap = new HashMap();

        DBUtil dbUtil = DBUtil.getInstance(conn);
        dbUtil.setRaiseError(true);
        rset =
            dbUtil.executeOracleQuery(getQuery(conn, "getInstanceRecoverySettings"), bindMap);

        if (rset != null) {
          ResultSet rs = rset.getResultSet();

          // With several rows, the last one's value is kept.
          while (rs.next()) {
            desiredRecoveryTime = rs.getInt(DESIRED_RECOVERY_TIME);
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

        // Placed in finally so the lock is given back even after an SQLException.
        Connections.getInstance().unlock(conn);
      }
    }

    TextBoxActionControl desiredRecoveryTimeCtl =
      new TextBoxActionControl(DESIRED_RECOVERY_TIME,
                               DbaNavigatorResources.getString("DESIRED_RECOVERY_TIME_LABEL"),
                               Integer.toString(desiredRecoveryTime),
                               TextBoxActionControl.getIntegerFormat());
    // Always starts unchecked; the current scope is not queried.
    BooleanCheckBoxActionControl spfileOnlyCtl =
      new BooleanCheckBoxActionControl(SPFILE_ONLY,
                                       DbaNavigatorResources.getString("SPFILE_ONLY_LABEL"),
                                       false);

    ArrayList l = new ArrayList<ActionControl>();
    l.add(desiredRecoveryTimeCtl);
    l.add(spfileOnlyCtl);

    return l;
  }

  @Override
  protected String getScript(Values vals) {
    StringBuffer sb = new StringBuffer();
    // Integer.parseInt throws NumberFormatException when the box text is empty or not a plain
    // integer, before any text is built.
    int desiredRecoveryTimeVal = Integer.parseInt(vals.get(DESIRED_RECOVERY_TIME));
    boolean spfileOnlyVal = Boolean.parseBoolean(vals.get(SPFILE_ONLY));

    sb.append("ALTER SYSTEM SET fast_start_mttr_target = ");
    sb.append(desiredRecoveryTimeVal);
    sb.append(" SCOPE=");

    // Example: 60 with the box unchecked gives ALTER SYSTEM SET fast_start_mttr_target = 60
    // SCOPE=BOTH, and with the box checked it ends SCOPE=SPFILE.
    if (spfileOnlyVal) {
      sb.append("SPFILE");
    } else {
      sb.append("BOTH");
    }

    return sb.toString();
  }
}
