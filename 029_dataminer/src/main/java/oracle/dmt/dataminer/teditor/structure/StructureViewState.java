/*
 * Loads the column structure of a database table (name, data type, length, precision, scale and
 * column id) into a StructureViewTableModel for the structure view. A state object is built either
 * from an IDE context, whose data node supplies the table and schema names, or from an explicit
 * connection name, schema and table. load() then picks one source: a dictionary query on
 * all_tab_columns when a table name is known, a user_tab_columns query for data profile statistics
 * tables, or a stored procedure that describes the node's stacked workflow SQL. Each query path
 * opens its own connection and closes it in a finally block, and _tableModel stays null until one
 * of them succeeds, so getTableModel and getFilteredRows depend on an earlier successful load.
 */
package oracle.dmt.dataminer.teditor.structure;

import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.DataNode;
import oracle.dmt.dataminer.navigator.PhysicalDataNode;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.navigator.wflownodes.DataProfileNavNode;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.DataNodeType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Node;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/**
 * StructureViewState is the state class for the StructureView
 *
 */
public class StructureViewState
{
  
  /**
   * Constructor
   * @param context required for DB connections
   */
  public StructureViewState(Context context)
  {
    super();
    assert context != null : "Context cannot be passed into constructore as a null.";
    
    _context = context;
    // Resolves the table and schema names right away from the context's node, so load() can run
    // without any further setup.
    initTable();
  }
  
  /**
   * When loadFromNode is false, _node stays null, so load() goes straight to reload() using
   * whatever names setTableName supplies, while connections still come from the context.
   */
  public StructureViewState(Context context, boolean loadFromNode)
  {
    super();
    assert context != null : "Context cannot be passed into constructore as a null.";
    
    _context = context;
    _loadFromNode = loadFromNode;
    
    if(_loadFromNode)
    {
      initTable();
    }
  }
  
  /**
   * Constructor
   * @param connectionName
   */
  public StructureViewState( String connectionName, String schemaName, String tableName)
  {
      // With no context and no node, load() always takes the reload() path, and connections come
      // from the named database connection.
      super();

      _context = null;
      _loadFromNode = false;

      _connectionName = connectionName;
      _cacheTableName = tableName;
      _cacheSchemaName = schemaName;
  }
 
  public StructureViewTableModel getTableModel()
  {
    return _tableModel;
  }
  
  /** Initialize the table and fill in the value for the within the table */
  private void initTable()
  {
    // Takes the node from the context and reads the cache table and schema names from it; if the
    // cache name is null or empty and the node is a PhysicalDataNode, it falls back to the table
    // name and user name from the node's data object.
    _node = _context.getNode();
    assert(_node != null) : "Tree Node is not null";
    assert(_node instanceof DataNode) : "Node is not of type DataNode";
    
    Object data = null;
    if(_node instanceof DataNode)
    {
      DataNode dataNode = (DataNode) _node;
      _cacheTableName = dataNode.getCacheTableName();
      _cacheSchemaName = dataNode.getCacheSchemaName();
      if((_cacheTableName == null || _cacheTableName.length() == 0) && _node instanceof PhysicalDataNode) {
         PhysicalDataNode nodeData = (PhysicalDataNode)_node.getData();
         _cacheTableName = nodeData.getTableName();
         _cacheSchemaName = nodeData.getUserName();
      }
    }
  }
  
  
  public String getSchema() {
      return _cacheSchemaName;
  }
  
  public String getName() {
      return _cacheTableName;
  }

  /**
   * Only takes effect when _node is null, because load() re-reads both names from the data node on
   * every call and overwrites these values.
   */
  public void setTableName(String cacheSchemaName, String cacheTableName) {
      _cacheSchemaName = cacheSchemaName;
      _cacheTableName = cacheTableName;
  }
  
  /**
   * Gets a new model with only those columns that match the filter and category.
   * @param filter
   * @param category
   * @return the filtered model
   */
  public StructureViewTableModel getFilteredRows(String filter, int category) throws Exception
  {                                      
    // Delegates to the current model, so a load must have succeeded first; the result is a new
    // model and this state's model is left unchanged.
    return _tableModel.getFilteredRows(filter, category);
  }
  
