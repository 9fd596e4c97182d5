/*
 * Builds the navigator children of a WorkflowNode. loadChildrenImpl opens the workflow node and,
 * when needed, loads the repository workflow and fills the node's WorkflowModel from it. For each
 * process node, getChildNode maps the xmlschema type to a navigator class and finds or creates the
 * node by URL. The URL is the workflow path plus the node name, with a schema prefix when the
 * table belongs to another schema. Icon and label come from the owning tree node, falling back to
 * the cached owner.
 */
package oracle.dmt.dataminer.navigator;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.net.DMURLFileSystemHelper;
import oracle.dmt.dataminer.navigator.wflownodes.AggregationNodeNav;
import oracle.dmt.dataminer.navigator.wflownodes.ApplyNavNode;
import oracle.dmt.dataminer.navigator.wflownodes.ApplyTextNavNode;
import oracle.dmt.dataminer.navigator.wflownodes.BuildNavNode;
import oracle.dmt.dataminer.navigator.wflownodes.BuildTextNavNode;
import oracle.dmt.dataminer.navigator.wflownodes.BuildTextRefNavNode;
import oracle.dmt.dataminer.navigator.wflownodes.ColumnFilterDetailsNavNode;
import oracle.dmt.dataminer.navigator.wflownodes.ColumnFilterNavNode;
import oracle.dmt.dataminer.navigator.wflownodes.CreateTableNavNode;
import oracle.dmt.dataminer.navigator.wflownodes.DataProfileNavNode;
import oracle.dmt.dataminer.navigator.wflownodes.DataSourceNavNode;
import oracle.dmt.dataminer.navigator.wflownodes.JoinNavNode;
import oracle.dmt.dataminer.navigator.wflownodes.ModelDetailsNavNode;
import oracle.dmt.dataminer.navigator.wflownodes.ModelRefNavNode;
import oracle.dmt.dataminer.navigator.wflownodes.RowFilterNavNode;
import oracle.dmt.dataminer.navigator.wflownodes.SampleNavNode;
import oracle.dmt.dataminer.navigator.wflownodes.TestNavNode;
import oracle.dmt.dataminer.navigator.wflownodes.TransformationNodeNav;
import oracle.dmt.dataminer.navigator.wflownodes.UpdateTableNavNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeRefType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CreateTableNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.FilterDetailsDataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailsDataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RowFilterNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.SampleNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TestNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.WorkflowProcess;
import oracle.ide.Context;
import oracle.ide.explorer.TNode;
import oracle.ide.model.Element;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;

// ------------------------------------------------------------------
// Creates the navigator child nodes of a workflow node, one for
// each node of the workflow process.
// ------------------------------------------------------------------
public class WorkflowNodeFilter extends BaseDeferredFilter
{
  public WorkflowNodeFilter()
  {
    super();
  }
  
  protected java.util.List<Element> loadChildrenImpl(TNode parent) 
                                        throws Exception
  {
    // Remembered in _cachedOwner so getIcon and getShortLabel still have an owner when getOwner
    // returns null.
    if (parent != null)
    {
      _cachedOwner = parent;
    }

    WorkflowNode mn = (WorkflowNode)parent.getData();
    // The connection's user account name, compared with table schemas in getSchemaPrefix.
    String schema = 
      mn.getConnectionFolder().getUserAccountName();
    
    java.util.List<Element> children =  new ArrayList<Element>();
    
    mn.open();
    Workflow wf = (Workflow)mn.getRepositoryData();
    WorkflowProcess wp = wf.getWorkflowProcess();
    
    // The workflow is loaded only when there is no process yet, or it is read-only, and it is not
    // already loaded. Load uses the shared connection, the node's last-saved timestamp and false,
    // then the node's WorkflowModel is filled from the loaded process. Otherwise the current
    // process is used.
    if (wp == null || wf.isReadOnly())
    {
      if (!wf.isLoaded())
      {
        java.sql.Connection c = mn.getConnectionFolder().getSharedConnection();
        wf.load(c, mn.getLastSavedOn(), false);
        wp = wf.getWorkflowProcess();
        
        WorkflowModel wm = mn.getWorkflowModel();
        wm.load(wp, Context.newIdeContext(mn));
        mn.setWorkflowModel(wm);

      }
      else
        wp = wf.getWorkflowProcess();
    }
    List<? extends NodeType> wfNodes = MetaDataHelper.getNodeCollection(wp);
    for (NodeType nt : wfNodes)
    {    
      String prefix = getSchemaPrefix(nt, schema);
      // Example: for workflow path /c/p/wf, a data source node SRC reading a table in schema SALES
      // while the user is HR gets the path /c/p/wf/SALES.SRC.
      BaseTreeNode node = 
        getChildNode(((WorkflowNode)parent.getData()).getURL().getPath() + 
                     "/" + prefix + nt.getName(), 
                     nt,
                     true);  
      node.setRepositoryData(nt);
      node.setParent(getOwner());
      children.add(node);
      // Each child is closed once its data and parent are set, so the returned list holds closed
      // nodes.
      node.close();
    }
    
    return children; 
  }
 
