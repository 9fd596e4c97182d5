/*
 * Edits the flash recovery area through ALTER SYSTEM statements rather than RMAN. createControls
 * reads the current destination, size and flashback retention target with one query under a
 * connection lock. It seeds four controls with them, the last a check box choosing whether changes
 * go to the server parameter file only. getScript then emits three ALTER SYSTEM SET statements
 * that share the scope picked by that check box. The constants name both the result columns and
 * the control keys.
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
import oracle.dbtools.raptor.ui.controls.FileSizeActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;

public class EditFlashRecoverySettingsAction extends ActionDialog {
  private static final String FLASH_RECOVERY_FILE_DEST = "FLASH_RECOVERY_FILE_DEST";
  private static final String FLASH_AREA_SIZE = "FLASH_AREA_SIZE";
  private static final String FLASHBACK_RETENTION_TIME = "FLASHBACK_RETENTION_TIME";
  /**
   * Key of the check box only; it is not read from the query and always starts unchecked.
   */
  private static final String SPFILE_ONLY = "SPFILE_ONLY";

  public EditFlashRecoverySettingsAction() {
    super();
  }

  @Override
  protected String getTitle() {
    return DbaNavigatorResources.getString("EDIT_FLASH_RECOVERY_SETTINGS_TITLE");
  }

  @Override
  protected List<ActionControl> createControls(Connection conn) {
    // Fallbacks when the lock is refused, the query fails or no row comes back: no destination,
    // size 0 and retention 0.
    String recoveryFileDest = null;
    long flashAreaSize = 0;
    int flashbackRetentionTime = 0;

    if (Connections.getInstance().lock(conn)) {
      ResultSetWrapper rset = null;

      try {
        HashMap bindMap = new HashMap();

        DBUtil dbUtil = DBUtil.getInstance(conn);
        dbUtil.setRaiseError(true);
        rset =
            dbUtil.executeOracleQuery(getQuery(conn, "getFlashRecoverySettings"), bindMap);

        if (rset != null) {
          ResultSet rs = rset.getResultSet();

          // Each row overwrites the three values, so the last row wins.
          while (rs.next()) {
            recoveryFileDest = rs.getString(FLASH_RECOVERY_FILE_DEST);
            // getLong and getInt return 0 for SQL NULL, so an unset size or target shows as 0.
            flashAreaSize = rs.getLong(FLASH_AREA_SIZE);
            flashbackRetentionTime = rs.getInt(FLASHBACK_RETENTION_TIME);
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

        Connections.getInstance().unlock(conn);
      }
    }

    TextBoxActionControl recoveryFileDestCtl =
      new TextBoxActionControl(FLASH_RECOVERY_FILE_DEST,
                               DbaNavigatorResources.getString("FLASH_RECOVERY_FILE_DEST_LABEL"),
                               recoveryFileDest);
    FileSizeActionControl flashAreaSizeCtl =
      new FileSizeActionControl(FLASH_AREA_SIZE,
                                DbaNavigatorResources.getString("FLASH_AREA_SIZE_LABEL"),
                                flashAreaSize);
    // Retention uses the integer format and starts with the number read above, rendered as text.
    TextBoxActionControl flashbackRetentionTimeCtl =
      new TextBoxActionControl(FLASHBACK_RETENTION_TIME,
                               DbaNavigatorResources.getString("FLASHBACK_RETENTION_TIME_LABEL"),
                               Integer.toString(flashbackRetentionTime),
                               TextBoxActionControl.getIntegerFormat());
    BooleanCheckBoxActionControl spfileOnlyCtl =
      new BooleanCheckBoxActionControl(SPFILE_ONLY,
                                       DbaNavigatorResources.getString("SPFILE_ONLY_LABEL"),
                                       false);

    ArrayList l = new ArrayList<ActionControl>();
    l.add(recoveryFileDestCtl);
    l.add(flashAreaSizeCtl);
    l.add(flashbackRetentionTimeCtl);
    l.add(spfileOnlyCtl);

    return l;
  }

  @Override
  protected String getScript(Values vals) {
    StringBuffer sb = new StringBuffer();
    // The scope string also carries the statement terminator and newline, so each of the three
    // statements below ends by appending it.
    String scope = null;

    // Checked gives SCOPE=SPFILE and unchecked SCOPE=BOTH. For example, destination /u01/fra with
    // the box unchecked makes the first line ALTER SYSTEM SET db_recovery_file_dest = "/u01/fra"
    // SCOPE=BOTH;
    if (Boolean.parseBoolean(vals.get(SPFILE_ONLY))) {
      scope = " SCOPE=SPFILE;\n";
    } else {
      scope = " SCOPE=BOTH;\n";
    }

    // The destination goes between double quotes, verbatim.
    sb.append("ALTER SYSTEM SET db_recovery_file_dest = \"");
    sb.append(vals.get(FLASH_RECOVERY_FILE_DEST));
    sb.append("\"");
    sb.append(scope);
    sb.append("ALTER SYSTEM SET db_recovery_file_dest_size = ");
    // The size is read through the two-argument get with Bytes, unlike the plain reads of the
    // other two fields; the literal equals FLASH_AREA_SIZE.
    sb.append(vals.get("FLASH_AREA_SIZE", "Bytes"));
    sb.append(scope);
    sb.append("ALTER SYSTEM SET db_flashback_retention_target = ");
    sb.append(vals.get(FLASHBACK_RETENTION_TIME));
    sb.append(scope);

    return sb.toString();
  }
}
