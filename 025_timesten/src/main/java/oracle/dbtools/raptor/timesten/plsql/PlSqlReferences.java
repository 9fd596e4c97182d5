/*
 * Lists the objects that depend on a PL/SQL object, directly or through a chain, which is the
 * reverse direction of PlSqlDependencies. getReferences follows public_dependency rows whose
 * referenced_object_id is the current id and collects each object_id recursively. init sorts those
 * ids and looks each one up in all_objects, storing five string columns per match. The model is
 * built in initializeModel and reloaded through init on refresh, after its lists are cleared.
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

public class PlSqlReferences extends BasicPlSqlTab {

  /**
   * Shadows the base class field; initializeModel returns this same instance, so the base field
   * refers to it too.
   */
  private MyTableModel theModel;

  protected static Logger theLogger =
    Logger.getLogger(PlSqlReferences.class.getPackage().getName());

  protected AbstractTableModel initializeModel() throws Exception {
    theModel = new MyTableModel();
    return theModel;
  }

  protected void refreshData() throws Exception {
    // The constructor already runs init, so returning right after creating a model avoids a second
    // query.
    if (null == theModel) {
      theModel = new MyTableModel();
      return;
    }

    theModel.init();
  }

  private class MyTableModel extends AbstractTableModel {
    private List<Object[]> theRows = new ArrayList<Object[]>(32);

    private String[] theColumnNames =
      { Messages.getString("TimesTen.plsql.col.objectId"), Messages.getString("TimesTen.plsql.col.owner"),
       Messages.getString("TimesTen.plsql.col.objectType"), Messages.getString("TimesTen.plsql.col.objectName"), Messages.getString("TimesTen.plsql.col.status") };

    /**
     * Ids already visited; checking this list before recursing stops cycles. If A uses B and B
     * uses A, starting from A adds B, then A, then stops when B is found again.
     */
    List<Integer> theReferenceObjects = new ArrayList<Integer>(32);

    private MyTableModel() throws Exception {
      try {
        init();
      } catch (SQLException e) {
        theLogger.log(Level.SEVERE, "PlSqlReferences init of model failed " + e.toString());
        throw e;
      }
    }

    /**
     * Depth-first walk in which each level opens its own Statement; SQL errors are logged and
     * swallowed, so a failed branch leaves a partial list.
     */
    private void getReferences(String obj_id) throws SQLException {
      Statement stmt = null;
      ResultSet rs = null;
      try {
        stmt = theDbObject.getConnection().createStatement();
        rs =
            stmt.executeQuery("SELECT distinct object_id, referenced_object_id FROM public_dependency where referenced_object_id = " +
                              obj_id);
        while (rs.next()) {
          // Column 1 is object_id, the object that refers to the current id.
          int i = rs.getInt(1);
          if (!theReferenceObjects.contains(i)) {
            theReferenceObjects.add(i);
            getReferences(Integer.toString(i));
          }
        }
        rs.close();
      } catch (SQLException e) {
        theLogger.log(Level.SEVERE, "PL/SQL Dependencies getting Dependencies failed", e);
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
        theRows.clear();
        // Clearing both lists makes a refresh replace the earlier rows rather than add to them.
        theReferenceObjects.clear();
        getReferences(obj_id);
        // Sorting orders the rows by ascending object id.
        Collections.sort(theReferenceObjects);
        stmt = theDbObject.getConnection().createStatement();
        for (int i : theReferenceObjects) {
          rs =
              stmt.executeQuery("SELECT OBJECT_ID, owner, object_type, object_name, status from sys.all_objects  where OBJECT_ID = " +
                                i +
                                " and owner NOT IN ('SYS', 'SYSTEM', 'PUBLIC') and object_name <> 'DUAL'");
          int row = 0;
          while (rs.next()) {
            Object[] object = new Object[theColumnNames.length];
            // Result columns 1 to 5 fill array cells 0 to 4, matching the header order.
            for (int j = 1; j <= theColumnNames.length; j++) {
              object[j - 1] = rs.getString(j);
            }
            theRows.add(object);
            row++;
          }
          rs.close();
        }
      } catch (SQLException e) {
        theLogger.log(Level.SEVERE, "PL/Sql getting references failed" + e.toString(), e);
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
      return theColumnNames.length;
    }

    public final int getRowCount() {
      return theRows.size();
    }

    public Object getValueAt(int iRow, int iCol) {
      // A row or column index at or past the end gives null instead of throwing.
      if (iRow >= theRows.size() || iCol >= theColumnNames.length) {
        return null;
      }
      return theRows.get(iRow)[iCol];
    }

    public final String getColumnName(int iCol) {
      // An index outside the header array throws ArrayIndexOutOfBoundsException.
      return theColumnNames[iCol];
    }
  }
}