  /**
   * Sources are tried in a fixed order: no node means reload(); a cache table name means reload();
   * a DataProfileNavNode means its statistics table; otherwise the column metadata comes from
   * describing the stacked workflow SQL.
   */
  public void load()
       throws Exception
  {
      // If we don't have a node, just reload
      if(_node == null) {
          reload();
          return;
      }
      
      // Re-reading the names here replaces any value set earlier through setTableName or
      // initTable.
      DataNode dataNode = (DataNode)_node;
      _cacheTableName = dataNode.getCacheTableName();
      _cacheSchemaName = dataNode.getCacheSchemaName();

      // If Cache contains a table, we use that.
      if(_cacheTableName != null &&_cacheTableName.length()  != 0) {
          reload();
          return;
      }

      // Special Case for DataProfile Nodes
      Object data = _node.getData();
      // The statistics table is looked up by name alone in user_tab_columns, that is, in the
      // schema of the connecting user.
      if(data instanceof DataProfileNavNode) {
          String statsTableName = ((DataProfileNavNode)data).getStatsTableName();
          reloadStatsTable(statsTableName);
          return;
      }
      
      // Finally check to see if we can get some meta-data from the node.
      getMetaData();
  }
  
    @Override
    protected void finalize()
    {
      // close() has an empty body, so finalization releases nothing; connections are already
      // closed at the end of each load method.
      close();
    }
    
    /**
     * Currently nothing is closed here; connections are closed after each load.
     */
    public void close()
    {
    }
      
    /**
     * Reload executes the SQL for the model and loads up results
     */
    public void reload() throws Exception {

        Connection connection = null;
        // Both binds are compared as-is with no case folding, and ORDER BY COLUMN_ID returns the
        // rows in the table's declared column order.
        String sqlText = " SELECT COLUMN_NAME,\n" +
          "  DATA_TYPE        ,\n" +
          "  DATA_LENGTH      ,\n" +
          "  DATA_PRECISION   ,\n" +
          "  DATA_SCALE ,\n" +
          "  COLUMN_ID \n" +
          "   FROM all_tab_columns\n" + 
          "  WHERE TABLE_NAME = ? AND \n" +
          "  OWNER = ? \n" +
          " ORDER BY COLUMN_ID ASC";

    
        SQLHelper sqlHelper = new SQLHelper();
        Vector data = new Vector();
    
        try
        {
            // If the named connection cannot be obtained, getConnectionUsingConnectionName returns
            // null, and the prepareStatement call below then throws, which propagates to the
            // caller.
            if(_context != null)
                // Get a unique connection.
                connection = Connections.getUniqueConnection(_context);
            else
                connection = getConnectionUsingConnectionName();
                
            sqlHelper.pstmt = connection.prepareStatement(sqlText);
            sqlHelper.pstmt.setString(1, _cacheTableName);
            sqlHelper.pstmt.setString(2, _cacheSchemaName);
            // A fetch size of 1000 lets wide tables come back in few round trips.
            sqlHelper.pstmt.setFetchSize(QUERY_BATCH_SIZE);
            sqlHelper.pstmt.execute();
            
            String columnName = null;
            String dataType= null;
            Integer length = null;
            Integer precision = null;
            Integer scale = null;
            Integer column_id = null;
            
            sqlHelper.rs = sqlHelper.pstmt.getResultSet();
            while(sqlHelper.rs.next())
            {
                // Get Data from the table
                columnName = sqlHelper.rs.getString("COLUMN_NAME");
                dataType= sqlHelper.rs.getString("DATA_TYPE");
                // getInt returns 0 for SQL NULL, so a column with no precision or scale shows 0
                // rather than a blank cell.
                length = new Integer(sqlHelper.rs.getInt("DATA_LENGTH"));
                precision = new Integer(sqlHelper.rs.getInt("DATA_PRECISION"));
                scale = new Integer(sqlHelper.rs.getInt("DATA_SCALE"));
                column_id = new Integer(sqlHelper.rs.getInt("COLUMN_ID"));
                
                // Push into the table
                data.add(new ColumnDataRow(columnName, dataType, length, precision, scale, column_id));
            
            }
            
            // The model is replaced only after every row has been read, so a failure part-way
            // through keeps the previous model.
            _tableModel = new StructureViewTableModel(data);
            
        }
        catch(Exception e)
        {

            throw e;
        }
        finally
        {
            // The statement helper is closed before the connection that owns it, on both the
            // success and the failure paths.
            sqlHelper.close();
            if (connection != null)
                connection.close();
        }
    }
    
