/*
 * Lists the objects a PL/SQL object depends on, directly or through a chain. getDependents follows
 * public_dependency from the object's id and collects each referenced id recursively. init then
 * sorts those ids and looks each one up in all_objects, storing one row of five strings per match.
 * The model is built in initializeModel and reloaded through init on refresh, and its lists are
 * cleared before every reload.
 */
package oracle.dbtools.raptor.timesten.plsql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.raptor.timesten.Messages;

public class PlSqlDependencies extends BasicPlSqlTab {

  /**
   * This field shadows the base class field; initializeModel returns the same instance, so the
   * base field ends up pointing at it too.
   */
  private MyTableModel theModel;

  protected static Logger theLogger =
    Logger.getLogger(PlSqlDependencies.class.getPackage().getName());

  @Override
  protected AbstractTableModel initializeModel() throws Exception {
    theModel = new MyTableModel();
    return theModel;
  }
  
  @Override
  protected void refreshData() throws Exception {
    // The constructor already runs init, so returning right after creating a model avoids querying
    // twice.
    if(null == theModel) {
      theModel = new MyTableModel();
      return;
    }
    
    theModel.init();
  }

  private class MyTableModel extends AbstractTableModel {

    private List<Object[]> theRows = new ArrayList<Object[]>(32);

    private String[] theDependencyInfoColumnNames =
      { Messages.getString("TimesTen.plsql.col.objectId"), Messages.getString("TimesTen.plsql.col.owner"), Messages.getString("TimesTen.plsql.col.objectType"),
       Messages.getString("TimesTen.plsql.col.objectName"), Messages.getString("TimesTen.plsql.col.status") };

    /**
     * Holds the ids already visited; checking it before recursing stops cycles. Example: if A uses
     * B and B uses A, starting at A adds B, then from B adds A, then from A finds B already
     * present and stops. The start id itself can appear when a cycle leads back to it.
     */
    List<Integer> theDependentObjects = new ArrayList<Integer>(32);

    private MyTableModel() throws Exception {

      try {
        init();
      } catch (SQLException e) {
        theLogger.log(Level.SEVERE, "PL/SQL Dependencies init failed " + e.toString());
        throw e;
      }
    }

    /**
     * Depth-first walk in which each level opens its own Statement; SQL errors are logged and
     * swallowed here, so a failed branch leaves a partial id list rather than failing init.
     */
    private void getDependents(String obj_id) throws SQLException {
      Statement stmt = null;
      ResultSet rs = null;
      try {
        stmt = theDbObject.getConnection().createStatement();
        rs =
            stmt.executeQuery("SELECT distinct object_id, referenced_object_id FROM public_dependency where object_id = " +
                              obj_id);
        while (rs.next()) {
          // Column 2 is referenced_object_id, the object that the current one depends on.
          int i = rs.getInt(2);
          if (!theDependentObjects.contains(i)) {
            theDependentObjects.add(i);
            getDependents(Integer.toString(i));
          }
        }
        rs.close();
      } catch (SQLException e) {
        theLogger.log(Level.SEVERE, "Getting dependents failed", e);
      } finally {
        try {
          if (stmt != null)
            stmt.close();
        } catch (SQLException ignore) {
        }
      }
    }

    private void init() throws SQLException {
      Statement stmt = null;
      ResultSet rs = null;
      try {
        String obj_id = theDbObject.getObjectId();
        // Both lists are cleared so a refresh replaces the earlier results rather than adding to
        // them.
        theRows.clear();
        theDependentObjects.clear();
        getDependents(obj_id);
        // Sorting makes the rows appear in ascending object id order.
        Collections.sort(theDependentObjects);
        stmt = theDbObject.getConnection().createStatement();
        // One Statement serves all the lookups, and each result set is closed before the next
        // query runs.
        for (int i : theDependentObjects) {
          rs =
              stmt.executeQuery("SELECT OBJECT_ID, owner, object_type, object_name, status from sys.all_objects  where OBJECT_ID = " +
                                i +
                                " and owner NOT IN ('SYS', 'SYSTEM', 'PUBLIC') and object_name <> 'DUAL'");
          int row = 0;
          // An id with no row in all_objects, or one owned by SYS, SYSTEM or PUBLIC, or named
          // DUAL, adds nothing to the table.
          while (rs.next()) {
            Object[] object = new Object[theDependencyInfoColumnNames.length];
            // Result columns 1 to 5 go into array cells 0 to 4, in the same order as the header
            // names.
            for (int j = 1; j <= theDependencyInfoColumnNames.length; j++) {
              object[j - 1] = rs.getString(j);
            }
            theRows.add(object);
            row++;
          }
          rs.close();
        }
      } catch (SQLException e) {
        theLogger.log(Level.SEVERE, "PL/SQL Dependencies SELECT failed " + e.toString(), e);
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
      return theDependencyInfoColumnNames.length;
    }

    public final int getRowCount() {
      return theRows.size();
    }

    public Object getValueAt(int iRow, int iCol) {
      // A row or column index at or past the end gives null instead of throwing.
      if (iRow >= theRows.size() || iCol >= theDependencyInfoColumnNames.length) {
        return null;
      }
      return theRows.get(iRow)[iCol];
    }

    public final String getColumnName(int iCol) {
      // An index outside the header array throws ArrayIndexOutOfBoundsException.
      return theDependencyInfoColumnNames[iCol];
    }

  }
}
