/*
 * Lists every object that refers to the selected object, directly or through chains of references.
 * getReferences walks public_dependency backwards from the object id and collects each referring
 * id once. init then sorts the ids and fetches the owner, type, name and status of each from
 * sys.all_objects, skipping SYS, SYSTEM, PUBLIC and DUAL. The inner model reads the enclosing
 * viewer's _dbObject at each load.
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

public class PlSqlReferencesViewer extends TTTableViewer
{
  private MyTableModel _model;

  protected static Logger _logger = Logger.getLogger(PlSqlReferencesViewer.class.getPackage().getName());

  protected String GetPurposeTxt() {
    return "Listing of PL/SQL objects that refers to this object";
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
   * Declared as an inner class so it can use the enclosing viewer's _dbObject and its connection.
   */
  private class MyTableModel extends AbstractTableModel
  {
    private List<Object[]> theRows = new ArrayList(32);
    private String[] theColumnNames = { "OBJECT ID", "OWNER", "OBJECT TYPE", "OBJECT NAME", "STATUS" };
    /**
     * Holds the visited referring ids. It serves both as the cycle guard and as the list of ids to
     * display.
     */
    List<Integer> theReferenceObjects = new ArrayList(32);

    private MyTableModel(DBObject pDBObject) throws Exception { try {
        init();
      } catch (SQLException ex) {
        PlSqlReferencesViewer._logger.log(Level.SEVERE, "PL/SQL References, getting dependents failed " + ex.toString());
        throw ex;
      }
    }

    /**
     * Follows edges where referenced_object_id equals pObjectId and takes object_id, the referrer.
     * Example: if X uses the object and Y uses X, the list gains X and then Y. Errors are logged
     * and swallowed, keeping ids already found.
     */
    private void getReferences(String pObjectId) throws SQLException {
      Statement stmt = null;
      try {
        stmt = PlSqlReferencesViewer.this._dbObject.getConnection().createStatement();

        ResultSet rs = stmt.executeQuery("SELECT distinct object_id, referenced_object_id FROM public_dependency where referenced_object_id = " + pObjectId);
        while (rs.next())
        {
          int refObjId = rs.getInt(1);

          // Recording the id before recursing ends the walk when a reference cycle returns to a
          // visited id.
          if (!this.theReferenceObjects.contains(Integer.valueOf(refObjId))) {
            this.theReferenceObjects.add(Integer.valueOf(refObjId));
            getReferences(Integer.toString(refObjId));
          }
        }
        rs.close();
      } catch (SQLException e) {
        PlSqlReferencesViewer._logger.log(Level.SEVERE, "Getting dependents failed", e);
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
        String objectId = PlSqlReferencesViewer.this._dbObject.getObjectId();

        this.theRows.clear();
        this.theReferenceObjects.clear();

        getReferences(objectId);
        // Ascending order of ids fixes the row order.
        Collections.sort(this.theReferenceObjects);

        stmt = PlSqlReferencesViewer.this._dbObject.getConnection().createStatement();
        for (int refObjId : this.theReferenceObjects) {

          // Rows for SYS, SYSTEM or PUBLIC owners, or for DUAL, are filtered out here.
          String refObjQuery = "SELECT OBJECT_ID, owner, object_type, object_name, status from sys.all_objects  where OBJECT_ID = " + 
            refObjId + 
            " and owner NOT IN ('SYS', 'SYSTEM', 'PUBLIC') and object_name <> 'DUAL'";

          ResultSet rs = stmt.executeQuery(refObjQuery);

          int refObjCount = 0;
          while (rs.next()) {
            Object[] row = new Object[this.theColumnNames.length];
            // Copies result columns 1 to 5 into row slots 0 to 4.
            for (int i = 1; i <= this.theColumnNames.length; i++) {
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
        PlSqlReferencesViewer._logger.log(Level.SEVERE, "PL/SQL References, getting dependents failed " + ex.toString(), ex);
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
      return this.theColumnNames.length;
    }

    public final int getRowCount() {
      return this.theRows.size();
    }

    public Object getValueAt(int row, int col) {
      if ((row >= this.theRows.size()) || (col >= this.theColumnNames.length)) {
        return null;
      }
      Object[] tmpRow = this.theRows.get(row);
      return tmpRow[col];
    }

    public final String getColumnName(int column) {
      return this.theColumnNames[column];
    }
  }
}