      /**
       * Works the same way as reload() but queries user_tab_columns with a single table-name bind,
       * so no owner is given.
       */
      public void reloadStatsTable(String statsTableName) throws Exception
      {

          Connection connection = null;
          String sqlText = " SELECT COLUMN_NAME,\n" +
            "  DATA_TYPE        ,\n" +
            "  DATA_LENGTH      ,\n" +
            "  DATA_PRECISION   ,\n" +
            "  DATA_SCALE ,\n" +
            "  COLUMN_ID \n" +
            "   FROM user_tab_columns\n" + 
            "  WHERE TABLE_NAME = ? \n" +
            " ORDER BY COLUMN_ID ASC";

      
          SQLHelper sqlHelper = new SQLHelper();
          Vector data = new Vector();
      
          try
          {
              if(_context != null)
                  // Get a unique connection.
                  connection = Connections.getUniqueConnection(_context);
              else
                  connection = getConnectionUsingConnectionName();
                  
              sqlHelper.pstmt = connection.prepareStatement(sqlText);
              sqlHelper.pstmt.setString(1, statsTableName);
              sqlHelper.pstmt.setFetchSize(QUERY_BATCH_SIZE);
              sqlHelper.pstmt.execute();
              
              String columnName = null;
              String dataType= null;
              Integer length = null;
              Integer precision = null;
              Integer scale = null;
              Integer column_id = null;
              
              sqlHelper.rs = sqlHelper.pstmt.getResultSet();
              while(sqlHelper.rs.next())
              {
                  // Get Data from the table
                  columnName = sqlHelper.rs.getString("COLUMN_NAME");
                  dataType= sqlHelper.rs.getString("DATA_TYPE");
                  length = new Integer(sqlHelper.rs.getInt("DATA_LENGTH"));
                  precision = new Integer(sqlHelper.rs.getInt("DATA_PRECISION"));
                  scale = new Integer(sqlHelper.rs.getInt("DATA_SCALE"));
                  column_id = new Integer(sqlHelper.rs.getInt("COLUMN_ID"));
                  
                  // Push into the table
                  data.add(new ColumnDataRow(columnName, dataType, length, precision, scale, column_id));
              
              }
              
              _tableModel = new StructureViewTableModel(data);
              
          }
          catch(Exception e)
          {

              throw e;
          }
          finally
          {
              sqlHelper.close();
              if (connection != null)
                  connection.close();
          }
      }
    

    /**
     * On failure it shows an error dialog and returns null instead of throwing, so callers receive
     * a null connection.
     */
    private Connection getConnectionUsingConnectionName() {
        DatabaseConnections dbconns = DatabaseConnections.getInstance();
        Connection retCon = null;
        
        try {
            retCon = dbconns.getUniqueConnection(_connectionName);
        } catch (Exception ecs) {
            ExceptionDialog.showExceptionDialog(
                    Ide.getMainWindow(),
                    ecs,
                    StructureLrb.get("TABLE_STRUCTURE_EDITOR_FAILURE_TITLE"),
                    StructureLrb.get("TABLE_STRUCTURE_EDITOR_FAILURE_MESG"),
                (String)null);
        }
        
        return retCon;
    }

    /**
     * Climbs from the node's parent to the enclosing WorkflowNode, then finds the workflow model
     * node by the repository metadata id; it returns null when either the model or that node is
     * missing.
     */
    private String getStackedSQL() {
       
        DataNode dataNode = (DataNode)_node;

        // Get the stacked sql from the Workflow Model.
        WorkflowModel wfModel = ((WorkflowNode)dataNode.getParent().getAncestor(WorkflowNode.class)).getWorkflowModel();        
        if(wfModel == null)
        {
             return null;
        }
         
        AbstractDataNode abstractNode = (AbstractDataNode) wfModel.findNodeByMetadataId(((DataNodeType) dataNode.getRepositoryData()).getId());
       if(abstractNode == null)
       {
            return null;
       }
       
        // Get the Stacked SQL
        return abstractNode.getStackedSQL(wfModel);
    }
    
