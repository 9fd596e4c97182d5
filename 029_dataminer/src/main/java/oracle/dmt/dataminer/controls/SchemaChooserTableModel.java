package oracle.dmt.dataminer.controls;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.jdbc.OraclePreparedStatement;

/**
 * Class that wraps a table model that contains all available schemas for the connection
 */
public class SchemaChooserTableModel extends GenericBaseTableModel
{
  // Static Constants
  private static final int COLUMN_COUNT = 1;
  /**
   * Schema name is the only column, at index 0.
   */
  public static final int SCHEMA_NAME = 0;

  // Column names in the model
  private String[] _columnNames =
  { ControlsLrb.get("SCHEMA_CHOOSER_SCHEMA_NAME") };

  // The set of model data (managed separately to the model in the GenericBaseTableModel)
  private Vector<String> _data = new Vector<String>(100);

  /**
   * Creates a Schema Table Model that is populated with the schema names by calling load.
   * It's constructed with a single column in it whose name is defined in the class.
   * The schema table model holds the vector of displayed data to represent the schemas in the table.
   */
  public SchemaChooserTableModel()
  {
    super();
    // allocate the column name array
    setColumnIdentifiers(_columnNames);
    // set the # of rows and columns in the table
    setRowCount(0);
    setColumnCount(SchemaChooserTableModel.COLUMN_COUNT);
  }

  /**
   * Creates a SchemaChooser Table Model and prepopulates it with a list of item.
   * @param vector the list of schema names to populate the internal data array.
   */
  public SchemaChooserTableModel(Vector<String> vector)
  {
    super();
    // The vector is kept as given, not copied, so changes the caller makes to it show in the
    // model.
    assert (vector !=
            null) : "Can not pass  null data in to the constructor";
    // allocate the column name array
    setColumnIdentifiers(_columnNames);
    // pass the schema list to be put in to the internal data storage vector
    _data = vector;
    // set the # of rows and columns in the table
    setRowCount(vector.size());
    setColumnCount(SchemaChooserTableModel.COLUMN_COUNT);
  }

  /**
   * Return the row
   * @param row The row to return
   * @return the row contents 
   */
  public String getRow(int row)
  {
    return _data.get(row);
  }

  /**
   * Return the data vector from this model so we can do stuff to it i.e.
   * rearrange etc etc.
   * @return the data vector
   */
  public Vector<String> getDataVector()
  {
    // This returns the live vector. Callers that change it must then reset the row count with
    // setRowCount and fire a change event themselves.
    return _data;
  }

  /**
   * Go through the passed in data vector and remove any entry in our data vector
   * that conflicts with the values in the argument.
   * @param duplicatesVector the vector of entries to conflict with
   */
  public void removeDuplicateRows(Vector<String> duplicatesVector)
  {
    // Build a hashmap to lookup duplicates quickly
    Map<String, String> map = new HashMap<String, String>();
    // The map serves as a set of names, and matching uses String equality, so it is
    // case-sensitive.
    Iterator iter = duplicatesVector.iterator();

    while (iter.hasNext())
    {
      String duplicateEntry = (String)iter.next();
      map.put(duplicateEntry, duplicateEntry);
    }
    // Now search all our values and remove the offending rows
    iter = _data.iterator();
    while (iter.hasNext())
    {
      String currEntry = (String)iter.next();
      Object duplicateEntry = map.get(currEntry);
      if (duplicateEntry != null)
      {
        iter.remove();
      }
    }
    // Reset the row count and fire a table changed event for all to see
    setRowCount(_data.size());
    fireTableDataChanged();
  }


  /**
   * Clears the data store in the "_data" Vector Structure
   */
  private void clear()
  {
    _data.clear();
  }

  /**
   * Adds the item to the data store in the "_data" Vector Structure
   * @param tableName the item to add
   */
  private void addDataItem(String tableName)
  {
    _data.add(tableName);
  }

  /**
   * Clears out the contents of the model and sets the only item to be
   * TABLE_CHOOSER_FAILED_TO_LOAD
   */
  public void setFailedStatus()
  {
    String status = ControlsLrb.get("TABLE_CHOOSER_FAILED_TO_LOAD");
    clear();
    addDataItem(status);
    // The status text is stored in _data as an ordinary row.
    setRowCount(1);
    fireTableDataChanged();
  }

  /**
   * Clears out the contents of the model and sets the only item to be
   * TABLE_CHOOSER_LOADING
   */
  public void setLoadingStatus()
  {
    String status = ControlsLrb.get("TABLE_CHOOSER_LOADING");
    clear();
    addDataItem(status);
    setRowCount(1);
    fireTableDataChanged();
  }

  /**
   * Method used to load all available Schemas based on the provided connection. The method loads the Schemas into the data storage structure "_data Vector".
   * @param conn the connection to use to load the schema list from the database
   * @param ownerSchema the schema to leave out of the list
   * @exception Exception if an error occurs
   */
  public void load(Connection conn,
                   String ownerSchema) throws Exception
  {
    // One named parameter fills both NOT IN clauses. UNION merges owners of tables and views
    // without repeats. A null owner makes NOT IN match nothing, which returns an empty list.
    String queryStr =
      "select SCHEMA FROM (\n" + "select DISTINCT(OWNER) SCHEMA from all_tables\n" +
      " where OWNER NOT IN (:owner_schema_param)\n" + "UNION \n" +
      "select DISTINCT(OWNER) SCHEMA from all_views\n" +
      " where OWNER NOT IN (:owner_schema_param))\n ORDER BY SCHEMA";

    // Fields used during DB lookup
    SQLHelper dbms = new SQLHelper();
    try
    {
      dbms.opstmt =
          (OraclePreparedStatement)conn.prepareStatement(queryStr);
      dbms.opstmt.setStringAtName("owner_schema_param", ownerSchema);
      // setup a 100 row prefetch
      dbms.opstmt.setFetchSize(100);
      // Rows are fetched from the database 100 at a time.
      dbms.rs = dbms.opstmt.executeQuery();
      // Loop through all schemas and save them in the internal data vector
      clear();
      while (dbms.rs.next())
      {
        // load clears _data first, so a second call replaces the list.
        String schemaName = dbms.rs.getString("SCHEMA");
        // add the schema to the internal data store
        _data.add(schemaName);
      }

    }
    catch (Exception ex)
    {
      // fall down into the finally where the SQLHelper closes out all database resources
      throw ex;
    }
    finally
    {
      // Close all database resources
      dbms.close();
    }
    setRowCount(_data.size());
  }

  /**
   * Override the getValueAt method to return a schema name value for the given row.
   * 
   * @param row the row to look up
   * @param col the column to look up
   * 
   * @return The object at the given row/column combination
   */
  public Object getValueAt(int row, int col)
  {
    // These checks run only when assertions are enabled, and otherwise a bad row fails in
    // _data.get.
    assert (col >= 0 &&
            col < getColumnCount()) : "column out of bounds!";
    assert (row >= 0 &&
            row < getRowCount()) : "row out of bounds!";
    String schemaName = _data.get(row);
    String data = null;
    switch (col)
    {
    case SCHEMA_NAME:
      data = schemaName;
      break;
    default:
      assert false : "Out of bounds column when accessing list of schemas";
      break;
    }
    return data;
  }
}
