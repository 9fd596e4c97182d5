/*
 * Shows, in a Swing table, the columns of the materialized view log table that belongs to the
 * selected table. The nested model first turns the selected schema and table name into the log
 * table name through SYS.TABLES. It then reads that log table's columns from SYS.COLUMNS into an
 * in-memory row list, which the table reads through the AbstractTableModel getters.
 * createTableModel builds the model once and attaches it to the inherited table. Later calls
 * reload the same model in place and then notify listeners.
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

import oracle.dbtools.raptor.utils.DBObject;

public class MVLogColumns extends TTTableViewer
{
  private static final Logger _logger = Logger.getLogger(MVLogColumns.class.getPackage().getName());
  /**
   * Created on the first createTableModel call and reused afterwards, so the table keeps one model
   * instance across refreshes.
   */
  private MyTableModel _model;

  protected final String GetPurposeTxt() {
    return "mvlog columns";
  }

  /**
   * Runs on each refresh. If the constructor throws, _model stays null and the next call tries to
   * build a fresh model.
   */
  protected void createTableModel() throws Exception {
    if (_model == null) {
      _model = new MyTableModel(_dbObject);
      _table.setModel(_model);
    } else {
      _model.init(_dbObject);
    }
    // Sent on both paths because init rewrites theRows without raising any table events itself.
    _model.fireTableDataChanged();
  }

  /**
   * Read-only model with five string values per row, all loaded up front by init and then served
   * from theRows.
   */
  public static class MyTableModel extends AbstractTableModel
  {
    /**
     * Holds one Object[] of length theNoColumnsInViewInfo per log-table column, in column-number
     * order. It is cleared at the start of each reload.
     */
    private List<Object[]> theRows = new ArrayList(32);
    private String[] theViewInfoColumnNames = { "COLUMN NAME", "DATA TYPE", "NULLABLE", "COLUMN ID", "PRIMARY KEY" };
    private int theNoColumnsInViewInfo = this.theViewInfoColumnNames.length;

    /**
     * Loads rows immediately. SQL errors are logged and rethrown so that createTableModel fails
     * instead of attaching a model.
     */
    private MyTableModel(DBObject pDBObject) throws Exception {
      try {
        init(pDBObject); }
      catch (SQLException ex) {
        MVLogColumns._logger.log(Level.SEVERE, "Cannot process view information " + ex.toString());
        throw ex;
      }
    }

    // Doubles single quotes so the value can be placed inside an SQL string literal.
    private static String escapeLiteral(String value) {
      // For example, a'b becomes a''b, so the literal closes only at the intended quote.
      return value == null ? null : value.replace("'", "''");
    }

    /**
     * Fills theRows with one entry per column of the table named pObject and owned by pOwner.
     * pObject is expected to be the log table name produced by getMVLogName.
     */
    private void init(Connection pConn, String pOwner, String pObject)
      throws SQLException
    {
      Statement stmt = null;
      ResultSet rs = null;
      try
      {
        // Clearing first means a reload replaces rows rather than appending to them.
        this.theRows.clear();

        // The query yields six columns: name, type, nullable, default, id and primary key. The
        // default is skipped, so the five copied values line up with theViewInfoColumnNames.
        String selQuery = "select  \n rtrim(c.colname) \"Column Name\",\n case \n  when c.coltype = 1 then decode(m.type_mode,  0, 'TT_SMALLINT', 'SMALLINT')\n  when c.coltype = 2 then decode(m.type_mode, 0, 'TT_INTEGER',  'INTEGER')\n  when c.coltype = 3 then decode(m.type_mode,  0, 'BINARY_FLOAT', 'REAL')\n  when c.coltype = 4 then decode(m.type_mode, 0, 'BINARY_DOUBLE', 'DOUBLE')\n  when c.coltype = 5 then decode(m.type_mode, 0, 'TT_CHAR(', 'CHAR(') || to_char(c.type_attr) || ' ' ||\n    decode(c.char_used, 'C', 'CHAR','BYTE') || ')'\n  when c.coltype = 6 then decode(m.type_mode, 0, 'TT_VARCHAR(', 'VARCHAR(') || to_char(c.type_attr) || ' ' ||\n    decode(c.char_used, 'C', 'CHAR','BYTE') || ')'\n  when c.coltype = 7 then 'BINARY(' || to_char(c.collen) || ')'\n  when c.coltype = 8 then 'VARBINARY(' || to_char(c.collen) || ')'\n  when c.coltype = 11 then decode(m.type_mode, 0, 'TT_DECIMAL(', 'DECIMAL(') || \n    to_char(c.sys9) || ',' || to_char(c.sys10) || ')'\n  when c.coltype = 12 then decode(m.type_mode, 0, 'TT_NCHAR(', 'NCHAR(') || to_char(c.type_attr) || ')'\n  when c.coltype = 13 then decode(m.type_mode, 0, 'TT_NVARCHAR(', 'NVARCHAR(') || to_char(c.type_attr) || ')'\n  when c.coltype = 14 then decode(m.type_mode, 0, 'TT_DATE', 'DATE')\n  when c.coltype = 15 then decode(m.type_mode, 0, 'TT_TIME', 'TIME')\n  when c.coltype = 16 then decode(m.type_mode, 0, 'TT_TIMESTAMP', 'TIMESTAMP')\n  when c.coltype = 20 then decode(m.type_mode, 0, 'TT_TINYINT', 'TINYINT')\n  when c.coltype = 21 then decode(m.type_mode, 0, 'TT_BIGINT', 'BIGINT')\n  when c.coltype = 22 then decode(m.type_mode, 0, 'TT_VARCHAR(', 'VARCHAR(') || \n    to_char(c.type_attr) || ' ' || decode(c.char_used, 'C', 'CHAR','BYTE') || ') inline'\n  when c.coltype = 23 then 'VARBINARY(' || to_char(c.collen) || ') inline'\n  when c.coltype = 24 then decode(m.type_mode, 0, 'TT_NVARCHAR(', 'NVARCHAR(') || \n    to_char(c.type_attr) || ') inline'\n  when c.coltype = 25 and c.type_attr = 0 then concat('NUMBER', \n    case\n      when c.sys9 = 39 and c.sys10 = 128 then ''\n      when c.sys10 = 0 then '(' || to_char(c.sys9) || ')'\n      else '(' || to_char(c.sys9) || ',' || to_char(c.sys10) || ')'\n    end   \n    )\n  when c.coltype = 25 then decode(m.type_mode, 0, 'FLOAT(', 'ORA_FLOAT(') || to_char(c.type_attr) || ')'     \n  when c.coltype = 26 then decode(m.type_mode, 0, 'CHAR(', 'ORA_CHAR(') || to_char(c.type_attr) || ' ' || \n    decode(c.char_used, 'C', 'CHAR','BYTE') || ')'\n  when c.coltype = 27  then 'VARCHAR2(' || to_char(c.type_attr) || ' ' || \n    decode(c.char_used, 'C', 'CHAR', 'BYTE') || ')'\n  when c.coltype = 28 then decode(m.type_mode, 0, 'NCHAR(', 'ORA_NCHAR(') || to_char(c.type_attr) || ')'\n  when c.coltype = 29 then 'NVARCHAR2(' || to_char(c.type_attr) || ')'\n  when c.coltype = 30 then decode(m.type_mode, 0, 'DATE', 'ORA_DATE')\n  when c.coltype = 31 then decode(m.type_mode, 0, 'TIMESTAMP(', 'ORA_TIMESTAMP(') || to_char(c.sys10) || ')'\n  when c.coltype = 32 then 'VARCHAR2(' || to_char(c.type_attr) || ' ' || \n    decode(c.char_used, 'C', 'CHAR', 'BYTE') || ') inline'  \n  when c.coltype = 33 then 'NVARCHAR2(' || to_char(c.type_attr) || ') inline'\n  when c.coltype = 34 then decode(m.type_mode, 0, 'ROWID', 'ROWID')\n  when c.coltype = 36 then decode(m.type_mode, 0, 'CLOB', 'CLOB')\n  when c.coltype = 37 then decode(m.type_mode, 0, 'NCLOB', 'NCLOB')\n  when c.coltype = 38 then decode(m.type_mode, 0, 'BLOB', 'BLOB')\n\n  else concat('Unknown type ', to_char(c.coltype))\n end \"Data Type\",\n\n\n case \n  when cast(c.coloptions as char(1)) = 0x04 then 'Yes'\n  when cast(c.coloptions as char(1)) = 0x05 then 'Yes'\n  when cast(c.coloptions as char(1)) = 0x06 then 'Yes'\n  when cast(c.coloptions as char(1)) = 0x0C then 'Yes'\n  else 'No'\n end \"Nullable\",\n nvl(c.defaultvalstr, '(null)') \"Data Default\",\n c.colnum \"COLUMN ID\",\n case\n  when cast(c.coloptions as char(1)) = 0x01 then 'Yes'\n  when cast(c.coloptions as char(1)) = 0x03 then 'Yes'\n  when cast(c.coloptions as char(1)) = 0x05 then 'Yes'\n  when cast(c.coloptions as char(1)) = 0x09 then 'Yes'\n  else 'No'\n end \"Primary Key\"\n" + 
          "from sys.tables t, sys.columns c, sys.monitor m\n" + 
          "where\n" + 
          " t.tblid = c.id \n" + 
          " and  t.tblowner = '" + escapeLiteral(pOwner) + 
          "' and t.tblname = '" + escapeLiteral(pObject) + "'" + 
          " order by c.colnum";
        // Owner and name are embedded as quoted literals, hence escapeLiteral. The Data Type text
        // is built in SQL from the stored type code and its length or precision attributes, with
        // m.type_mode choosing between the TT_ and the plain spelling for most types.
        stmt = pConn.createStatement();
        rs = stmt.executeQuery(selQuery);
        // Rows arrive ordered by c.colnum, so each list index follows the column order.
        while (rs.next()) {
          Object[] row = new Object[this.theNoColumnsInViewInfo];
          row[0] = rs.getString(1);
          row[1] = rs.getString(2);
          row[2] = rs.getString(3);
          row[3] = rs.getString(5);
          row[4] = rs.getString(6);
          this.theRows.add(row);
        }
      } catch (SQLException ex) {
        MVLogColumns._logger.log(Level.SEVERE, "Cannot process information " + ex.toString());
        throw ex;
      } finally {
        // Only the statement is closed, because under JDBC closing a Statement also closes its
        // open ResultSet. A close failure is ignored so it cannot replace the result or the
        // exception being rethrown.
        try {
          if (stmt != null) stmt.close();
        }
        catch (SQLException ignored)
        {
        }
      }
    }
    /**
     * Returns "MVLOG$_" followed by the TBLID of the table named table in schema owner, or "" when
     * there is none. This also clears theRows as a side effect.
     */
    private String getMVLogName(Connection pConn, String owner, String table) throws SQLException {
      Statement stmt = null;
      ResultSet rs = null;
      try
      {
        this.theRows.clear();

        // For a table whose TBLID is 1234, the query yields MVLOG$_1234, which is then passed as
        // pObject to the other init.
        String selQuery = "SELECT CONCAT('MVLOG$_',to_char(TBLID)) FROM SYS.TABLES WHERE TBLNAME='" + escapeLiteral(table) +"'"
            + " AND TBLOWNER='" + escapeLiteral(owner) + "'";
        stmt = pConn.createStatement();
        rs = stmt.executeQuery(selQuery);
        // No row means the owner and name pair is absent from SYS.TABLES, and the empty string is
        // returned instead of null.
        if (!rs.next()){
        	return "";
        }
        return rs.getString(1);
      } catch (SQLException ex) {
        MVLogColumns._logger.log(Level.SEVERE, "Cannot process information " + ex.toString());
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
     * Entry point for both the constructor and refreshes. It resolves the selected object's log
     * table name, then loads that table's columns over the same connection.
     */
    private void init(DBObject pDBObject) throws SQLException
    {
      String owner = pDBObject.getSchemaName();
      String viewName = pDBObject.getObjectName();
      Connection conn = pDBObject.getConnection();

      // getMVLogName has to run first because the column query needs the derived name.
      init(conn, owner, getMVLogName(conn, owner, viewName));
    }

    public final int getColumnCount() {
      return this.theViewInfoColumnNames.length;
    }

    public final int getRowCount() {
      return this.theRows.size();
    }

    public Object getValueAt(int row, int col) {
      // A row index past the list or a column index of five or more yields null rather than an
      // exception.
      if ((row >= this.theRows.size()) || (col >= this.theNoColumnsInViewInfo)) {
        return null;
      }
      Object[] tmpRow = this.theRows.get(row);
      return tmpRow[col];
    }

    /**
     * column is expected to be 0 to 4, since the header text comes from the fixed five-entry
     * array.
     */
    public final String getColumnName(int column) {
      return this.theViewInfoColumnNames[column];
    }
  }
}
