/*
 * Holds what a data viewer needs to show one table or query, and prepares the result-set model
 * that displays it. A constructor either reads the context's current node through initTable or
 * takes the names directly. initTable fills the schema, table and cache names for physical data,
 * logical data, GLM regression, GLM classification and data profile nodes, and picks whether the
 * view starts on the ACTUAL or CACHE source. load opens the connection once and, for GLM nodes,
 * loads the model description; loadModel then asks getQuery for SQL and configures the model.
 * setCurrentSourceOption rebuilds the model and keeps its where and order-by, while close releases
 * both the connection and the model's connection.
 */
package oracle.dmt.dataminer.teditor.data;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

import oracle.dmt.dataminer.mviewer.ModelViewerState1;
import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.DataNode;
import oracle.dmt.dataminer.navigator.DataProfilePhysicalNode;
import oracle.dmt.dataminer.navigator.LogicalDataNode;
import oracle.dmt.dataminer.navigator.PhysicalDataNode;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMRModelNode;
import oracle.dmt.dataminer.navigator.wflownodes.DataProfileNavNode;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.server.model.GeneralizedLinearModelC;
import oracle.dmt.dataminer.server.model.GeneralizedLinearModelR;
import oracle.dmt.dataminer.workflow.dialog.aggregate.AggregateEditExpressionPanel;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.CGeneralizedLinearModelType;
import oracle.dmt.dataminer.workflow.xmlschema.DataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RGeneralizedLinearModelType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Node;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.jdeveloper.db.DatabaseConnections;

/**
 * DataViewerState maintains the state of Data viewer and it also loads table structure
 * from the repository.
 */
public class DataViewerState {
  private Context _context;
  private String _connectionName;
  private ModelViewerState1 _modelViewerState;
  private String _schemaName, _tableName;
  private String _cacheTableName;
  private String _cacheSchemaName;
  private String _selectSQL; //has the SQL that needs to be stacked
  /**
   * Opened lazily by the first load call and reused by later calls; released by close.
   */
  private Connection _conn = null;
  private ODMrResultSetTableModel _resultSetModel;
  private Node _node;

  /**
   * initTable switches this to ACTUAL for GLM nodes, and for other nodes whose cache table name is
   * empty.
   */
  private DataSourceViewOption _currentSourceOption = DataSourceViewOption.CACHE; //default is CACHE
  /**
   * When false, getQuery ignores the source option and always queries the names given to
   * setTableName.
   */
  private boolean _loadFromNode = true;

  /**
   * Reads the node from the context at once, so the context must already hold one of the node
   * types initTable accepts.
   */
  public DataViewerState(Context ctx)
  {
    assert ctx != null : "Context cannot be passed into constructore as a null.";
    this._context = ctx;
    this.initTable();
  }

  /**
   * With loadFromNode false no node is read and only an empty model is created, so the caller
   * supplies the names through setTableName.
   */
  public DataViewerState(Context ctx, boolean loadFromNode)
  {
    assert ctx != null : "Context cannot be passed into constructore as a null.";

    this._context = ctx;
    this._loadFromNode = loadFromNode;

    if (this._loadFromNode)
      this.initTable();
    else
      this._resultSetModel = new ODMrResultSetTableModel();
  }
  
  /**
   * Builds a state without a context. userName is used as a connection name by load, and viewName
   * and tableName become the cache schema and table. With the default CACHE option, a view "V" and
   * table "T" give SELECT * FROM "V"."T".
   */
  public DataViewerState(String userName, String viewName, String tableName) {
    this._connectionName=userName;
    this._context=null;
    this._loadFromNode=true;
    this._resultSetModel = new ODMrResultSetTableModel();
    this._cacheTableName=tableName;
    this._cacheSchemaName=viewName;
  }

  
  /**
   * These names feed getSchema, getName and the manual query used when loadFromNode is false.
   */
  public void setTableName(String viewName, String tableName)
  {
    this._schemaName = viewName;
    this._tableName = tableName;
  }

