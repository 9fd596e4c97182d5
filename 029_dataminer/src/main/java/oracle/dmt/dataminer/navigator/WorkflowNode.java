/*
 * Shows a data-mining workflow as a navigator node whose diagram is drawn by an SDM engine over a
 * WorkflowModel. The repository Workflow held as repository data supplies the read-only state. It
 * also does the saving, exporting and unloading, and both save and export pass it the node's
 * _lastSavedOn. Save and export run in a non-cancelable ProgressRunnable worker, and a successful
 * save stores the timestamp the repository returns. A per-node session connection runs with
 * auto-commit off until closeSessionConnection commits and closes it. The static delete removes
 * workflows in the repository first, then closes each node and detaches it from its ProjectFolder
 * on the event dispatch thread.
 */
package oracle.dmt.dataminer.navigator;

import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.util.IlvXMLConnector;

import java.awt.EventQueue;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.diagram.sdm.undo.ContextNodeUndoStateHelper;
import oracle.diagram.sdm.undo.SDMUndoFilter;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Element;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.Node;
import oracle.ide.navigator.NavigatorWindow;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

import org.w3c.dom.Document;

public class WorkflowNode  
  extends    AbstractSDMEngineNode 
  implements DataMinerNode
{
  /**
   * Shared by every instance and loaded on the first getIcon call.
   */
  private static Icon     _icon; 
  private        BigDecimal        _id;
  private        TNode   _parent    = null;
  private        Object  _reposObj  = null;
  private        WorkflowModel _wfModel = null;
  private        ConnectionFolder _connFolder = null; 
  /**
   * Starts at the epoch (0 ms) until setLastSavedOn or a successful save replaces it. It is handed
   * to Workflow.save and Workflow.export here and to Workflow.load by the child filter.
   */
  private        Timestamp _lastSavedOn = new Timestamp(0);
  /**
   * Set by setSessionConnection and used by save. closeSessionConnection commits it, closes it and
   * clears it.
   */
  private Connection sessionConnection = null;
  
  public WorkflowNode()
  {
    super();
  }
    
  public WorkflowNode(URL url)
  {
    super(url);
  }
 
  public void setWorkflowModel(WorkflowModel wfModel)
  {
    _wfModel = wfModel;
  }
  
  public WorkflowModel getWorkflowModel()
  {
    return _wfModel;
  }
  
  public boolean isDeleteable() 
  {
    return true;
  }
  
  public boolean mayHaveChildren()
  {
    return true;
  }
  
  
  /**
   * Called whenever a node needs to be set to read-only or read-write.
   * @param toReadOnly true sets it to read-only, false to read-write.
   * @return Always true, indicating that this a read-only-able node.
   */
  public boolean setReadOnly(final boolean toReadOnly)
  {
    try
    {
      // The null check only guards that a model exists. The model used below is fetched again
      // through WorkflowUtils rather than taken from the field.
      if (_wfModel == null)
      {
        RuntimeException ex = 
          new RuntimeException("Cannot setReadOnly because WorkflowModel " + 
                               "has not been initialized");
        throw ex;
      }

      _wfModel = WorkflowUtils.getWorkflowModel(this);
      // The model's editable flag is the inverse of toReadOnly. NON_EDITABLE and READ_ONLY are set
      // or cleared together so the IDE attributes match the model.
      _wfModel.setEditable(!toReadOnly);
      if (toReadOnly)
        getAttributes().set(ElementAttributes.NON_EDITABLE | ElementAttributes.READ_ONLY);
      else
        getAttributes().unset(ElementAttributes.NON_EDITABLE | ElementAttributes.READ_ONLY);
    }
    catch (Exception ex)
    {
      // Any failure, including the uninitialized-model exception above, is only printed, and the
      // method still returns true.
      ex.printStackTrace();  
    }
    
    return true;
  }
  
  /**
   * Called to find out if a node is read-only.
   * @return true if read-only, false otherwise.
   */
  @Override
  public boolean isReadOnly() 
  {
    // The answer comes from the repository Workflow, not from the attributes set in setReadOnly.
    // Repository data must therefore be set before this is called.
    Workflow wf = (Workflow) getRepositoryData();
    return wf.isReadOnly();
  }
  
  public Timestamp getLastSavedOn()
  {
    return _lastSavedOn;
  }
  
  
  public void setLastSavedOn(Timestamp lastSavedOn)
  {
    _lastSavedOn = lastSavedOn;
  }
  
  /**
   * Resolves the workflow for a context: the node itself if it is a WorkflowNode, otherwise the
   * nearest WorkflowNode ancestor of its parent. Returns null when there is no node, the node is
   * not a DataMinerNode, or it is a Connections, ConnectionFolder or ProjectFolder, since these
   * sit above workflows.
   */
  public static WorkflowNode getWorkflowNode(Context context)
  {
    WorkflowNode retNode = null;
      
    Node node = context.getNode();
    // A node that is not a DataMinerNode has no navigator parent to search, so null is returned.
    if (node != null && !(node instanceof DataMinerNode)) return null;
    DataMinerNode archivedNode = (DataMinerNode)node;

    if (node == null)
    {
      return null;
    } else if (node instanceof Connections)
    {
      return null;
    } else if (node instanceof ConnectionFolder)
    {
      return null;
    } else if (node instanceof ProjectFolder)
    {
       return null;
    } else if (node instanceof WorkflowNode)
    {
      retNode = (WorkflowNode)node;
    } else
    {
      //the node may lie below a workflow node, so look for
      //the nearest WorkflowNode ancestor.
      Element ancestor = archivedNode.getParent().getAncestor(WorkflowNode.class);
      if (ancestor != null && ancestor instanceof WorkflowNode)
      {
        retNode = (WorkflowNode)ancestor;
      }
    }

    return retNode;
  }
  
  
    @Override
    public Icon getIcon() 
    {
        // Resolved once from the resource bundle key, then cached in the static field.
        if (_icon == null)
            _icon = 
            UIResourceHelper.getImageIcon(this.getClass(), 
                                      DataminerNavigatorLrb.get("WORKFLOW_NODE_ICON"));
        return _icon;
    }
  
  public Connection getSessionConnection()
  {
    return sessionConnection;
  }
  
  public void setSessionConnection(Connection c)
  {
    sessionConnection = c;
    try
    {
      // With auto-commit off, work on this connection stays uncommitted until
      // closeSessionConnection commits it. A failure here is shown in an exception dialog instead
      // of being thrown.
      sessionConnection.setAutoCommit(false);
    }  
    catch (Exception ex)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex);
    }
  }
  
  public void closeSessionConnection()
  {
    if (sessionConnection == null)
    {
      return;
    }  
    
    try
    {
      Connection c = sessionConnection;
      // The field is cleared before commit and close. If either of them fails, the node still
      // holds no connection, and a repeated call returns at once.
      sessionConnection = null;
      // Pending work is committed and auto-commit is restored before the connection is closed.
      c.commit();
      c.setAutoCommit(true);
      c.close();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
    
  protected void renameImpl(URL old, URL newName) throws IOException
  { }

  
  protected void saveImpl() throws IOException
  {
    // Saves from the IDE are never forced. On failure, _lastSavedOn keeps its previous value.
    boolean force = false;
    try
    {
      _lastSavedOn = save(force);      
    }  
    catch (Exception ex)
    {
      // Only a SQLException with exactly this error code is reported as a lock held by another
      // user. Every other exception goes to the generic exception dialog.
      if (ex instanceof SQLException && ((SQLException)ex).getErrorCode() == 00000)
      {
        MessageDialog.error(Ide.getMainWindow(),
                            "The document is currently locked by another user.",
                            "Oracle Data Miner",
                            null);
      }  
      else
      {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex);      
      } 
    }    
  }
  
  
  /**
   * Runs Workflow.save in a non-cancelable progress worker and returns the timestamp the worker
   * recorded. If doWork never assigned it, the result is null.
   */
  private Timestamp save(boolean force) throws Exception
  {
    class Worker extends ProgressRunnable
    {
      private boolean _canceled;
      /**
       * The repository object is captured when the Worker is constructed, that is, when save is
       * called.
       */
      private final Workflow wf = (Workflow)getRepositoryData();
      protected Timestamp newLastSavedOn = null;
      
      @Override
      protected Object doWork() throws Exception 
      {
        // Uses the node's session connection, its current last-saved timestamp and the caller's
        // force flag.
        newLastSavedOn = wf.save(sessionConnection, _lastSavedOn, force);
        return Boolean.TRUE;
      }
      protected void finish(Object result) { }
      @Override
      protected void doCancel() 
      {
        super.doCancel();
        _canceled = true;
      }
      public boolean isCanceled() { return _canceled; }
    }
    
    Worker worker = new Worker();
    worker.setTitle(WorkflowEditorLrb.get("SAVE_WORKFLOW"));
    worker.setMessage(WorkflowEditorLrb.get("SAVE_WORKFLOW_DESCR"));
    worker.setCancelable(false);
    worker.start(true);
    
    CommandProcessor.getInstance().flush(this);
    return worker.newLastSavedOn;
    
  } 
 
  /**
   * The order is: base close, then unload the repository workflow, then stop job monitoring in
   * every WorkflowEditor open on this node, then drop the model.
   */
  @Override
  protected void closeImpl() throws IOException
  {
    super.closeImpl();

    Workflow wf = (Workflow)getRepositoryData();
    wf.unload();

    java.util.List<?> editors =
      EditorManager.getEditorManager().findEditors(Context.newIdeContext(this));

    for (Object editor : editors)
    {
      if (editor instanceof WorkflowEditor)
      {
        ((WorkflowEditor)editor).stopJobMonitoring();
      }
    }
    
    // With the model cleared, the next createModel builds a fresh WorkflowModel. Until then
    // setReadOnly only prints its exception.
    setWorkflowModel(null);    
  }
  
  
  @Override
  protected void openImpl() throws IOException 
  {
    super.openImpl();
  }
  
  /**
   * Keys are the workflows to remove, each paired with a connection. An empty map returns at once.
   * If Workflow.delete throws, no node is closed or removed.
   */
  static public void delete(final Map<WorkflowNode, Connection> jobsAndCons) throws Exception
  {
    if (jobsAndCons.values().size() == 0) return;
   
    // The whole map is passed once, so Workflow.delete removes all entries in a single call.
    Workflow.delete(jobsAndCons);
    for (final WorkflowNode wfNode : jobsAndCons.keySet())
    {
      // The node is closed before it is detached from its project folder.
      closeNode(wfNode);
      removeNodeFromProject(wfNode);
    }
  }

  
  /**
   * Runs close on the event dispatch thread, and invokeAndWait blocks a caller on any other thread
   * until it finishes. Errors are printed, not rethrown.
   */
  static private void closeNode(final WorkflowNode wfNode)
  {
    try
    {
      if (!EventQueue.isDispatchThread())
      {
       SwingUtilities.invokeAndWait(new Runnable() 
                                     { 
                                       @Override
                                       public void run() 
                                       {
                                         try
                                         {
                                           wfNode.close(); 
                                         }
                                         catch (IOException e){e.printStackTrace();}
                                       }
                                     }); 
      }
      else
      {
         wfNode.close();   
      }
    } 
    catch (Exception e)
    {e.printStackTrace();}
  }
  
  
  /**
   * Remove the WorkflowNode from its parent ProjectFolder.
   *   
   */
  static private void removeNodeFromProject(final WorkflowNode wfNode)
  {
    // Both branches do the same steps. Off the dispatch thread they are run through invokeAndWait
    // so the tree is changed on the dispatch thread before this method returns.
    if (!EventQueue.isDispatchThread())
    {
      try
      {
        SwingUtilities.invokeAndWait(new Runnable()
                                    { 
                                      @Override
                                      public void run() 
                                      {
                                      if (wfNode.getParent() == null) return;  //this object is no longer part of the navigator tree
                                      ProjectFolder pf = (ProjectFolder)wfNode.getParent().getData();
                                      pf.remove(wfNode, true);
                                      // Marks the folder clean after the removal; delete calls
                                      // this only after the repository delete has succeeded.
                                      pf.markDirty(false);
                                      }
                                    }); 
      } 
      catch (Exception e){e.printStackTrace();}
    } 
    else
    { 
      if (wfNode.getParent() == null) return;  //this object is no longer part of the navigator tree
      ProjectFolder pf = (ProjectFolder)wfNode.getParent().getData();
      pf.remove(wfNode, true);
      pf.markDirty(false);
    }
  }
  
  /**
   * Exports the node in an xml string
   * @param cntx
   * @return
   * @throws java.lang.Exception
   */
  public String export(Context cntx) throws Exception
  {
    final Context context= cntx;
    class Worker extends ProgressRunnable
    {
      private boolean _canceled;
      private final Workflow wf = (Workflow)getRepositoryData();
      private String workflowXML;
      
      @Override
      protected Object doWork() throws Exception 
      {
        Connection c = Connections.getSharedConnection(context);
        workflowXML = wf.export(c, _lastSavedOn);
        return Boolean.TRUE;
      }
      protected void finish(Object result) { }
      @Override
      protected void doCancel() 
      {
        super.doCancel();
        _canceled = true;
      }
      
      public boolean isCanceled() { return _canceled; }
      
    }
    
    Worker worker = new Worker();
    worker.setTitle(WorkflowEditorLrb.get("SAVE_WORKFLOW"));
    worker.setMessage(WorkflowEditorLrb.get("SAVE_WORKFLOW_DESCR"));
    worker.setCancelable(false);
    worker.start(true);
    return worker.workflowXML;

  }
  
  
  @Override
  protected void revertImpl() throws IOException
  {    
    // Nodes without an engine, and new nodes, use the base revert. Otherwise only loadEngine runs,
    // which reapplies the style sheet to the existing engine.
    if (getEngine() == null || isNew())
    {
      super.revertImpl();
    } 
    else
    {
      try
      {
        loadEngine();
      }
      catch (Throwable t)
      {
        throw t;
      }
    }
  }
    
  /**
   * Resolves the bundled CSS through the class loader and sets it as the engine's only style
   * sheet. If the resource is absent, getResource returns null, and the resulting exception is
   * caught and printed.
   */
  protected void loadEngine() throws IOException
  {
    try 
    {
      String cssPath = 
        "/oracle/dmt/dataminer/navigator/css/" + "default-odmr.css";
      
      String[] cssSheets = new String[1];
      cssSheets[0] = this.getClass().getResource(cssPath).toString();
      
      getEngineImpl().setStyleSheets(cssSheets);
      
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
  }
  
  protected ilog.views.sdm.IlvSDMEngine createEngine()
  {
    IlvSDMEngine e = super.createEngine();
    // Turns on selection highlighting in the engine built by the base class.
    e.setHighlightingSelection(true);
    return e;
  }
  
  protected ilog.views.sdm.IlvSDMModel createModel()
  {
    // Reuses a model passed earlier to setWorkflowModel, or creates one. Storing it in the field
    // makes getWorkflowModel return the same object the engine draws.
    if (_wfModel == null)
      _wfModel = new WorkflowModel();
    return _wfModel;
  }
  
  /**
   * Wraps the engine's model in an undo filter with a context-node state helper. Afterwards
   * engine.getModel returns the filter, not the WorkflowModel itself.
   */
  protected void installModelFilters(IlvSDMEngine engine)
  {
    SDMUndoFilter filter = 
              new OdmrSDMUndoFilter(engine.getModel());
    filter.addStateHelper(new ContextNodeUndoStateHelper());
    engine.setModel(filter);
  }
    
  public Object getRepositoryData()
  {
    return _reposObj;
  }
  
  
  public void setRepositoryData(Object obj)
  {
    _reposObj = obj;
  }

  
  public void setParent(TNode parent)
  {
    _parent = parent;
  }
  
  
  public TNode getParent()
  {
    return _parent;
  }
  

  public void setConnectionFolder(ConnectionFolder cf)
  {
    _connFolder = cf;
  }
 
  
  public void setId(BigDecimal id)
  {
    _id = id;
  }
   
  
  public BigDecimal getId()
  {
    return _id;
  }

  
  public ConnectionFolder getConnectionFolder()
  {
    // While the node has a tree parent, the nearest ConnectionFolder ancestor wins. The stored
    // _connFolder is used only when there is no parent.
    if (_parent != null)
    {
      return 
        (ConnectionFolder)_parent.getAncestor(ConnectionFolder.class);
    }
    else
    {
      return _connFolder;
    }
  }

  
  /**
   * Selects the TNode for the WorkflowNode and opens the default editor for it.
   * @param cntx
   */
  public void selectAndOpen(Context cntx)
  {
    // Acts only when invoked from the navigator window. If the breadth-first search from this
    // node's parent finds no tree node, nothing is selected or opened.
    if (!(cntx.getView() instanceof NavigatorWindow)) return; 

    TreeExplorer te = getTreeExplorer(cntx);
    TNode tNode = te.searchTNodeBreadthFirst(this, this.getParent());
    if (tNode != null)
    {
      te.setSelected(tNode);  
      Context context = Context.newIdeContext(this);
      EditorManager.getEditorManager().openDefaultEditorInFrame(context);       
    }  
  }
  
  public TreeExplorer getTreeExplorer(Context c)
  {
    return BaseTreeNode.getTreeExplorerImpl(c);   
  }

  public BaseTreeNode getRootTreeNode(Context c) 
  { 
    return BaseTreeNode.getRootTreeNodeImpl(c); 
  }
  

  public void closeChildren() 
  {
    BaseTreeNode.closeChildrenImpl(this);
  }
  
  /**
   * Writes the SDM model as XML. writeDOM fills a new DOM document, which is serialized to an
   * indented string without an XML declaration and written as UTF-8. The writer is flushed but not
   * closed, so the caller's stream stays open. Errors are printed, not thrown.
   */
  private class OdmrXMLConnector extends IlvXMLConnector
  {
    public void writeXML(IlvSDMModel model,
                         OutputStream out,
                         Enumeration objects,
                         Hashtable properties)
                  throws IOException
    {
      try 
      {
         DocumentBuilderFactory factory = 
            DocumentBuilderFactory.newInstance();
         factory.setValidating(false);
         factory.setNamespaceAware(true);
         DocumentBuilder builder = factory.newDocumentBuilder();
         Document doc = builder.newDocument();        
          
         // A null enumeration means every object of the model is written.
         writeDOM(model, doc,objects != null ? objects :
                 model.getObjects(), properties);

         OutputStreamWriter writer = new OutputStreamWriter(out, "UTF8");  
         writer.write(this.getStringFromDoc(doc));
         writer.flush();  
          
      }    
      catch (Exception e)
      { 
        e.printStackTrace(); 
      } 
    } 
   
    public String getStringFromDoc(org.w3c.dom.Document doc) throws Exception
    {
        Transformer transformer = 
            TransformerFactory.newInstance().newTransformer();

        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        DOMSource source = new DOMSource(doc);
        transformer.transform(source, result);
        return writer.toString();  
    }
    
  }
  
  
}
