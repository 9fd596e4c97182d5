/*
 * Shows a one-row summary of the selected table's materialized view log: when the log object was
 * created and last changed, its owner, its master table and the log table name. The nested model
 * derives the log table name from the table's TBLID and looks that name up in sys.all_objects. It
 * then combines the two timestamps with values it already holds. createTableModel builds the model
 * on first use, reloads it in place afterwards, and notifies the table after both.
 */
package oracle.dbtools.raptor.timesten.editors;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.utils.DBObject;

public class MVLogDetails extends TTTableViewer
{
  private static final Logger _logger = Logger.getLogger(MVLogDetails.class
      .getPackage().getName());
  /**
   * Built once by createTableModel, then reloaded in place on later refreshes.
   */
  private MyTableModel _model;

  protected final String GetPurposeTxt()
  {
    return "mvlog columns";
  }

  protected void createTableModel() throws Exception
  {
    if (this._model == null)
    {
      this._model = new MyTableModel(this._dbObject);
      this._table.setModel(this._model);
    } else {
      this._model.init(this._dbObject);
    }
    // Needed on both paths because init changes theRows without firing any events.
    this._model.fireTableDataChanged();
  }

  public static class MyTableModel extends AbstractTableModel
  {
    private List<Object[]> theRows = new ArrayList(32);
    /**
     * Header texts come from resource-bundle keys, in the same order as the values that init
     * stores in each row.
     */
    private String[] theViewInfoColumnNames = { 
        Messages.getString("TimesTen.mvlog.detail.created"), 
        Messages.getString("TimesTen.mvlog.detail.lastddltime"),
        Messages.getString("TimesTen.mvlog.detail.logowner"),
        Messages.getString("TimesTen.mvlog.detail.master"),
        Messages.getString("TimesTen.mvlog.detail.logtable") };
        

    private int theNoColumnsInViewInfo = this.theViewInfoColumnNames.length;

    /**
     * Logs and rethrows SQL errors, so _model stays null and the next refresh tries again.
     */
    private MyTableModel(DBObject pDBObject) throws Exception {
      try { init(pDBObject);
      } catch (SQLException ex) {
        MVLogDetails._logger.log(Level.SEVERE,
            "Cannot process view information " + ex.toString());
        throw ex;
      }
    }

    // Doubles single quotes so the value can be placed inside an SQL string literal.
    private static String escapeLiteral(String value) {
      return value == null ? null : value.replace("'", "''");
    }

    /**
     * pObject is the log table name and master is the selected table's name. Only the two
     * timestamps come from the database; the other three values are copied from the arguments.
     */
    private void init(Connection pConn, String pOwner, String pObject,String master)
      throws SQLException
    {
      Statement stmt = null;
      ResultSet rs = null;
      try
      {
        this.theRows.clear();
        
        // Rows are matched on object name only. nvl falls back to the creation time when
        // last_ddl_time is null.
        String selQuery = "select created , nvl(last_ddl_time,created) " + "from sys.all_objects " +
                " where object_name = '" + escapeLiteral(pObject) + "'" ;
        
        stmt = pConn.createStatement();
        rs = stmt.executeQuery(selQuery);
        // Adds one row per matching sys.all_objects entry. With no match, the table stays empty.
        while (rs.next()) {
          Object[] row = new Object[this.theNoColumnsInViewInfo];
          row[0] = rs.getString(1);
          row[1] = rs.getString(2);
          row[2] = pOwner;
          row[3] = master;
          row[4] = pObject;
          this.theRows.add(row);
        }
      } catch (SQLException ex) {
        MVLogDetails._logger.log(Level.SEVERE, "Cannot process information " + ex.toString());
        throw ex;
      } finally {
        try {
          // Closing the statement also closes rs under JDBC, and close errors are dropped.
          if (stmt != null) stmt.close(); 
        }catch (SQLException ignored){}
      }
    }
    /**
     * Looks up the table with that name in schema owner. It returns "" when there is none, and it clears
     * theRows.
     */
    private String getMVLogName(Connection pConn, String owner, String table) throws SQLException {
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
          this.theRows.clear();

          // For example, TBLID 1234 gives MVLOG$_1234, which the other init receives as pObject.
          String selQuery = "SELECT CONCAT('MVLOG$_',to_char(TBLID)) FROM SYS.TABLES WHERE TBLNAME='" + escapeLiteral(table) +"'"
              + " AND TBLOWNER='" + escapeLiteral(owner) + "'";
          stmt = pConn.createStatement();
          rs = stmt.executeQuery(selQuery);
          if (!rs.next()){
          	return "";
          }
          return rs.getString(1);
        } catch (SQLException ex) {
          MVLogDetails._logger.log(Level.SEVERE, "Cannot process information " + ex.toString());
          throw ex;
        } finally {
          try {
            if (stmt != null) stmt.close();
          }
          catch (SQLException ignored)
          {
          }
        }
      }
    /**
     * Uses the selected object's name twice: to find its log table, and as the master value shown
     * in each row.
     */
    private void init(DBObject pDBObject)
      throws SQLException
    {
      String owner = pDBObject.getSchemaName();
      String viewName = pDBObject.getObjectName();
      Connection conn = pDBObject.getConnection();

      init(conn, owner, getMVLogName(conn, owner, viewName),viewName);
    }

    public final int getColumnCount()
    {
      return this.theViewInfoColumnNames.length; }

    public final int getRowCount() { return this.theRows.size(); }

    public Object getValueAt(int row, int col) {
      // Rows or columns past the stored range yield null.
      if ((row >= this.theRows.size()) || (col >= this.theNoColumnsInViewInfo)) {
        return null;
      }
      Object[] tmpRow = this.theRows.get(row);
      return tmpRow[col];
    }

    public final String getColumnName(int column)
    {
      return this.theViewInfoColumnNames[column];
    }
  }
}
