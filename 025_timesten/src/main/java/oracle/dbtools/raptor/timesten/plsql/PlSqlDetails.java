/*
 * Shows name/value pairs that describe a PL/SQL object. init runs two parameterised queries keyed
 * by owner, name and type. The first reads every column of the object's all_objects row, and the
 * second reads seven columns from all_plsql_object_settings. Each column of each result becomes
 * one row holding the column name and its value as a string. The model is built and refreshed the
 * same way as in the other tabs.
 */
package oracle.dbtools.raptor.timesten.plsql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.raptor.timesten.Messages;

public class PlSqlDetails
  extends BasicPlSqlTab {

  private MyTableModel theModel;

  protected static Logger theLogger = Logger.getLogger(PlSqlDetails.class.getPackage().getName());

  protected AbstractTableModel initializeModel() throws Exception {
    theModel = new MyTableModel();
    return theModel;
  }
  
  /**
   * The constructor already runs init, so a model created here is not queried a second time.
   */
  protected void refreshData() throws Exception {
    if(null == theModel) {
      theModel = new MyTableModel();
      return;
    }
    
    theModel.init();
  }

  private class MyTableModel
    extends AbstractTableModel {
    private List<Object[]> theRows = new ArrayList<Object[]>(32);

    private String[] theDetailColumnNames = {Messages.getString("TimesTen.plsql.col.name"), Messages.getString("TimesTen.plsql.col.value")};

    private MyTableModel() throws Exception {
      try {
        init();
      } catch (SQLException e) {
        theLogger.log(Level.SEVERE, "PL/SQL Details init failed " + e.toString());
        throw e;
      }
    }

    private void init() throws SQLException {
      PreparedStatement stmt = null;
      ResultSet rs = null;

      try {
        // The same three values are bound in the same order to both queries.
        String owner = theDbObject.getSchemaName();
        String name = theDbObject.getObjectName();
        String object_type = theDbObject.getObjectType();
        theRows.clear();
        stmt = theDbObject.getConnection().prepareStatement(
            "select * from all_objects where owner = ? and object_name = ? and ROWNUM = 1 and object_type = ?");
        stmt.setString(1, owner);
        stmt.setString(2, name);
        stmt.setString(3, object_type);
        rs = stmt.executeQuery();
        ResultSetMetaData rsmd = rs.getMetaData();
        int row = 0;
        while (rs.next()) {
          int cols = rsmd.getColumnCount();
          for (int i = 1; i <= cols; i++) {
            // Only cells 0 and 1 are filled, and the model exposes just those two columns.
            Object[] object = new Object[rsmd.getColumnCount()];
            object[0] = rsmd.getColumnName(i);
            object[1] = rs.getString(i);
            theRows.add(object);
            row++;
          }
        }
        rs.close();
        // The first statement is closed before the variable is reused, so the finally block only
        // has to close the second.
        stmt.close();
        stmt = theDbObject.getConnection().prepareStatement(
            "select s.nls_length_semantics, s.plsql_ccflags, s.plsql_code_type, s.plsql_debug, s.plsql_optimize_level, s.plsql_warnings, s.plscope_settings from all_plsql_object_settings s where owner = ? and name = ? and ROWNUM = 1 and type = ?");
        stmt.setString(1, owner);
        stmt.setString(2, name);
        stmt.setString(3, object_type);
        rs = stmt.executeQuery();
        rsmd = rs.getMetaData();
        // When no settings row matches, only the all_objects rows are shown.
        while (rs.next()) {
          int cols = rsmd.getColumnCount();
          for (int i = 1; i <= cols; i++) {
            Object[] object = new Object[rsmd.getColumnCount()];
            object[0] = rsmd.getColumnName(i);
            object[1] = rs.getString(i);
            theRows.add(object);
            row++;
          }
        }
        rs.close();
      } catch (SQLException e) {
        // The failure is logged and rethrown; when it comes from the constructor it goes on to
        // initializeModel, and getGUI logs it.
        theLogger.log(Level.SEVERE, "PL/SQL Details SELECT failed " + e.toString(), e);
        throw e;
      } finally {
        try {
          if (stmt != null)
            stmt.close();
        } catch (SQLException ignore) {
        }
      }
    }

    public final int getColumnCount() {
      return theDetailColumnNames.length;
    }

    public final int getRowCount() {
      return theRows.size();
    }

    public Object getValueAt(int iRow, int iCol) {
      // A row or column index at or past the end gives null instead of throwing.
      if (iRow >= theRows.size() || iCol >= theDetailColumnNames.length) {
        return null;
      }
      return theRows.get(iRow)[iCol];
    }

    public final String getColumnName(int iCol) {
      return theDetailColumnNames[iCol];
    }
  }
}