  /**
   * Chooses the names by node type. Each branch sets the real table for the ACTUAL view and the
   * cache table for the CACHE view.
   */
  private void initTable()
  {
    this._node = this._context.getNode();

    assert (this._node != null) : "Tree Node is null";
    assert ((this._node instanceof PhysicalDataNode) ||
            (this._node instanceof GLMRModelNode) ||
            (this._node instanceof DataProfileNavNode) ||
            (this._node instanceof  GLMCModelNode) ||
            (this._node instanceof LogicalDataNode)) : "Node is not acceptable with Data Viewer";
    // If the connection folder lookup fails, the error is shown in a dialog and setup continues
    // with this still null, so the GLM branches below get a null schema.
    String orclUserName = null;

    try
    {
      orclUserName = ConnectionFolder.getConnectionFolder(this._context).getUserAccountName();
    } catch (Exception e)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, DataLrb.get("DATA_VIEWER_FAILURE_TITLE"),
                                          DataLrb.get("DATA_VIEWER_FAILURE_MESG"), null);
    }

    // A physical node has both a real table and a cache copy; an empty cache name means no copy
    // exists, so the viewer starts on the real table.
    if (this._node instanceof PhysicalDataNode)
    {
      PhysicalDataNode n = (PhysicalDataNode)this._node ;
      this._schemaName = n.getUserName();
      this._tableName = n.getTableName();
      this._cacheTableName = n.getCacheTableName();
      this._cacheSchemaName = n.getCacheSchemaName();

      if (this._cacheTableName.length() == 0)
        this._currentSourceOption = DataSourceViewOption.ACTUAL;
    } else if (this._node instanceof GLMRModelNode)
    {
      // For GLM models the viewer shows the diagnostics table in the connection user's schema;
      // there is no cache table, so the source is forced to ACTUAL.
      RGeneralizedLinearModelType rGLMData =
        (RGeneralizedLinearModelType)((GLMRModelNode)this._node).getRepositoryData();
      this._schemaName = orclUserName;
      this._tableName = rGLMData.getRGeneralizedLinearModelAlgo().getGLMSDIAGNOSTICSTABLENAME();
      this._cacheSchemaName = "";
      this._cacheTableName = "";
      this._currentSourceOption = DataSourceViewOption.ACTUAL;
    } else if (this._node instanceof GLMCModelNode)
    {
      CGeneralizedLinearModelType cGLMData =
        (CGeneralizedLinearModelType)((GLMCModelNode)this._node).getRepositoryData();

      this._schemaName = orclUserName;
      this._tableName = cGLMData.getCGeneralizedLinearAlgo().getGLMSDIAGNOSTICSTABLENAME();
      this._cacheSchemaName = "";
      this._cacheTableName = "";
      this._currentSourceOption = DataSourceViewOption.ACTUAL; 
    }  else if (this._node instanceof LogicalDataNode)
    {
      // A logical node has no table of its own; its ACTUAL view wraps the stacked SQL taken from
      // the workflow.
      LogicalDataNode n = (LogicalDataNode)this._node ;
      this._schemaName = "";
      this._tableName = "";
      this._cacheTableName = n.getCacheTableName();
      this._cacheSchemaName = n.getCacheSchemaName();
      this._selectSQL = getStackedSQL();

      if (this._cacheTableName.length() == 0)
        this._currentSourceOption = DataSourceViewOption.ACTUAL;
    } 
    else if(this._node instanceof DataProfilePhysicalNode){
        // For a data profile, schema and table are the cache names, but getQueryFromActual reads
        // the profile's stats table instead.
        DataProfilePhysicalNode n = (DataProfilePhysicalNode) this._node;
        this._schemaName=n.getCacheSchemaName();
        this._tableName=n.getCacheTableName();
        this._cacheTableName = n.getCacheTableName();
        this._cacheSchemaName = n.getCacheSchemaName();

        if (this._cacheTableName.length() == 0)
        this._currentSourceOption = DataSourceViewOption.ACTUAL;
    }

    // A fresh model is created whatever the node type, so loadModel always has one to configure.
    this._resultSetModel = new ODMrResultSetTableModel();
  }

  /**
   * Finds the workflow that encloses the navigator node, looks up the workflow-model node with the
   * same metadata id, and asks it for its stacked SQL. Returns null when there is no workflow
   * model or no matching node.
   */
  private String getStackedSQL()
  {
    DataNode n = (DataNode)this._context.getNode();
    WorkflowModel wfl = ((WorkflowNode)n.getParent().getAncestor(WorkflowNode.class)).getWorkflowModel();

    if (wfl == null)
      return null;

    AbstractDataNode base = (AbstractDataNode)wfl.findNodeByMetadataId(
                                                 ((DataNodeType)n.getRepositoryData()).getId());
    if (base != null)
      return base.getStackedSQL(wfl);

    return null;
  }

  public String getSchema()
  {
    return this._schemaName;
  }

  public String getName()
  {
    return this._tableName;
  }

  /**
   * Used only when there is no context. A failure is shown in a dialog, and null is returned
   * instead of a connection.
   */
  private Connection getConnectionUsingConnectionName()
  {
    DatabaseConnections dbcs = DatabaseConnections.getInstance();
    Connection c = null;

    try
    {
      c = dbcs.getUniqueConnection(this._connectionName);
    } catch (Exception e)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, DataLrb.get("DATA_VIEWER_FAILURE_TITLE"),
                                          DataLrb.get("DATA_VIEWER_FAILURE_MESG"), null);
    }

    return c;
  }

  /**
   * The connection is obtained and given session fixes only on the first call. loadModel hands
   * this connection to the model when there is no context, so load must run first in that case.
   */
  public void load() throws Exception
  {
    if (this._conn == null)
    {
      if (this._context != null)
        this._conn = Connections.getUniqueConnection(this._context);
      else
        this._conn = getConnectionUsingConnectionName();

      if (this._conn != null)
        ConnectionFolder.setConnectionAlterSessionFixes(this._conn);
    }

    // Only GLM model nodes take this path: their model description is loaded on the same
    // connection before column names are generated.
    if ((!(this._node instanceof PhysicalDataNode)) &&
        ((this._node instanceof GLMRModelNode) ||
         (this._node instanceof  GLMCModelNode)))
    {
      this._modelViewerState = new ModelViewerState1(this._context );
      this._modelViewerState.load(this._conn);

      assert this._modelViewerState.getModelDesc().isGeneralizedLinearModelAlgorithm() :
             "Data Viewer accepts only models of type GLM";

      this.generateTranslationColumnNames();
    }
  }

  /**
   * For physical and GLM nodes whose repository data is a data source node with attributes, lists
   * the columns explicitly, passing each name and alias through addDoubleQuotes. For example,
   * attributes A and B, with B aliased X, in schema S and table T give SELECT A, B AS X FROM
   * "S"."T", with each identifier quoted by that helper.
   */
  private String getQueryFromActual()
  {
    String query = null;

    if ((this._node instanceof PhysicalDataNode) ||
        (this._node instanceof GLMCModelNode) ||
        (this._node instanceof GLMRModelNode))
    {
      Object xmlObj = ((BaseTreeNode)this._node ).getRepositoryData();
      if (xmlObj instanceof DataNodeType)
      {
        DataNodeType dNode = (DataNodeType)xmlObj;

        if (dNode instanceof DataSourceNodeType)
        {
          DataSourceNodeType dSourceNode = (DataSourceNodeType)dNode;
          Attributes attribs = dSourceNode.getAttributes();

          if (attribs != null)
            {
              List attribList = attribs.getAttribute();
              if (attribList != null && !attribList.isEmpty())
                {
                  StringBuilder sql = new StringBuilder();
                  sql.append("SELECT ");

                  boolean firstCol = true;

                  for (Iterator i = attribList.iterator(); i.hasNext();)
                    {
                      AttributeType aType = (AttributeType)i.next();

                      if (!firstCol)
                        sql.append(", ");

                      if (aType.getAlias() != null)
                        sql.append(StringUtils.addDoubleQuotes(aType.getName()) + " AS " +
                                   StringUtils.addDoubleQuotes(aType.getAlias()));
                      else
                        sql.append(StringUtils.addDoubleQuotes(aType.getName()));

                      firstCol = false;
                    }

                  sql.append(" FROM \"" + this.getSchema() + "\".\"" + this.getName() + "\"");

                  query = sql.toString();
                }
            }
        }
      }

      // Falls back to all columns when the repository data is not a data source node or has no
      // attributes.
      if(query==null){
          query = "SELECT * FROM \"" + this.getSchema() + "\".\"" + this.getName() + "\"";
      }
    } else if ((this._node instanceof LogicalDataNode))
      query = "select * from ( " + this._selectSQL + " )";
    else if(this._node instanceof DataProfilePhysicalNode){
        // The stats table name is not qualified by a schema, so it resolves in the connection's
        // current schema.
        DataProfilePhysicalNode n = (DataProfilePhysicalNode) this._node;
        String tableName=n.getStatsTableName();
        query="SELECT * FROM \"" + tableName + "\"";
    } 
    else
      query = "select 'not implemented' as NOT_IMPLEMENTED from dual";

    return query;
  }

  /**
   * The names go inside double quotes, so Oracle matches them case-sensitively and exactly as
   * stored.
   */
  private String getQueryFromCache()
  {
    return "SELECT * FROM \"" + this._cacheSchemaName + "\".\"" + this._cacheTableName + "\"";
  }
  
  private String getQueryFromManual(){
      return "SELECT * FROM \"" + this._schemaName + "\".\"" + this._tableName + "\""; 
  }

  /**
   * For a node-backed state the current source option picks the query builder, and any option
   * other than ACTUAL or CACHE yields an empty string.
   */
  public String getQuery()
  {
      String query;
      if(this._loadFromNode){
          switch (this._currentSourceOption)
          {
          case ACTUAL:
              query = getQueryFromActual();
              break;
          case CACHE:
              query = getQueryFromCache();
              break;
          default:
              query="";
              break;
          }
      } else{
          query = getQueryFromManual();
      }
      
      return query;
  }

  protected void finalize(){
      this.close();
  }

  /**
   * Each close error is ignored, so a failure on the connection still lets the model's connection
   * be closed.
   */
  public void close()
  {
    if (this._conn != null)
    {
      try
      {
        this._conn.close();
      } catch (Exception e)
      {
      }
    }

    if (this._resultSetModel != null)
    {
      try
      {
        this._resultSetModel.closeConnection();
      } catch (Exception e)
      {
      }
    }
  }

  /**
   * DataViewerState.loadModel initializes the result set model.
   */
  public void loadModel() throws Exception
  {
    // Drops any previous result set before the model is set up again.
    this._resultSetModel.setResultSet(null);

    // A context takes precedence; without one the model uses the connection opened by load.
    if (this._context != null)
      this._resultSetModel.setContext(this._context);
    else
      this._resultSetModel.setConnection(this._conn);

    String SQL = this.getQuery();

    // With no query, a one-row message from DUAL is shown in a single wide column of 800.
    if (SQL == null)
    {
      SQL =
          "SELECT '" + DataLrb.get("DATA_VIEWER_ACTUAL_NO_QUERY_AVAILABLE") +"' as MESSAGE FROM DUAL";

      this._resultSetModel.setUseStandardColumnSize(true);
      this._resultSetModel.setStandardColumnSize(800);
    } else
    {
      // Runs the query once, limited to one row, through executeSQL before the model uses it. For
      // example, SELECT * FROM "S"."T" becomes SELECT * FROM (SELECT * FROM "S"."T") where rownum
      // = 1.
      String sqltemp = "SELECT * FROM (" + SQL + ") where rownum = 1";
      AggregateEditExpressionPanel.executeSQL(this._context, sqltemp);
    }
    

    this._resultSetModel.setSql(SQL);
    this._resultSetModel.setBindMap(null);
    this._resultSetModel.setTranslatedColNames(true);
    
    // GLM diagnostic columns get a fixed width of 100 instead of the model's own sizing.
    if ((this._node instanceof GLMRModelNode || this._node instanceof GLMCModelNode)) {
        this._resultSetModel.setUseStandardColumnSize(true);
        this._resultSetModel.setStandardColumnSize(100);
    }
    this._resultSetModel.setThreaded(false);
    this._resultSetModel.setVerticalDisplay(false);

    // -1 means no column is sorted.
    this._resultSetModel.setSortCol(-1);
  }

  public void setResultSetModel(ODMrResultSetTableModel m)
  {
    this._resultSetModel = m;
  }

  public ODMrResultSetTableModel getResultSetModel()
  {
    return this._resultSetModel;
  }

  public void generateTranslationColumnNames() throws Exception
  {
    if (this._modelViewerState.getModelDesc().isClassificationModel() &&
         this._modelViewerState.getModelDesc().isGeneralizedLinearModelAlgorithm())
       {
         GeneralizedLinearModelC c = new GeneralizedLinearModelC();
       }
       else if (this._modelViewerState.getModelDesc().isRegressionModel() &&
        this._modelViewerState.getModelDesc().isGeneralizedLinearModelAlgorithm())
      {
        GeneralizedLinearModelR r = new GeneralizedLinearModelR();
      }
  }

  /**
   * The option is stored before the reload, so it stays changed even if reloadModel throws.
   */
  public void setCurrentSourceOption(DataSourceViewOption o) throws Exception
  {
    this._currentSourceOption = o;
    this.reloadModel();
  }

  /**
   * Only the where and order-by settings carry over to the new model; all other settings are
   * applied again by loadModel.
   */
  public void reloadModel() throws Exception
  {
    String where = this._resultSetModel.getWhere();
    String orderBy = this._resultSetModel.getOrderBy();
    this._resultSetModel = new ODMrResultSetTableModel();

    this._resultSetModel.setWhere(where);
    this._resultSetModel.setOrderBy(orderBy);

    loadModel();
  }

  public DataSourceViewOption getCurrentSourceOption()
  {
    return this._currentSourceOption;
  }
}
