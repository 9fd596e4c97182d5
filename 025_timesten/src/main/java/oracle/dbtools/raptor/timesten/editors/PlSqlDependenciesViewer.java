/*
 * Lists every object the selected object depends on, directly or through a chain of dependencies.
 * getDependents walks public_dependency recursively from the object id and collects each
 * referenced id once. init then sorts the ids and fetches the owner, type, name and status of each
 * one from sys.all_objects, skipping SYS, SYSTEM, PUBLIC and DUAL. The inner model reads the
 * enclosing viewer's _dbObject at each load.
 */
package oracle.dbtools.raptor.timesten.editors;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.raptor.utils.DBObject;

public class PlSqlDependenciesViewer extends TTTableViewer
{
  private MyTableModel _model;

  protected static Logger _logger = Logger.getLogger(PlSqlDependenciesViewer.class.getPackage().getName());

  protected String GetPurposeTxt() {
    return "Dependent PL/SQL objects";
  }

  protected void createTableModel() throws Exception {
    if (this._model == null) {
      this._model = new MyTableModel(this._dbObject);
      this._table.setModel(this._model);
    }
    else {
      this._model.init();
    }

    this._model.fireTableDataChanged();
  }

  /**
   * Declared as an inner class so it can reach the enclosing viewer's _dbObject and its
   * connection.
   */
  private class MyTableModel extends AbstractTableModel
  {
    private List<Object[]> theRows = new ArrayList(32);
    private String[] theDependencyInfoColumnNames = { "Object ID", "Owner", "Object Type", "Object Name", "Status" };
    /**
     * Holds the visited object ids. It serves both as the cycle guard for getDependents and as the
     * list of ids to display.
     */
    List<Integer> theDependentObjects = new ArrayList(32);

    private MyTableModel(DBObject pDBObject) throws Exception { try {
        init();
      } catch (SQLException ex) {
        PlSqlDependenciesViewer._logger.log(Level.SEVERE, "Cannot process PL/SQL dependency information " + ex.toString());
        throw ex;
      }
    }

    /**
     * Example: with A→B, B→C and C→A, starting at A adds B, then C, then A itself, and stops when
     * B comes up again. So a cycle ends, and the start object can be listed. Query errors are
     * logged and swallowed, keeping any ids already collected.
     */
    private void getDependents(String pObjectId) throws SQLException {
      Statement stmt = null;
      try {
        stmt = PlSqlDependenciesViewer.this._dbObject.getConnection().createStatement();

        ResultSet rs = stmt.executeQuery("SELECT distinct object_id, referenced_object_id FROM public_dependency where object_id = " + pObjectId);
        while (rs.next())
        {
          int refObjId = rs.getInt(2);

          // Adding the id before recursing is what stops endless recursion on cycles.
          if (!this.theDependentObjects.contains(Integer.valueOf(refObjId))) {
            this.theDependentObjects.add(Integer.valueOf(refObjId));
            getDependents(Integer.toString(refObjId));
          }
        }
        rs.close();
      } catch (SQLException e) {
        PlSqlDependenciesViewer._logger.log(Level.SEVERE, "Getting dependents failed", e);
      }
      finally {
        try {
          if (stmt != null) stmt.close();
        }
        catch (SQLException ignored)
        {
        }
      }
    }

    private void init() throws SQLException {
      Statement stmt = null;
      try {
        String objectId = PlSqlDependenciesViewer.this._dbObject.getObjectId();

        this.theRows.clear();
        this.theDependentObjects.clear();

        getDependents(objectId);
        // Sorting puts the rows in ascending object-id order.
        Collections.sort(this.theDependentObjects);

        stmt = PlSqlDependenciesViewer.this._dbObject.getConnection().createStatement();
        // One statement is reused for every per-id query, and each result set is closed before the
        // next query.
        for (int refObjId : this.theDependentObjects) {

          // Ids owned by SYS, SYSTEM or PUBLIC, or named DUAL, return no row and so are left out
          // of the table.
          String refObjQuery = "SELECT OBJECT_ID, owner, object_type, object_name, status from sys.all_objects  where OBJECT_ID = " + 
            refObjId + 
            " and owner NOT IN ('SYS', 'SYSTEM', 'PUBLIC') and object_name <> 'DUAL'";

          ResultSet rs = stmt.executeQuery(refObjQuery);

          int refObjCount = 0;
          while (rs.next()) {
            Object[] row = new Object[this.theDependencyInfoColumnNames.length];
            // Result columns 1 to 5 map to row slots 0 to 4.
            for (int i = 1; i <= this.theDependencyInfoColumnNames.length; i++) {
              row[(i - 1)] = rs.getString(i);
            }

            this.theRows.add(row);
            refObjCount++;
          }

          rs.close();
        }
      }
      catch (SQLException ex)
      {
        PlSqlDependenciesViewer._logger.log(Level.SEVERE, "Cannot process PL/SQL dependency information " + ex.toString(), ex);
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

    public final int getColumnCount() {
      return this.theDependencyInfoColumnNames.length;
    }

    public final int getRowCount() {
      return this.theRows.size();
    }

    public Object getValueAt(int row, int col) {
      if ((row >= this.theRows.size()) || (col >= this.theDependencyInfoColumnNames.length)) {
        return null;
      }
      Object[] tmpRow = this.theRows.get(row);
      return tmpRow[col];
    }

    public final String getColumnName(int column) {
      return this.theDependencyInfoColumnNames[column];
    }
  }
}
