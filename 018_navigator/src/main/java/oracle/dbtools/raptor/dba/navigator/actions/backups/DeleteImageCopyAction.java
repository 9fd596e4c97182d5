/*
 * Builds a dialog that deletes one datafile copy through RMAN. createControls first looks up the
 * copy's key by the selected object name and stores it in pKey, then returns the inherited
 * controls plus a separator and an RMAN script-processor control. getScript later turns pKey into
 * a single DELETE command, so it depends on createControls having run first.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backups;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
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
import oracle.dbtools.raptor.ui.actions.ObjectOperationDialog;
import oracle.dbtools.raptor.ui.actions.ScriptProcessor;
import oracle.dbtools.raptor.ui.controls.SeperatorActionControl;
import oracle.dbtools.raptor.utils.Connections;

public class DeleteImageCopyAction extends ObjectOperationDialog {
  /**
   * Key of the datafile copy, written by createControls and read by getScript; it stays null until
   * a query row supplies it.
   */
  private String pKey = null;

  @Override
  protected List<ActionControl> createControls(Connection conn) {
    String name = getObjectName();
    // The lookup runs only when the connection lock is granted; otherwise pKey keeps its earlier
    // value and the dialog is still built.
    if (Connections.getInstance().lock(conn)) {
      ResultSetWrapper rset = null;

      try {
        HashMap bindMap = new HashMap();
        bindMap.put("FNAME", name);

        DBUtil dbUtil = DBUtil.getInstance(conn);
        dbUtil.setRaiseError(true);
        rset =
            dbUtil.executeOracleQuery(getQuery(conn, "getPKey"),
                                      bindMap);

        if (rset != null) {
          ResultSet rs = rset.getResultSet();

          // Every row overwrites pKey, so when several rows match, the last one wins.
          while (rs.next()) {
            pKey = rs.getString("PKEY");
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

        // Releases the lock taken above on every path, including a failed query.
        Connections.getInstance().unlock(conn);
      }
    }
    List<ActionControl> l = super.createControls(conn);

    l.add(new SeperatorActionControl());
    l.add(new RMANScriptProcessorActionControl(conn, "sqldev.rman"));

    return l;
  }

  /**
   * Each call builds a new RMANScriptProcessor, matching the RMAN command that getScript produces.
   */
  protected ScriptProcessor createScriptProcessor() {
    return new RMANScriptProcessor();
  }

  @Override
  protected String getTitle() {
    return DbaNavigatorResources.getString("IC_DELETE_TITLE");
  }

  @Override
  protected String getObjectLabel() {
    return DbaNavigatorResources.getString("BACKUP_SET_LABEL");
  }

    @Override
    protected String getScript(Values vals) {
      // For example, a pKey of 42 yields DELETE NOPROMPT DATAFILECOPY 42;
      StringBuffer sb = new StringBuffer();
        sb.append("DELETE NOPROMPT DATAFILECOPY ");
        sb.append(pKey);
        sb.append(";");

        return sb.toString();
    }

}