    /**
     * Returns early without touching _tableModel when there is no stacked SQL; for example, with a
     * stacked SQL of "SELECT a FROM t" the text sent to the procedure is "SELECT * FROM ( SELECT a
     * FROM t)".
     */
    private void getMetaData() throws Exception {
        
        Connection connection = null;
        Vector data = new Vector();
        
        // Get the stacked sql from the node
        String sql = getStackedSQL();
        if(sql == null) {
            return;
        }
        StringBuilder sb = new StringBuilder("SELECT * FROM ( ");
        sb.append(sql);
        sb.append(")");

        try
        {
            if(_context != null)
                connection = Connections.getUniqueConnection(_context);
            else
                connection = getConnectionUsingConnectionName();
            
            // The session adjustments are applied before the procedure call so that the
            // description runs under them.
            ConnectionFolder.setConnectionAlterSessionFixes(connection);
            
            // Create parms for calling procedure
            ArrayDescriptor ARRAY_IN_NAMES_DESC = ArrayDescriptor.createDescriptor
            (
                "ODMR_OBJECT_NAMES",
                connection
            );
            
            ArrayDescriptor ARRAY_IN_IDS_DESC = ArrayDescriptor.createDescriptor
            (
              "ODMR_OBJECT_IDS",
              connection
            );
            
            ARRAY input_names =
                   new ARRAY( ARRAY_IN_NAMES_DESC, connection, new String[]{} );
            ARRAY input_ids =
                   new ARRAY( ARRAY_IN_IDS_DESC, connection, new String[]{} );

            ARRAY output_ids1 =
                   new ARRAY( ARRAY_IN_IDS_DESC, connection, new String[]{} );
            ARRAY output_ids2 =
                   new ARRAY( ARRAY_IN_IDS_DESC, connection, new String[]{} );
            ARRAY output_ids3 =
                   new ARRAY( ARRAY_IN_IDS_DESC, connection, new String[]{} );
        
            // Gather the meta data from the procedure call
            OracleCallableStatement ocs = (OracleCallableStatement)connection.prepareCall("{call ODMR_UTIL.DESCRIBE_SQL_EXPRESSION(?,?,?,?,?,?)}");
        
           // Set the expression
           ocs.setCharacterStream(1, new StringReader(sb.toString()), sb.length());
           ocs.setArray(2, input_names);
           ocs.setArray(3, input_ids);
           ocs.setArray(4, output_ids1);
           ocs.setArray(5, output_ids2);
           ocs.setArray(6, output_ids3);
        
           // Parameters 2 and 3 come back as name collections (column names and types), and
           // parameters 4 to 6 as id collections (lengths, precisions and scales).
           ocs.registerOutParameter(2, OracleTypes.ARRAY, "ODMR_OBJECT_NAMES");
           ocs.registerOutParameter(3, OracleTypes.ARRAY, "ODMR_OBJECT_NAMES");
           ocs.registerOutParameter(4, OracleTypes.ARRAY, "ODMR_OBJECT_IDS");
           ocs.registerOutParameter(5, OracleTypes.ARRAY, "ODMR_OBJECT_IDS");
           ocs.registerOutParameter(6, OracleTypes.ARRAY, "ODMR_OBJECT_IDS");
        
           ocs.execute();

           // The five outputs are parallel arrays indexed by column, and the loop length follows
           // the names array; rows get a null column id because the procedure returns none.
           String[] columnNames =(String[])((String[])ocs.getARRAY(2).getArray());
           String[] columnTypes =(String[])((String[])ocs.getARRAY(3).getArray());
           BigDecimal[] lengths =(BigDecimal[])((BigDecimal[])ocs.getARRAY(4).getArray());
           BigDecimal[] precisions =(BigDecimal[])((BigDecimal[])ocs.getARRAY(5).getArray());
           BigDecimal[] scales =(BigDecimal[])((BigDecimal[])ocs.getARRAY(6).getArray());
           
           String columnName;
           String columnType;
           int length, precision, scale;
           for(int i = 0; i < columnNames.length; i++) {
               columnName = columnNames[i];
               columnType = columnTypes[i];
               length = lengths[i].intValue();
               precision = precisions[i].intValue();
               scale = scales[i].intValue();
               data.add(new ColumnDataRow(columnName, columnType,
                                          length,precision,scale, null));
           }
        } catch (Exception e) {
            throw e;
        } finally {
            if (connection != null)
                connection.close();
        }
        
        // Reached only after the try block completes without an exception, so a failed call leaves
        // the previous model in place.
        _tableModel = new StructureViewTableModel(data);
    }
 
    /**
     * Null until a load succeeds; each load replaces it with a new model instead of changing it in
     * place.
     */
    private StructureViewTableModel _tableModel = null;
    private Context _context;
    private String _connectionName;
    private static final int QUERY_BATCH_SIZE = 1000;
    /**
     * Set to true by default, but only the context-and-flag constructor reads it; the other
     * constructors either set the node directly or leave it null.
     */
    private boolean _loadFromNode = true;
    private String _cacheTableName;
    private String _cacheSchemaName;
    private Node _node;
}
