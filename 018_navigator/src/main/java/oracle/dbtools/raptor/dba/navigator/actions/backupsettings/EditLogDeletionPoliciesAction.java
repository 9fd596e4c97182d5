/*
 * Edits RMAN's archived log deletion policy. createControls reads the current policy and backup
 * count under a connection lock and offers a combo box of two localized choices plus a count box.
 * It wires the combo so the count box is enabled only when the choice is not the none entry; an
 * RMAN script-processor control follows a separator. getScript compares the chosen entry with the
 * same localized strings. It then emits either a NONE policy or a backed-up-N-times policy.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupsettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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
import oracle.dbtools.raptor.ui.controls.ComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.SeperatorActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;

public class EditLogDeletionPoliciesAction extends ActionDialog {
  private static final String ARCHIVELOG_DELETION_POLICY = "ARCHIVELOG_DELETION_POLICY";
  private static final String ARCHIVELOG_BACKUP_COUNT = "ARCHIVELOG_BACKUP_COUNT";
  /**
   * Display texts loaded from resources when the class initializes. The combo entries and
   * getScript's comparison both use these same strings, so the localized wording decides the match
   * rather than a fixed keyword.
   */
  private static final String NONE = DbaNavigatorResources.getString("LOG_DELETION_POLICY_NONE");
  private static final String DELETE_AFTER_BACKUPS =
    DbaNavigatorResources.getString("LOG_DELETION_POLICY_AFTER_BACKUP");

  public EditLogDeletionPoliciesAction() {
    super();
  }

  protected ScriptProcessor createScriptProcessor() {
    return new RMANScriptProcessor();
  }

  @Override
  protected String getTitle() {
    return DbaNavigatorResources.getString("EDIT_LOG_DELETION_POLICIES_TITLE");
  }

  @Override
  protected List<ActionControl> createControls(Connection conn) {
    // Defaults used when the lock is refused, or the query fails or returns nothing: no policy and
    // a count of 0.
    String deletionPolicy = null;
    int archivelogBackupCount = 0;

    if (Connections.getInstance().lock(conn)) {
      ResultSetWrapper rset = null;

      try {
        HashMap bindMap = new HashMap();
        DBUtil dbUtil = DBUtil.getInstance(conn);
        dbUtil.setRaiseError(true);
        rset =
            dbUtil.executeOracleQuery(getQuery(conn, "getLogDeletionPolicies"),
                                      bindMap);

        if (rset != null) {
          ResultSet rs = rset.getResultSet();

          while (rs.next()) {
            // Each row overwrites both values, so the last row wins; the policy text is passed to
            // the combo as its starting selection.
            deletionPolicy = rs.getString(ARCHIVELOG_DELETION_POLICY);
            archivelogBackupCount = rs.getInt(ARCHIVELOG_BACKUP_COUNT);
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

    final ComboBoxActionControl deletionPolicyCtl =
      new ComboBoxActionControl(ARCHIVELOG_DELETION_POLICY,
                                DbaNavigatorResources.getString("DELETION_POLICY_LABEL"),
                                new String[] { NONE, DELETE_AFTER_BACKUPS },
                                deletionPolicy);
    final TextBoxActionControl backupCountCtl =
      new TextBoxActionControl(ARCHIVELOG_BACKUP_COUNT,
                               DbaNavigatorResources.getString("ARCHIVELOG_BACKUP_COUNT_LABEL"),
                               Integer.toString(archivelogBackupCount),
                               TextBoxActionControl.getIntegerFormat());

    // Applied once before the listener is attached, so the count box's enabled state matches the
    // starting selection and not just later changes.
    onChangePolicy(deletionPolicyCtl, backupCountCtl);

    // Any property change on the combo re-runs the check, which only toggles the count box.
    deletionPolicyCtl.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent pce) {
          onChangePolicy(deletionPolicyCtl, backupCountCtl);
        }
      });

    ArrayList l = new ArrayList<ActionControl>();
    l.add(deletionPolicyCtl);
    l.add(backupCountCtl);

    l.add(new SeperatorActionControl());
    l.add(new RMANScriptProcessorActionControl(conn, "sqldev.rman"));

    return l;
  }

  /**
   * The count box is disabled when the current value equals the NONE text and enabled for any
   * other value, including DELETE_AFTER_BACKUPS.
   */
  private void onChangePolicy(ActionControl deletionPolicyCtl,
                              ActionControl backupCountCtl) {
    if (deletionPolicyCtl.getValue().get().equals(NONE)) {
      backupCountCtl.enableUI(false);
    } else {
      backupCountCtl.enableUI(true);
    }
  }

  @Override
  protected String getScript(Values vals) {
    StringBuffer sb = new StringBuffer();

    String deletionPolicy = vals.get(ARCHIVELOG_DELETION_POLICY);
    // The count is parsed before the policy is checked. Even with NONE chosen, the box must hold
    // an integer or parseInt throws NumberFormatException.
    int archivelogBackupCount = Integer.parseInt(vals.get(ARCHIVELOG_BACKUP_COUNT));

    sb.append("CONFIGURE ARCHIVELOG DELETION POLICY TO ");

    // Any choice other than the NONE text takes the backed-up branch. Example: count 2 gives
    // CONFIGURE ARCHIVELOG DELETION POLICY TO BACKED UP 2 TIMES TO DEVICE TYPE 'SBT_TAPE'; and a
    // newline.
    if (deletionPolicy.equals(NONE)) {
      sb.append("NONE");
    } else {
      sb.append("BACKED UP ");
      sb.append(archivelogBackupCount);
      sb.append(" TIMES TO DEVICE TYPE 'SBT_TAPE'");
    }

    sb.append(";\n");

    return sb.toString();
  }
}
