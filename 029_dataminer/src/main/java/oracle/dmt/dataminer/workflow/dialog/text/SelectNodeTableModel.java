/*
 * Backs a four-column table of Build Text nodes (node, project, workflow, status) that can show
 * either the current workflow's nodes or those of every workflow. load clears the visible row list
 * and refills it from one of two sources. Current-workflow rows are built once from the locally
 * open workflow model and then reused from a cache. All-workflow rows are fetched from the server
 * over a fresh connection, with the current workflow's own rows taken from that local cache
 * instead. Callers map a selected table row back to its row detail or node, and loadNodeFromServer
 * fetches a node's full content by its project, workflow and node ids.
 */
package oracle.dmt.dataminer.workflow.dialog.text;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.List;
import java.util.Vector;

import oracle.dmt.dataminer.generated.server.OdmrNodeReference;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.ProjectFolder;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.repository.WorkflowProject;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.model.BuildTextNodeRef;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;

/**
 * 
 * Table model to hold rows that will contain Build Text node information.
 */
public class SelectNodeTableModel extends
GenericBaseTableModel
{
    /**
     * Node type name sent to both server calls, so the reference query and the content fetch only
     * deal with Build Text nodes.
     */
    private static String   BUILD_TEXT_NODE_TYPE = "BuildText";
    /**
     * Rows currently shown; getRowCount and getValueAt read it directly, so every change must be
     * followed by a table-changed event.
     */
    private Vector<BuildTextRowDetail>    _data = new Vector<BuildTextRowDetail>();
    /**
     * Cache of the current workflow's rows, built on the first loadCurrentWorkflowNodes call; null
     * until then.
     */
    private Vector<BuildTextRowDetail>    _currentWorkflowdata = null;
    /**
     * When non-null, loadAllWorkflowNodes copies it into the shown rows instead of querying the
     * server.
     */
    private Vector<BuildTextRowDetail>    _allWorkflowdata = null;
    private BuildTextNodeRef _node;
    private Context  _context;

    private static final int COLUMN_COUNT = 4;

    // Ordinal positions for properties in the row.
    public static final int NODE_NAME = 0;
    public static final int PROJECT_NAME = 1;
    public static final int WORKFLOW_NAME = 2;
    public static final int STATUS = 3;


    // /////////////////////////////////////////////////////////////////////////
    // The column identifiers are little Strings and get initialized in code. //
    // /////////////////////////////////////////////////////////////////////////
    private String[] _columnNames =
    { TextDialogLrb.get("SELECT_NODE_COLUMN_NODE_NAME"),
      TextDialogLrb.get("SELECT_NODE_COLUMN_PROJ_NAME"),
      TextDialogLrb.get("SELECT_NODE_COLUMN_WK_NAME"),
      TextDialogLrb.get("SELECT_NODE_COLUMN_NODE_STATUS")};

    // ///////////////////////////////////////////////////////////////////////////
    // Class constructor                                                         //
    // ---------------------------------------------------------------------------
    // \param
    // context       where the action is invoked
    // ///////////////////////////////////////////////////////////////////////////
    public SelectNodeTableModel(Context context, BuildTextNodeRef node)
    {
        // The row count set below is 0, since _data is still empty here; rows appear only after
        // load.
        super();
        this._node = node;
        this._context = context;
        this.setColumnCount(COLUMN_COUNT);
        this.setRowCount(_data.size());
        this.setColumnIdentifiers(_columnNames);

        initIcons();
    }

    //////////////////////////////////////////////////////////////////////////
    // Hook for column header icons; currently none are set.                //
    //////////////////////////////////////////////////////////////////////////
    private void initIcons()
    {
    } // initIcons

    
    // /////////////////////////////////////////////////////////////////////////
    // Populates the table with the node list                                  //
    // -------------------------------------------------------------------------
    // \throws  Exception   Underlying call may generate an exception          //
    // /////////////////////////////////////////////////////////////////////////
    public void load(WorkflowFilterType workflowFilterType) throws Exception
    {
        // Clearing first means a filter other than the two known values, or null, leaves the table
        // empty.
        this._data.clear();
        if( workflowFilterType == WorkflowFilterType.CURRENT_WORKFLOW ) {
            loadCurrentWorkflowNodes();
        } else if( workflowFilterType == WorkflowFilterType.ALL_WORKFLOWS  ) {
            loadAllWorkflowNodes();
        }
        // Needed because the row count is derived from _data, so the view only learns of the new
        // rows through this event; it is skipped if loading throws, leaving _data partly filled.
        this.fireTableDataChanged();

    }

    public boolean isCurrrentWorkflow(Number wfId ) {
        // Compares long values so ids held in different Number types (for example BigDecimal and
        // Integer) still match; a null wfId throws NullPointerException.
        return getWorkflow().getId().longValue() == wfId.longValue();
    }
    private Workflow getWorkflow() {
        // Expects the context node to be a WorkflowNode whose repository data is a Workflow;
        // anything else fails with ClassCastException.
        Workflow workflow = (Workflow)((WorkflowNode)_context.getNode()).getRepositoryData();
        return workflow;
    }
    private void loadCurrentWorkflowNodes() {
        // Once the cache exists, later calls reuse it, so changes made to the local model after
        // the first load do not show until a new table model is created.
        if( _currentWorkflowdata != null ) {
            _data.addAll( _currentWorkflowdata );
        } else {
            _currentWorkflowdata = new Vector<BuildTextRowDetail>();
            List <BuildTextNodeType> bildNodes = _node.getModel().getDocumentObject().getNodes().getBuildText();
            Workflow workflow = getWorkflow();
            WorkflowProject project = ProjectFolder.getWorkflowProject(_context );
            for(BuildTextNodeType node: bildNodes){
                BuildTextRowDetail row = new BuildTextRowDetail( );
                // Project and workflow come from the context rather than the node, so every row
                // built here carries the same project and workflow.
                row.setProjectId(project.getId() );
                row.setProjectName(project.getName());
                row.setWorkflowId(workflow.getId());
                row.setWorkflowName(workflow.getName());
                row.setNodeId(Integer.valueOf(node.getId()));
                row.setNodeName(node.getName());
                row.setStatus(node.getStatus());
                // Only locally built rows keep the node object itself; server rows get no setNode
                // call.
                row.setNode(node);
                _currentWorkflowdata.add(row );
            }
            _data.addAll(_currentWorkflowdata);
        }

    }

    public BuildTextNodeType getSelectedRowNodeObject(int selectedRow ) {
        // A selection of -1 (nothing selected) or any index past the end returns null instead of
        // throwing.
        if( selectedRow < 0 || selectedRow >= _data.size() )
        return null;
        
        return  _data.get( selectedRow ).getNode();
    }
    public BuildTextRowDetail getSelectedReferenceObject(int selectedRow ) {
        if( selectedRow < 0 || selectedRow >= _data.size() )
        return null;
        
        return  _data.get( selectedRow );
    }

    
    
    private void loadAllWorkflowNodes() throws Exception  {
        Connection connection = null;
        if( _allWorkflowdata != null ) {
            _data.addAll( _allWorkflowdata );
        } else {
          try{
              // Each call opens its own connection, which the finally block closes even when the
              // query or row building throws.
              connection = ConnectionFolder.getConnectionFolder(_context).getUniqueConnection();
              // Only the first array of the query result is read.
              OdmrNodeReference []list = Workflow.getWorkflowNodesReferences(connection, BUILD_TEXT_NODE_TYPE)[0].getArray();
              for( int i=0;i<list.length; i++ ) {
                  OdmrNodeReference ref = list[i];
                  BuildTextRowDetail bRef = new BuildTextRowDetail();
                  // Nodes of the current workflow are added from the local model below
                  if( getWorkflow().getId().longValue() == ref.getWorkflowId().longValue() ) {
                      // Skipped because the same nodes are appended from the local model
                      // afterwards, so each node of the current workflow appears once. For
                      // example, if the current workflow has id 5, every server reference with
                      // workflow id 5 is dropped here.
                      continue;
                  }
                  bRef.setProjectId( ref.getProjectId());
                  bRef.setProjectName( ref.getProjectName());
                  bRef.setWorkflowId(  ref.getWorkflowId() );
                  bRef.setWorkflowName(ref.getWorkflowName());
                  bRef.setNodeId( ref.getNodeId());
                  bRef.setNodeName( ref.getNodeName());
                  // The server returns status as a raw value, which fromValue turns into the enum
                  // used by getValueAt.
                  bRef.setStatus( NodeStatusType.fromValue(ref.getNodeStatus()) ) ;
                  _data.add(bRef);
              }
              // Current-workflow rows come from the cache, which is built from the local model
              // here if the current-workflow view was not loaded earlier.
              loadCurrentWorkflowNodes();
          } finally {
              if( connection != null ) {
                  connection.close();
              }
          }
        }
    }

    public static BuildTextNodeType loadNodeFromServer(BuildTextRowDetail ref, Context context ) throws Exception {
        Connection connection = null;
        BuildTextNodeType node = null;
          try{
              connection = ConnectionFolder.getConnectionFolder(context).getUniqueConnection();
              // Ids are turned into BigDecimal through longValue, so any Number type is accepted,
              // but a fractional part would be dropped.
              Object nodeO = Workflow.getWorkflowNodeContent(connection, BUILD_TEXT_NODE_TYPE, BigDecimal.valueOf(ref.getProjectId().longValue()) ,
                      BigDecimal.valueOf(ref.getWorkflowId().longValue()), BigDecimal.valueOf(ref.getNodeId().longValue()));
              // Anything other than a Build Text node, including null, makes the method return
              // null.
              if( nodeO instanceof BuildTextNodeType ) {
                  node = (BuildTextNodeType)nodeO;
              }
          } finally {
              if( connection != null ) {
                  connection.close();
              }
          }
        return node;

    }

        
    // /////////////////////////////////////////////////////////////////////////
    // Returns the cell value at rowIndex and colIndex                         //
    // -------------------------------------------------------------------------
    // \param   rowIndex    row index                                          //
    // \param   colIndex    col index                                          //
    // \returns String for the row and col specified                           //
    // /////////////////////////////////////////////////////////////////////////
    public Object getValueAt(int rowIndex, int colIndex)
    {
        assert(colIndex >= 0 && colIndex < this.getColumnCount()) : "column out of bounds!";
        assert(rowIndex >= 0 && rowIndex < this.getRowCount()) : "row out of bounds!";

        // Guards calls when asserts are disabled and the table is empty.
        if (getRowCount() == 0) {
            // With asserts disabled, a row index past the end of a non-empty table still throws
            // from Vector.get.
            return null;
        }
        BuildTextRowDetail currentRow =
                _data.get(rowIndex);

        Object currentObject = null;

        switch (colIndex)
        {
            case NODE_NAME :
                currentObject = currentRow.getNodeName();
                break;
            case PROJECT_NAME :
                currentObject = currentRow.getProjectName();
                break;
            case WORKFLOW_NAME :
                currentObject = currentRow.getWorkflowName();
                break;
            case STATUS :
                // A null status gives an empty cell instead of a translated label.
                if( currentRow.getStatus() != null )
                        currentObject = WorkflowUtils.getTranslatedNodeStatus(currentRow.getStatus());
                else
                    currentObject = null;
                break;

            default :
                assert(false) : "Out of bounds column when table";
        }
        return currentObject;
    }

    public BuildTextRowDetail getRowDetailAt(int selectedRow) {
        // Unlike getSelectedReferenceObject, this has no bounds check, so -1 or an index past the
        // end throws ArrayIndexOutOfBoundsException.
        return  _data.get(selectedRow);
    }

    // No column is editable; the row lookup is kept for its bounds behaviour.
    public void setValueAt(Object value, int rowIndex, int colIndex)
    {
        BuildTextRowDetail currentRow =
                _data.get(rowIndex);
    }

    // /////////////////////////////////////////////////////////////////////////
    // Returns the class of the object at column #i.                           //
    // -------------------------------------------------------------------------
    // \param   i           column #                                           //
    // /////////////////////////////////////////////////////////////////////////
    public Class getColumnClass(int i) {
        // Uses the first row to pick the class; with no rows or a null first-row value it falls
        // back to Object.
        Object value = getRowCount() > 0 ? getValueAt(0, i) : null;
        return value != null ? value.getClass() : Object.class;
    }

    public int getRowCount()
    {
        // Field initializers run only after the super() call, so any call made during superclass
        // construction would find _data still null.
        if (_data == null)
        {
            return 0;
        }else
            return _data.size();
    } // getRowCount


    /**
     * @param rowIndex
     *            0-based
     * @param colIndex
     *            0-based
     * @return false for the node, project, workflow and status columns
     */
    public boolean isCellEditable(int rowIndex, int colIndex)
    {
        switch (colIndex)
        {
            case PROJECT_NAME:
            case WORKFLOW_NAME:
            case NODE_NAME:
            case STATUS:
                return false;

            default:
                // Reached only for indexes outside the four declared columns.
                return true;
        }
    } // isCellEditable

} // SelectNodeTableModel