  /**
   * Only data source and update-table nodes can get a prefix, and only when their table's schema
   * differs from the user's schema (case-sensitive equals). All other nodes get an empty prefix.
   */
  private String getSchemaPrefix(NodeType nt, String schema)
  {
    String prefix = "";
    if (nt instanceof DataSourceNodeType)
    {
      DataSourceNodeType dsNT = (DataSourceNodeType)nt;
      prefix = schema.equals(dsNT.getSourceTable().getSchema()) ? "" : 
               dsNT.getSourceTable().getSchema() + ".";
    } else if (nt instanceof UpdateTableNodeType)
    {
      UpdateTableNodeType uNT = (UpdateTableNodeType)nt;
      prefix = schema.equals(uNT.getUpdateTargetTable().getSchema()) ? "" : 
               uNT.getUpdateTargetTable().getSchema() + ".";
    }      
    
    return prefix;
  }
  
  
  /**
   * 
   * @param urlPath - to be used for the nav URL
   * @param nodeType - node creation and initialization is based on type
   * @param create - true to create the node if it does not exist yet
   * @return the navigator node, or null on failure
   * @throws java.lang.Exception
   */
  static public BaseTreeNode getChildNode(final String urlPath, 
                                   final NodeType nodeType,
                                   final boolean create) throws Exception
  {
    BaseTreeNode retNode = null;

    try
    {
      // The URL uses the data miner protocol, so the same path always names the same node in
      // NodeFactory.
      URL childUrl = 
        URLFactory.newURL(DMURLFileSystemHelper.getProtocol(), urlPath);

      Class<? extends BaseTreeNode> nodeClass = null;
      // Checks run in order and the first matching type wins. An unknown type throws, and the
      // catch below prints it and returns null.
      if (nodeType instanceof DataSourceNodeType)
        nodeClass = DataSourceNavNode.class;
      else if (nodeType instanceof ColumnFilterNodeType)
        nodeClass = ColumnFilterNavNode.class;
      else if (nodeType instanceof DataProfileNodeType)
        nodeClass = DataProfileNavNode.class;
      else if (nodeType instanceof BuildNodeType)
        nodeClass = BuildNavNode.class;
      else if (nodeType instanceof ModelNodeType)
        nodeClass = ModelRefNavNode.class;
      else if (nodeType instanceof ModelDetailsDataNodeType)
        nodeClass = ModelDetailsNavNode.class;
      else if (nodeType instanceof ApplyNodeType)
        nodeClass = ApplyNavNode.class;
      else if (nodeType instanceof TestNodeType)
        nodeClass = TestNavNode.class;
      else if (nodeType instanceof JoinNodeType)
        nodeClass = JoinNavNode.class;
      else if (nodeType instanceof AggregationNodeType)
        nodeClass = AggregationNodeNav.class;
      else if (nodeType instanceof TransformationNodeType)
        nodeClass = TransformationNodeNav.class;
      else if (nodeType instanceof CreateTableNodeType)
        nodeClass = CreateTableNavNode.class;
      else if (nodeType instanceof UpdateTableNodeType)
        nodeClass = UpdateTableNavNode.class;
      else if (nodeType instanceof FilterDetailsDataNodeType)
        nodeClass = ColumnFilterDetailsNavNode.class;
      else if (nodeType instanceof SampleNodeType)
        nodeClass = SampleNavNode.class;
      else if (nodeType instanceof RowFilterNodeType)
        nodeClass = RowFilterNavNode.class;
      else if (nodeType instanceof BuildTextNodeType)
        nodeClass = BuildTextNavNode.class;
      else if (nodeType instanceof ApplyTextNodeType)
        nodeClass = ApplyTextNavNode.class;
      else if (nodeType instanceof BuildTextNodeRefType)
        nodeClass = BuildTextRefNavNode.class;
      else
        throw 
          new RuntimeException("Unsupported node type. Please add a handler.");
      
     // With create false, only an existing node is looked up, so the result may be null.
     retNode = 
        create ? (BaseTreeNode)NodeFactory.findOrCreate(nodeClass, childUrl) : 
                 (BaseTreeNode)NodeFactory.find(childUrl);      
     
      // Build nodes get their icon from the build node type on every call, whether the node was
      // found or created.
      if (nodeType instanceof BuildNodeType)
      { 
        BuildNavNode bn = (BuildNavNode)retNode;
        bn.setIcon((BuildNodeType)nodeType);
      }          
    }
    catch (InstantiationException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    } 
     
    return retNode;
  }

  
  public Icon getIcon()
  {
    // Falls back to the owner cached by loadChildrenImpl.
    TNode node = getOwner();  //getOwner() can be null
    if (node == null)
    {
      node = getCachedOwner();
    }  
    // Shows the icon of the owning workflow node's data.
    return node.getData().getIcon();
  }

  
  public String getShortLabel()
  {
    TNode node = getOwner();  //getOwner() can be null
    if (node == null)
    {
      node = getCachedOwner();
    }  
    // Shows the label of the owning workflow node's data.
    return node.getData().getShortLabel();
  }
  
}
