/*
 * Hosts a workflow diagram in the IDE and keeps it in step with the stored workflow and with the
 * server job that runs it. Opening loads the workflow through a progress task on the node's
 * session connection, records the returned save timestamp and read-only flag, attaches property
 * listeners to the model's nodes, and lays out links from the user's preferences. While the editor
 * is registered with the run manager, job events go to the model's run state adapter, redraw the
 * diagram and put the selection back, and a finished job triggers a full reload. The lockOwner
 * flag, the workflow node's read-only flag and the current job state together decide which toolbar
 * buttons are shown or enabled. Static helpers build test result and compare navigator nodes, each
 * found or created by a URL under the workflow's path.
 */
package oracle.dmt.dataminer.workflow;

import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.graphlayout.link.IlvLinkLayout;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.event.SDMPropertyChangeEvent;
import ilog.views.sdm.event.SDMPropertyChangeListener;
import ilog.views.sdm.model.IlvSDMNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.core.editor.Diagram;
import oracle.diagram.framework.menu.DefaultDiagramMainMenuPlugin;
import oracle.diagram.framework.menu.DiagramMainMenuPlugin;
import oracle.diagram.framework.readonly.DefaultDiagramReadOnlyPlugin;
import oracle.diagram.framework.readonly.DiagramReadOnlyPlugin;
import oracle.diagram.framework.toolbar.DefaultDiagramToolbarPlugin;
import oracle.diagram.framework.toolbar.ToolbarPlugin;
import oracle.diagram.sdm.context.SDMDiagramContextUtil;
import oracle.diagram.sdm.undo.SDMUndoFilter;
import oracle.dmt.dataminer.DataMinerDiagramEditor;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.ProjectFolder;
import oracle.dmt.dataminer.navigator.TestResultNode;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.navigator.net.DMURLFileSystemHelper;
import oracle.dmt.dataminer.repository.ClassTestResult;
import oracle.dmt.dataminer.repository.EventLog;
import oracle.dmt.dataminer.repository.RegressTestResult;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.repository.WorkflowJob;
import oracle.dmt.dataminer.repository.WorkflowProject;
import oracle.dmt.dataminer.runner.EventLogDialog;
import oracle.dmt.dataminer.runner.RunManager;
import oracle.dmt.dataminer.runner.RunManagerEvent;
import oracle.dmt.dataminer.runner.RunManagerListener;
import oracle.dmt.dataminer.runner.RunManagerLrb;
import oracle.dmt.dataminer.tviewer.TestCompareNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.dialog.ShowMessagesDialog;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.GeneralLink;
import oracle.dmt.dataminer.workflow.model.Node;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.model.WorkflowRunStateAdapter;
import oracle.dmt.dataminer.workflow.preferences.WorkflowPreferencesPanelSettings;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationResultType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningResultType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionResultType;
import oracle.dmt.dataminer.workflow.xmlschema.TestNodeType;
import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToolButton;
import oracle.ide.controls.Toolbar;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenAbortedException;
import oracle.ide.help.HelpInfo;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.URLFactory;
import oracle.ide.view.View;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;

/**
 * Edits the WorkflowNode held by the editor context; every accessor casts the context node to
 * WorkflowNode and its repository data to Workflow. As a RunManagerListener it receives job events
 * for its workflow once startJobMonitoring has registered it.
 */
public class WorkflowEditor extends DataMinerDiagramEditor
                            implements RunManagerListener {
    /**
     * Set by the first lost-connection report while a job is running or queued, so only one error
     * dialog appears; connectionReestablished clears it, so a later loss warns again.
     */
    private boolean connectionLossDetected = false;
    /**
     * Set through jobsListenerInitialized() and reset to false when monitoring stops; outside code
     * reads it only through isJobsListenerInitialized.
     */
    private boolean jobsListenerInitialized = false;

  // ======================== construction ========================

  public WorkflowEditor() {
    super(new WorkflowDiagram());
    setPreferredLayoutBaseName("Workflow Editor");
  }

  /**
   * The same shared context menu instance is returned for every workflow editor.
   */
  public ContextMenuListener getContextMenuListener() {
    return WorkflowContextMenu.getInstance();
  }

  /**
   * Overridden with an empty body so the inherited refresh does nothing; the diagram is refreshed
   * only through reload, which the refresh and lock buttons and jobFinished call.
   */
  public void refresh() {
    // disable refresh
  }

  /**
   * Gets the help topic for this editor.
   */
  public HelpInfo getHelpInfo() {
    // Get the engine of the active diagram, if any.
    IlvSDMEngine sdmEngine =
        SDMDiagramContextUtil.getSDMEngine(getActiveManagerView());

    // Use the help topic of the single selected node, otherwise the
    // help topic of the editor.
    List selected = new ArrayList();
    // Kept when there is no SDM engine, or when the selection holds zero or several workflow
    // nodes; links and other non-node objects are not counted, so one node plus one link still
    // yields that node's topic.
    String helpTopic = "workflow_diagram_editor";
    if ( sdmEngine != null )
    {
      Enumeration enumeration = sdmEngine.getSelectedObjects();
      for ( ; enumeration.hasMoreElements(); )
      {
        Object object = enumeration.nextElement();
        if ( object instanceof AbstractNode )
          selected.add(object);
      }
      if ( selected.size() == 1 )
        helpTopic = ((AbstractNode)selected.get(0)).getHelpTopic();
    }
    return new HelpInfo(helpTopic);
  }

  /**
   * Registers or unregisters this editor with the run manager add-in, using the context's
   * connection name and the workflow id. Turning monitoring on installs a new run state adapter on
   * the model, which handleRunManagerEvent later feeds with jobs; turning it off removes the
   * adapter, unregisters for the connection name alone and resets jobsListenerInitialized. A
   * failure to get the model is only printed.
   */
  private void updateJobMonitoringState(boolean active) {
     // get workflow
     WorkflowModel workflowModel = null;
     RunManager rm = (RunManager)AddinManager.getAddinManager().getAddin(RunManager.class);
     ConnectionFolder cf = ConnectionFolder.getConnectionFolder(getContext());
     WorkflowNode wfNode = (WorkflowNode)getContext().getNode();
     Workflow wf = (Workflow)wfNode.getRepositoryData();

     try {
       workflowModel = wfNode.getWorkflowModel();
     } catch (Exception e) {
       e.printStackTrace();
     }

     if (active) {
       workflowModel.setRunStateAdapter(new WorkflowRunStateAdapter());
       // Registration carries the workflow id, so events should concern only this workflow;
       // handleRunManagerEvent reports any job with a different id in a dialog.
       rm.addListener(this, cf.getConnectionName(), wf.getId());
     } else {
       workflowModel.unsetRunStateAdapter();
       rm.removeListener(this, cf.getConnectionName());
       jobsListenerInitialized = false;
     }
  }

  public void startJobMonitoring() {
    updateJobMonitoringState(true);
  }

  public void stopJobMonitoring() {
    updateJobMonitoringState(false);
  }

  /**
   * Asks the run manager for the current job of this workflow by connection name and workflow id;
   * null means no job is known, which getJobStateString and isRunningOrQueued treat as idle.
   */
  private WorkflowJob getJob() {
    RunManager rm = (RunManager)AddinManager.getAddinManager().getAddin(RunManager.class);
    ConnectionFolder cf = ConnectionFolder.getConnectionFolder(getContext());
    WorkflowNode wfNode = (WorkflowNode)getContext().getNode();
    Workflow wf = (Workflow)wfNode.getRepositoryData();

    return rm.getJob(cf.getConnectionName(), wf.getId());
  }

  private String getJobStateString() {
    WorkflowJob job = getJob();
    if (job != null) {
      String state = job.getState();
      // Only ACTIVE and QUEUED map to a localized label; any other state, or no job at all, gives
      // an empty string, so the toolbar label shows no text.
      if (state.equals("ACTIVE")) {
         return WorkflowEditorLrb.get("RUNNING");
      } else if (state.equals("QUEUED")) {
         return WorkflowEditorLrb.get("QUEUED");
      } else {
         return "";
      }
    } else {
      return "";
    }
  }

  /**
   * True only when a job exists and its state is exactly ACTIVE or QUEUED. With no job the state
   * stays empty and the result is false; a job in state QUEUED gives true, and a job in any other
   * state gives false.
   */
  public boolean isRunningOrQueued() {
    WorkflowJob job = getJob();
    String state = "";
    if (job != null)
      state = job.getState();
    return (state.equals("ACTIVE") ||
            state.equals("QUEUED"));
  }

  /**
   * The superclass plugins are installed first and these three are added after them. The toolbar
   * plugin created here is the instance that later code fetches with
   * getPlugin(ToolbarPlugin.class) and casts to OdmrToolbarPlugin, so that cast depends on this
   * registration.
   */
  protected void installEditorPlugins(Diagram diagram) {
    super.installEditorPlugins(diagram);

    DiagramContext ctx = diagram.getDiagramContext();
    ctx.addPlugin(DiagramMainMenuPlugin.class,
                  DefaultDiagramMainMenuPlugin.getInstance());
    ctx.addPlugin(ToolbarPlugin.class,
                  new OdmrToolbarPlugin(ctx));
    ctx.addPlugin(DiagramReadOnlyPlugin.class,
                  new OdmrReadOnlyPlugin(ctx));
  }

  public Workflow getWorkflow() {
    WorkflowNode node = (WorkflowNode)getContext().getNode();
    return (Workflow)node.getRepositoryData();
  }

  /**
   * The node's session connection, created during load when none was set, is closed before the
   * superclass closes the editor.
   */
  public void close() {
    WorkflowNode node = (WorkflowNode)getContext().getNode();
    node.closeSessionConnection();
    super.close();
  }

  /**
   * Runs the superclass open, then a load that completes before the next steps, then a read-only
   * notice, then link layout from preferences. Job monitoring starts here only for a read-only
   * workflow that is already running or queued. Any failure shows an error dialog and becomes an
   * OpenAbortedException, and the finally block sets lock ownership from the read-only flag
   * whether or not the load succeeded.
   */
  public void open() throws OpenAbortedException {
    super.open();

    WorkflowNode node = (WorkflowNode)getDiagram().getContext().getNode();

    try
    {
      load();
      if ( node.isReadOnly() ) {
        MessageDialog.information(Ide.getMainWindow(),
                                  WorkflowEditorLrb.get("WORKFLOW_OPEN_READ_ONLY_MSG"),
                                  WorkflowEditorLrb.get("WORKFLOW_OPEN_READ_ONLY_TITLE"),
                                  null);
        if (isRunningOrQueued()) {
           startJobMonitoring();
        }
      }
      WorkflowPreferencesPanelSettings prefs = WorkflowPreferencesPanelSettings.getInstance();
      int layoutStyle = prefs.getLinkLayoutStyle();
      int layoutMode = prefs.getLinkLayoutMode();

      // Mode and global link style come from the preferences singleton. Auto layout is turned on
      // before the layout is installed, and performLayout applies it once to the links just
      // loaded.
      IlvLinkLayout link_layout = new IlvLinkLayout();
      link_layout.setLayoutMode(layoutMode);
      link_layout.setGlobalLinkStyle(layoutStyle);

      link_layout.setAutoLayout(true);

      IlvSDMEngine engine = node.getEngine();
      // The layout is installed on the engine's link layout renderer, so the engine applies it to
      // the diagram's links.
      engine.getLinkLayoutRenderer().setGraphLayout(link_layout);

      link_layout.performLayout();
    }
    catch (Exception e)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                          e,
                                          WorkflowEditorLrb.get("FAILED_ERROR_TITLE"),
                                          WorkflowEditorLrb.get("FAILED_OPEN_WORKFLOW"),
                                          null);
      // The new exception takes the caught exception's message and its cause, not the caught
      // exception itself.
      throw new OpenAbortedException(e.getMessage(), e.getCause());
    }
    finally {
      // Runs on success and on failure: the editor owns the lock exactly when the node is not
      // read-only.
      setLockOwner(!node.isReadOnly());
    }
  }

  /**
   * The close is queued on the Swing event thread with invokeLater, so this returns before the
   * editor is closed and can be called from code running off that thread.
   */
  public void closeEditor() {
    SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              EditorManager.getEditorManager().closeEditors(Collections.singletonList(WorkflowEditor.this));
            }
        });

  }

  /**
   * Loads the stored workflow into the diagram through a progress task that cannot be canceled.
   * open reads the node's engine and read-only flag right after this returns.
   */
  private void load() throws Exception
  {
    // The task turns off engine metadata, takes the undo filter that serves as the engine's model
    // and the workflow model it wraps, makes sure the node has a session connection, loads the
    // workflow from the repository, fills the model, and sets the filter back on the engine.
    class Loader extends ProgressRunnable {
      private boolean _canceled;
      public Loader() { }

      protected Object doWork() throws Exception {
        WorkflowNode node =
            (WorkflowNode)getDiagram().getContext().getNode();

        try
        {
          IlvSDMEngine engine = node.getEngine();
          engine.setMetadataEnabled(false); // Disabling the metadata improves the speed
                                            // of redrawing the diagram.

          SDMUndoFilter undo_filter = (SDMUndoFilter)engine.getModel();
          WorkflowModel workflow_model = WorkflowUtils.getFilteredModel(undo_filter);

          Workflow wf = (Workflow)node.getRepositoryData();
          // A session connection is created only when the node has none; later loads reuse it
          // until close() closes it.
          if ( node.getSessionConnection() == null )
            node.setSessionConnection(Connections.getUniqueConnection(getDiagram().getContext()));
          // The node's last-saved timestamp is handed to the repository load and replaced by the
          // one it returns, so the node keeps the timestamp of its latest load.
          Timestamp timeStamp = node.getLastSavedOn();
          timeStamp = wf.load(node.getSessionConnection(),
                              timeStamp, true);
          node.setLastSavedOn(timeStamp);
          node.setReadOnly(wf.isReadOnly());
          workflow_model.load(wf.getWorkflowProcess(), getContext());
          // Set back on the engine only after the wrapped model holds the loaded workflow process,
          // so the engine is handed the filled model.
          engine.setModel(undo_filter);
          node.setWorkflowModel(workflow_model);
          node.setReadOnly(wf.isReadOnly());
          // Listeners are added last, once every node of the loaded model exists.
          setPropertyChangeListener(engine, workflow_model);
        }
        finally
        {
          // In finally, so a failed load does not leave the node marked as loading.
          node.setLoading(false);
        }
        return Boolean.TRUE;
      }

      protected void finish(Object result) {
      }

      protected void doCancel() {
        super.doCancel();
        _canceled = true;
      }
    }

    Loader loader = new Loader();
    loader.setTitle(WorkflowEditorLrb.get("LOAD_WORKFLOW"));
    loader.setMessage(WorkflowEditorLrb.get("LOAD_WORKFLOW_DESCR"));
    // The user cannot cancel the load from the progress dialog.
    loader.setCancelable(false);
    loader.start(true);
  }

  /**
   * One ModelListener per editor, created on the first call to setPropertyChangeListener; the null
   * check keeps a reload from adding a second listener to the model, and
   * unsetPropertyChangeListener leaves it in place.
   */
  private ModelListener propertyChangeListener = null;

  /**
   * Adds the engine as a property change listener to each AbstractNode in the model, so changes to
   * node properties reach the diagram engine; other model objects, such as links, are skipped.
   */
  private void setPropertyChangeListener(IlvSDMEngine engine,
                                         WorkflowModel workflow_model) {
     Enumeration objects = workflow_model.getObjects();
     while(objects.hasMoreElements()) {
       Object object = objects.nextElement();
       if(object instanceof AbstractNode) {
         ((AbstractNode)object).addPropertyChangeListener(engine);
       }
     }
     if (propertyChangeListener == null) {
       propertyChangeListener = new ModelListener();
       workflow_model.addSDMPropertyChangeListener(propertyChangeListener);
     }
  }

  /**
   * Removes the engine from each AbstractNode; reload calls this before refilling the model and
   * setPropertyChangeListener afterwards, so the engine listens to the nodes the model holds after
   * the load.
   */
  private void unsetPropertyChangeListener(IlvSDMEngine engine, WorkflowModel workflow_model) {
     Enumeration objects = workflow_model.getObjects();
     while(objects.hasMoreElements()) {
       Object object = objects.nextElement();
       if(object instanceof AbstractNode) {
         ((AbstractNode)object).removePropertyChangeListener(engine);
       }
     }
  }

  /**
   * Reacts only to the show_errors property. A node whose status is FAILURE or WARNING opens the
   * event log filtered to that node; any other status goes to displayValidations, which shows
   * messages only for INVALID. Exceptions are shown in a dialog and not passed back to the model.
   */
  public class ModelListener implements SDMPropertyChangeListener {
    public ModelListener() {}

    public void propertyChanged(SDMPropertyChangeEvent event) {
       String prop_name = event.getPropertyName();
       Object node = event.getObject();
       if ("show_errors".equals(prop_name)) {
         try {
           if (node instanceof AbstractNode) {
              NodeType nodeData = ((Node)node).getData();
              if (nodeData.getStatus().equals(NodeStatusType.FAILURE) ||
                  nodeData.getStatus().equals(NodeStatusType.WARNING)) {
                displayEventLogForNode(getContext(), (Node)node);
              } else {
                displayValidations((Node)node);
              }
           }
         } catch (Exception e) {
           ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
         }
       }
    }
  }

  /**
   * Shows the validation messages dialog only for a node in status INVALID; every other status
   * does nothing.
   */
  public void displayValidations(Node node)
    throws Exception
  {
     if ( node.getData().getStatus().equals(NodeStatusType.INVALID) ) {
      new ShowMessagesDialog(node).invoke();
    }
  }

  /**
   * Opens the event log for the whole workflow: the entry info wraps no entry and carries only
   * project and workflow ids and names, and the last argument is false, whereas
   * displayEventLogForNode passes true together with a node id and name.
   */
  public void displayEventLog(Context context)
    throws Exception {

    WorkflowNode workflowNode = (WorkflowNode)context.getNode();
    WorkflowProject project = ProjectFolder.getWorkflowProject(context);

    EventLogDialog eventLogDialog = new EventLogDialog();
    String connectionName = Connections.getConnectionName(context);
    EventLog.EntryInfo entryInfo = new EventLog.EntryInfo(null);
    entryInfo.setWorkflowId(workflowNode.getId());
    entryInfo.setWorkflowName(workflowNode.getLabel());
    entryInfo.setProjectId(project.getId());
    entryInfo.setProjectName(project.getName());
    eventLogDialog.invoke(connectionName, project.getId(),
                          workflowNode.getId(), entryInfo, false);
  }

  /**
   * Opens the event log narrowed to one node: an entry holding the node's name is wrapped in entry
   * info that also carries project, workflow and node ids, and the dialog is invoked with true.
   */
  public void displayEventLogForNode(Context context, Node node)
    throws Exception {

    WorkflowNode workflowNode = (WorkflowNode)context.getNode();
    WorkflowProject project = ProjectFolder.getWorkflowProject(context);
    String nodeId = node.getData().getId();
    BigDecimal projectId = project.getId();
    BigDecimal workflowId = workflowNode.getId();

    EventLogDialog eventLogDialog = new EventLogDialog();
    String connectionName = Connections.getConnectionName(context);
    EventLog.Entry entryDescriptor = new EventLog.Entry();
    entryDescriptor.setNodeName(node.getData().getName());
    EventLog.EntryInfo entryInfo = new EventLog.EntryInfo(entryDescriptor);
    entryInfo.setProjectId(project.getId());
    entryInfo.setProjectName(project.getName());
    entryInfo.setWorkflowId(workflowNode.getId());
    entryInfo.setWorkflowName(workflowNode.getLabel());
    entryInfo.setNodeId(nodeId);
    eventLogDialog.invoke(connectionName, projectId,
                          workflowId, entryInfo, true);
  }

  /**
   * Reloads the stored workflow into the existing model through a progress task that cannot be
   * canceled. The repository load is given the current timestamp and true when this editor owns
   * the lock or forceUnlock is set. Afterwards the diagram is redrawn and marked clean, and then
   * either monitoring resumes for a read-only running workflow or the editor takes lock ownership
   * for a writable one; the toolbar is updated at the end.
   */
  private void reload(final WorkflowNode wfNode, final WorkflowModel workflowModel, final boolean forceUnlock)
         throws Exception
   {
     class Loader extends ProgressRunnable {
       private boolean _canceled;
       private final Workflow wf = (Workflow)wfNode.getRepositoryData();

       public Loader() { }

       protected Object doWork() throws Exception {
         IlvSDMEngine engine = wfNode.getEngine();

         Timestamp timeStamp = wf.load(wfNode.getSessionConnection(),
                                       wfNode.getLastSavedOn(),
                                       isLockOwner() || forceUnlock);

         wfNode.setLastSavedOn(timeStamp);
         wfNode.setReadOnly(wf.isReadOnly());
         // Listeners come off the nodes before the load and go back on afterwards, so the engine
         // listens to the nodes the model holds after the load.
         unsetPropertyChangeListener(engine, workflowModel);
         workflowModel.load(wf.getWorkflowProcess(), getContext());
         // Redraws the whole model, clears the dirty mark because the content now matches the
         // repository, and announces a structure change on the context node.
         workflowModel.fireDataChanged(null);
         wfNode.markDirty(false);
         UpdateMessage.fireStructureChanged(getContext().getNode());
         setPropertyChangeListener(engine, workflowModel);

         boolean isRunning = isRunningOrQueued();
         // For example, forceUnlock true but the workflow still read-only after the load means the
         // lock could not be taken, so the unable-to-unlock notice is shown.
         if ( wfNode.isReadOnly() ) {
           if (forceUnlock) {
             MessageDialog.information(Ide.getMainWindow(),
                                        WorkflowEditorLrb.get("WORKFLOW_UNABLE_TO_UNLOCK"),
                                        WorkflowEditorLrb.get("WORKFLOW_OPEN_READ_ONLY_TITLE"),
                                        null);
           }
           if (isRunning) {
              startJobMonitoring();
           }
         } else {
           // this is the statement updating lock owner
           setLockOwner(true);
         }

         OdmrToolbarPlugin toolbarPlugin =
           (OdmrToolbarPlugin)getDiagram().getDiagramContext().getPlugin(ToolbarPlugin.class);
         // Passing false for asReadOnly keeps the run button disabled after this reload; see
         // updateEditorToolbar.
         toolbarPlugin.updateEditorToolbar(false, isRunning);
         return (Boolean.TRUE);
       }

       protected void finish(Object result) {
       }

       protected void doCancel() {
         super.doCancel();
         _canceled = true;
       }
     }

     Loader loader = new Loader();
     loader.setTitle(WorkflowEditorLrb.get("LOAD_WORKFLOW"));
     loader.setMessage(WorkflowEditorLrb.get("LOAD_WORKFLOW_DESCR"));
     loader.setCancelable(false);
     loader.start(true);
     // Runs after the task, copying the read-only flag from the workflow onto the node once more.
     wfNode.setReadOnly(((Workflow)wfNode.getRepositoryData()).isReadOnly());
   }

   /**
    * Runs a progress task that cannot be canceled. It opens its own connection for the named
    * connection, asks the workflow to unlock over it, and closes that connection in finally,
    * ignoring errors on close. SQL and other errors are kept in the task's _exception field rather
    * than thrown to the caller. The lock button calls this and then reload with forceUnlock true.
    */
   private void unlock(final WorkflowNode wfNode, String connectionName)
      throws Exception
    {
      class UnlockWorkflow extends ProgressRunnable {
        Exception _exception;
        Boolean   _success = Boolean.FALSE;
        String    _connectionName;
        WorkflowNode wfNode;

        public UnlockWorkflow(WorkflowNode wfNode, String connectionName) {
          this.wfNode = wfNode;
          _connectionName = connectionName;
        }

        protected Object doWork() throws Exception {
          Connection conn = null;
          try {
            conn = Connections.getUniqueConnection(_connectionName);
            Exception ex = null;
            try {
              Workflow wf = (Workflow)wfNode.getRepositoryData();
              wf.unlock(conn);
            } catch (SQLException e) {
              _exception = e;
            }
            if(ex==null)
              _success = Boolean.TRUE;
          } catch (Exception e) {
              _exception = e;
              _success = Boolean.FALSE;
          } finally {
              if (conn != null) {
                  try { conn.close(); } catch (Exception ignore) { }
              }
          }
          return _success;
        }

        public Exception getException() {
            return _exception;
        }

        public Boolean getSuccess() {
            return _success;
        }
      }

      UnlockWorkflow sl = new UnlockWorkflow(wfNode, connectionName);
      sl.setTitle(WorkflowEditorLrb.get("LOCKING_WORKFLOW"));
      sl.setMessage(WorkflowEditorLrb.get("LOCKING_WORKFLOW_DESCR"));
      sl.setCancelable(false);
      sl.start(true);
   }

  /**
   * Set from the inverse of read-only after open and after a finished job, and set true by reload
   * for a writable workflow; updateEditorToolbar requires it before enabling the run button.
   */
  private Boolean lockOwner = false;

  public void setLockOwner(boolean ownership) {
     lockOwner = ownership;
  }

  public Boolean isLockOwner() {
    return lockOwner;
  }

  /**
   * The job from the latest jobAdded or jobChanged event; jobRemoved and jobFinished clear it. The
   * stop button stops this job, or a job built from the workflow id when it is null.
   */
  private WorkflowJob monitoredJob = null;

  public WorkflowJob getMonitoredJob() {
    return monitoredJob;
  }

  public void jobsListenerInitialized() {
     jobsListenerInitialized = true;
  }

  public boolean isJobsListenerInitialized() {
    return jobsListenerInitialized;
  }

  /**
   * The event is handled before the job is stored, so during handleRunManagerEvent monitoredJob
   * still holds the previous job.
   */
  public void jobAdded(RunManagerEvent e) {
    handleRunManagerEvent(e);
    monitoredJob = e.getJob();
  }

  public void jobChanged(RunManagerEvent e) {
    handleRunManagerEvent(e);
    monitoredJob = e.getJob();
  }

  public void jobRemoved(RunManagerEvent e) {
    handleRunManagerEvent(e);
    monitoredJob = null;
  }

  /**
   * Acts only while the workflow is running or queued. The dialog is built on the Swing event
   * thread, and the connectionLossDetected check inside the runnable lets only the first of
   * several queued reports show it until connectionReestablished clears the flag. The workflow
   * node's URL path fills the message's first placeholder.
   */
  public void connectionLost(RunManagerEvent e) {
    if (isRunningOrQueued()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          if (connectionLossDetected)
            return;

          connectionLossDetected = true;
          WorkflowNode wfNode = getWorkflowNode();
          URL url = wfNode.getURL();
          Object[] arguments = { url.getPath() };
          String message = MessageFormat.format(
                           WorkflowEditorLrb.get("CONNECTION_LOST"), arguments);
          MessageDialog.error(Ide.getMainWindow(), message,
                                   WorkflowEditorLrb.get("CONNECTION_LOST_TITLE"),
                                   "connectionLostWhileWorkflowWasRunning");
        }
      });
    }
  }

  public void connectionReestablished(RunManagerEvent e) {
     connectionLossDetected = false;
  }

  /**
   * Clears the monitored job and returns at once if the editor no longer has a context. Otherwise
   * it stops monitoring, reloads the workflow and restores the selection. A failure shows an error
   * dialog, and lock ownership is set from the read-only flag in every case.
   */
  public void jobFinished(RunManagerEvent e) {
    monitoredJob = null;

    if (getContext() == null)
      return;

    WorkflowNode wfNode = (WorkflowNode)getContext().getNode();
    try {
      // The selection is saved as ids rather than objects because reload refills the model;
      // setSelectedDiagramObjectIds matches the ids against the engine's objects after the reload.
      Map selectedNodes = getSelectedDiagramObjectIds();

      stopJobMonitoring();
      reload(wfNode, WorkflowUtils.getWorkflowModel(wfNode), false);
      setSelectedDiagramObjectIds(selectedNodes);

      OdmrToolbarPlugin toolbarPlugin =
        (OdmrToolbarPlugin)getDiagram().getDiagramContext().getPlugin(ToolbarPlugin.class);
      toolbarPlugin.updateEditorToolbar(false, isRunningOrQueued());
    } catch (Exception ex) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                                          "Application Error",
                                          "Inconsistent state - finished " +
                                          "job detected, but unable to " +
                                          "reload the editor.", null);
    } finally {
      setLockOwner(!wfNode.isReadOnly());
    }
  }

  /**
   * Hands the event's job to the run state adapter when monitoring has installed one, redraws the
   * whole model, clears the dirty mark and restores the selection, then updates the toolbar. An
   * editor without a context ignores the event. A job for another workflow is reported in a dialog
   * but still processed, and any exception is only printed.
   */
  private void handleRunManagerEvent(RunManagerEvent evt) {
     try {
      WorkflowJob job = evt.getJob();
      Context context = getContext();
      if (context == null) {
        return;
      }
      Collection<IlvSDMNode> selectedObjects = getSelectedDiagramObjects();
      WorkflowNode wfNode = (WorkflowNode)context.getNode();
      WorkflowModel model = WorkflowUtils.getWorkflowModel(wfNode);
      if (!job.getWorkflowId().equals(wfNode.getId())) {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                            new Exception("Inconsistent state - handleRunManagerEvent "+
                                                          "should not be notified of job that are not "+
                                                          "relevant to other workflows."),
                                            "Application Error",
                                            "Inconsistent state - handleRunManagerEvent "+
                                            "should not be notified of job that are not "+
                                            "relevant to other workflows.", null);
      }

      WorkflowRunStateAdapter stateAdapter = model.getRunStateAdapter();
      // Passes the current job to the run state adapter.
      if (stateAdapter != null) {
        stateAdapter.setWorkflowJob(job);
      }
      model.fireDataChanged(null);
      wfNode.markDirty(false);

      // The selection is saved as object references before the redraw and set again after it; the
      // model is not reloaded here, so the engine still holds the same objects.
      setSelectedDiagramObjects(selectedObjects);

      OdmrToolbarPlugin toolbarPlugin =
        (OdmrToolbarPlugin)getDiagram().getDiagramContext().getPlugin(ToolbarPlugin.class);
      toolbarPlugin.updateEditorToolbar(false, isRunningOrQueued());
     } catch (Exception ex) {
         ex.printStackTrace();
     }
  }

  /**
   * Returns the selected node only when exactly one is selected; zero or several selected nodes
   * give null.
   */
  public Node getSelectedDiagramNode()
    throws Exception
  {
    List nodes = getSelectedDiagramNodes();
    if (nodes.size() == 1)
      return (Node)nodes.get(0);
    return null;
  }

  /**
   * Collects the selected AbstractNode objects; the list is empty when the diagram has no manager
   * view or no SDM engine.
   */
  public List<Node> getSelectedDiagramNodes()
    throws Exception
  {
    List nodes = new ArrayList();
    Diagram diagram = getDiagram();
    IlvManagerView managerView = diagram.getDiagramContext().getManagerView();
    if (managerView == null)
      return nodes;
    IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine(managerView);
    if (engine == null)
      return nodes;
    Enumeration enumeration = engine.getSelectedObjects();
    for ( ; enumeration.hasMoreElements(); )
    {
      Object object = enumeration.nextElement();
      if ( object instanceof AbstractNode )
        nodes.add((AbstractNode)object);
    }
    return nodes;
  }

  /**
   * Keeps every selected IlvSDMNode, not only workflow nodes; empty when there is no manager view
   * or engine.
   */
  public Collection<IlvSDMNode> getSelectedDiagramObjects()
    throws Exception {
    List selectedObjects = new ArrayList();
    Diagram diagram = getDiagram();
    IlvManagerView managerView = diagram.getDiagramContext().getManagerView();
    if (managerView == null)
      return selectedObjects;
    IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine(managerView);
    if (engine == null)
      return selectedObjects;

    Enumeration enumeration = engine.getSelectedObjects();
    for ( ; enumeration.hasMoreElements(); ) {
      Object object = enumeration.nextElement();
      if ( object instanceof IlvSDMNode )
        selectedObjects.add((IlvSDMNode)object);
    }
    return selectedObjects;
  }

  /**
   * The map uses each id as both key and value, acting as a set, so an id that appears twice is
   * stored once; empty when there is no view or engine.
   */
  public Map<String,String> getSelectedDiagramObjectIds()
    throws Exception {
    Map selectedObjectIds = new HashMap();
    Diagram diagram = getDiagram();
    IlvManagerView managerView = diagram.getDiagramContext().getManagerView();
    if (managerView == null)
      return selectedObjectIds;
    IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine(managerView);
    if (engine == null)
      return selectedObjectIds;

    Enumeration enumeration = engine.getSelectedObjects();
    for ( ; enumeration.hasMoreElements(); ) {
      Object object = enumeration.nextElement();
      if ( object instanceof IlvSDMNode ) {
        String objectId = ((IlvSDMNode)object).getID();
        selectedObjectIds.put(objectId, objectId);
      }
    }
    return selectedObjectIds;
  }

  /**
   * Deselects the current objects one by one, then selects all the given objects in a single call;
   * an empty collection leaves nothing selected.
   */
  public void setSelectedDiagramObjects(Collection<IlvSDMNode> objects) throws Exception
  {
    Diagram diagram = getDiagram();
    IlvManagerView managerView = diagram.getDiagramContext().getManagerView();
    if (managerView == null)
      return;
    IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine(managerView);
    if (engine == null)
      return;

    Enumeration enumeration = engine.getSelectedObjects();
    for (; enumeration.hasMoreElements(); ) {
      Object object = enumeration.nextElement();
      engine.setSelected(object, false);
    }

    engine.setSelected(objects.toArray(), true);
  }

  /**
   * Clears the selection, then scans every engine object and selects those whose ID is a key in
   * the map; ids that match no object are ignored.
   */
  public void setSelectedDiagramObjectIds(Map<String,String> selectedObjectIds) throws Exception
  {
    Diagram diagram = getDiagram();
    IlvManagerView managerView = diagram.getDiagramContext().getManagerView();
    if (managerView == null)
      return;
    IlvSDMEngine engine = SDMDiagramContextUtil.getSDMEngine(managerView);
    if (engine == null)
      return;

    Enumeration enumeration = engine.getSelectedObjects();
    for (; enumeration.hasMoreElements(); ) {
      Object object = enumeration.nextElement();
      engine.setSelected(object, false);
    }

    List objectsToSelect = new ArrayList();
    enumeration = engine.getAllObjects();
    for (; enumeration.hasMoreElements(); ) {
      IlvSDMNode object = (IlvSDMNode)enumeration.nextElement();
      String objectId = object.getID();
      if (selectedObjectIds.containsKey(objectId))
        objectsToSelect.add(object);
    }

    engine.setSelected(objectsToSelect.toArray(), true);
  }

  /**
   * Returns the selected GeneralLink only when the manager reports exactly one selected graphic
   * and the engine maps that graphic to a GeneralLink; no view, zero or several selected graphics,
   * or another object type give null. The count comes from the manager, while the workflow node's
   * engine maps the graphic to its model object.
   */
  public GeneralLink getSelectedDiagramLink()
    throws Exception
  {
    Diagram diagram = getDiagram();
    IlvManagerView managerView = diagram.getDiagramContext().getManagerView();
    if (managerView == null)
      return null;
    IlvManager manager = managerView.getManager();
    WorkflowNode node = (WorkflowNode)diagram.getContext().getNode();
    IlvSDMEngine engine = node.getEngine();
    IlvGraphicEnumeration enumeration = manager.getSelectedObjects();
    if ( manager.getSelectedObjectsCount() > 1 || manager.getSelectedObjectsCount() == 0)
      return null;
    Object object = engine.getObject(enumeration.nextElement());
    if ( object instanceof GeneralLink )
      return (GeneralLink)object;
    return null;
  }

  /**
   * Replaces the whole selection in the given engine with the single given node.
   */
  public void setSelected(IlvSDMEngine engine, Node nodeToSelect)
    throws IOException
  {
    Enumeration enumeration = engine.getSelectedObjects();
    for ( ; enumeration.hasMoreElements(); )
    {
      Object object = enumeration.nextElement();
      engine.setSelected(object, false);
    }
    engine.setSelected(nodeToSelect, true);
  }

  public WorkflowNode getWorkflowNode()
  {
    return (WorkflowNode)getDiagram().getContext().getNode();
  }

  /**
   * Finds or creates the navigator node at <workflow path>/Result/<ID> under the data miner URL
   * protocol; for example, a workflow at /c/p/wf with ID R1 gives /c/p/wf/Result/R1. Repeated
   * calls with the same ID reach the same node through the factory, and its classification result
   * data, name, user name, context and connection folder are set again each time.
   */
  public static TestResultNode createClassTestResultNode(Context ctx,
                                                         WorkflowNode wfNode,
                                                         String folderId,
                                                         String ID,
                                                         ClassificationBuildNodeType buildNode,
                                                         ClassificationResultType result)
    throws Exception
  {
    TestResultNode testResultNode =
       null;
    ConnectionFolder connectionFolder = wfNode.getConnectionFolder();
    URL testResultNodeURL =
      URLFactory.newURL(DMURLFileSystemHelper.getProtocol(), wfNode.getURL().getPath() + "/" +
                        "Result" + "/" + ID);
    testResultNode =
      (TestResultNode)NodeFactory.findOrCreate(TestResultNode.class,
                                           testResultNodeURL);
    if (testResultNode != null) {
      testResultNode.setRepositoryData(new ClassTestResult(ctx, buildNode, result));
      testResultNode.setURL(testResultNodeURL);
      testResultNode.setResultName(ID);
      testResultNode.setUserName(folderId);
      testResultNode.setContext(ctx);
      testResultNode.setConnectionFolder(connectionFolder);
    }
    return testResultNode;
  }

  /**
   * Finds or creates the compare node at <workflow path>/Compare/<build node name> and gives it
   * one classification test result per mining result, in list order; an empty list leaves it with
   * an empty result list.
   */
  public static TestCompareNode createClassTestCompareNode(Context ctx,
                                                           WorkflowNode wfNode,
                                                           ClassificationBuildNodeType buildNode,
                                                           List<? extends MiningResultType> results)
    throws Exception
  {
     TestCompareNode testCompareNode = null;
     ConnectionFolder connectionFolder = wfNode.getConnectionFolder();
     URL testCompareNodeURL =
       URLFactory.newURL(DMURLFileSystemHelper.getProtocol(), wfNode.getURL().getPath() + "/" +
                         "Compare" + "/" + buildNode.getName());
     testCompareNode =
       (TestCompareNode)NodeFactory.findOrCreate(TestCompareNode.class,
                                                 testCompareNodeURL);
     if (testCompareNode != null) {
       List testResults = new ArrayList();
       for (MiningResultType mr : results) {
         testResults.add(new ClassTestResult(ctx, buildNode, mr));
       }

       testCompareNode.setTestResults(testResults);
       testCompareNode.setURL(testCompareNodeURL);
       testCompareNode.setContext(ctx);
       testCompareNode.setConnectionFolder(connectionFolder);
     }
     return testCompareNode;
  }

  /**
   * Same as the build-node variant but keyed on the test node's name, so a build node and a test
   * node with the same name resolve to the same compare node URL.
   */
  public static TestCompareNode createClassTestCompareNode(Context ctx,
                                                           WorkflowNode wfNode,
                                                           TestNodeType nodeType,
                                                           List<? extends MiningResultType> results)
    throws Exception
  {
     TestCompareNode testCompareNode = null;
     ConnectionFolder connectionFolder = wfNode.getConnectionFolder();
     URL testCompareNodeURL =
       URLFactory.newURL(DMURLFileSystemHelper.getProtocol(), wfNode.getURL().getPath() + "/" +
                         "Compare" + "/" + nodeType.getName());
     testCompareNode =
       (TestCompareNode)NodeFactory.findOrCreate(TestCompareNode.class,
                                                 testCompareNodeURL);
     if (testCompareNode != null) {
       List testResults = new ArrayList();
       for (MiningResultType mr : results) {
         testResults.add(new ClassTestResult(ctx, nodeType, mr));
       }

       testCompareNode.setTestResults(testResults);
       testCompareNode.setURL(testCompareNodeURL);
       testCompareNode.setContext(ctx);
       testCompareNode.setConnectionFolder(connectionFolder);
     }
     return testCompareNode;
  }

  /**
   * Regression counterpart of createClassTestResultNode: same <workflow path>/Result/<ID> URL,
   * filled with a regression test result.
   */
  public static TestResultNode createRegressTestResultNode(Context ctx,
                                                           WorkflowNode wfNode,
                                                           String folderId,
                                                           String ID,
                                                           RegressionBuildNodeType buildNode,
                                                           RegressionResultType result)
    throws Exception
  {
    TestResultNode testResultNode =
       null;
    ConnectionFolder connectionFolder = wfNode.getConnectionFolder();
    URL testResultNodeURL =
      URLFactory.newURL(DMURLFileSystemHelper.getProtocol(), wfNode.getURL().getPath() + "/" +
                        "Result" + "/" + ID);
    testResultNode =
      (TestResultNode)NodeFactory.findOrCreate(TestResultNode.class,
                                           testResultNodeURL);
    if (testResultNode != null) {
      testResultNode.setRepositoryData(new RegressTestResult(ctx, buildNode, result));
      testResultNode.setURL(testResultNodeURL);
      testResultNode.setResultName(ID);
      testResultNode.setUserName(folderId);
      testResultNode.setContext(ctx);
      testResultNode.setConnectionFolder(connectionFolder);
    }
    return testResultNode;
  }

  /**
   * Regression counterpart of the build-node compare helper: URL <workflow path>/Compare/<build
   * node name>, one regression test result per mining result in list order.
   */
  public static TestCompareNode createRegressTestCompareNode(Context ctx,
                                                 WorkflowNode wfNode,
                                                 RegressionBuildNodeType buildNode,
                                                 List<? extends MiningResultType> results)
    throws Exception
  {
    TestCompareNode testCompareNode = null;
    ConnectionFolder connectionFolder = wfNode.getConnectionFolder();
    URL testCompareNodeURL =
      URLFactory.newURL(DMURLFileSystemHelper.getProtocol(), wfNode.getURL().getPath() + "/" +
                        "Compare" + "/" + buildNode.getName());
    testCompareNode =
      (TestCompareNode)NodeFactory.findOrCreate(TestCompareNode.class,
                                                testCompareNodeURL);
    if (testCompareNode != null) {
      List testResults = new ArrayList();
      for (MiningResultType mr : results) {
        testResults.add(new RegressTestResult(ctx, buildNode, mr));
      }

      testCompareNode.setTestResults(testResults);
      testCompareNode.setURL(testCompareNodeURL);
      testCompareNode.setContext(ctx);
      testCompareNode.setConnectionFolder(connectionFolder);
    }
    return testCompareNode;
  }

  /**
   * Regression compare node keyed on the test node's name, with one regression test result per
   * mining result in list order.
   */
  public static TestCompareNode createRegressTestCompareNode(Context ctx,
                                                           WorkflowNode wfNode,
                                                           TestNodeType nodeType,
                                                           List<? extends MiningResultType> results)
    throws Exception
  {
     TestCompareNode testCompareNode = null;
     ConnectionFolder connectionFolder = wfNode.getConnectionFolder();
     URL testCompareNodeURL =
       URLFactory.newURL(DMURLFileSystemHelper.getProtocol(), wfNode.getURL().getPath() + "/" +
                         "Compare" + "/" + nodeType.getName());
     testCompareNode =
       (TestCompareNode)NodeFactory.findOrCreate(TestCompareNode.class,
                                                 testCompareNodeURL);
     if (testCompareNode != null) {
       List testResults = new ArrayList();
       for (MiningResultType mr : results) {
         testResults.add(new RegressTestResult(ctx, nodeType, mr));
       }

       testCompareNode.setTestResults(testResults);
       testCompareNode.setURL(testCompareNodeURL);
       testCompareNode.setContext(ctx);
       testCompareNode.setConnectionFolder(connectionFolder);
     }
     return testCompareNode;
  }

  /**
   * Answers from the workflow model of the context node; a failure to get the model is only
   * printed.
   */
  public boolean doesNodeNameAlreadyExist(String name)
  {
     WorkflowNode wfNode = (WorkflowNode)getContext().getNode();
     WorkflowModel workflowModel = null;

     try {
       workflowModel = WorkflowUtils.getWorkflowModel(wfNode);
     } catch (Exception e) {
       e.printStackTrace();
     }

     return workflowModel.doesNodeNameAlreadyExist(name);
  }

  // ======================== nested classes ========================

  class OdmrReadOnlyPlugin extends DefaultDiagramReadOnlyPlugin
  {
    public OdmrReadOnlyPlugin(DiagramContext ctx)
    {
      super(ctx);
    }

    /**
     * The diagram is writable only while the workflow is not read-only; the flag is read on every
     * call, so a change made by reload or unlock takes effect at once.
     */
    protected boolean checkWritableDiagram()
    {
      WorkflowNode node = (WorkflowNode)WorkflowEditor.this.getDiagram().getContext().getNode();
      Workflow wf = (Workflow)node.getRepositoryData();
      return ( ! wf.isReadOnly());
    }
  }

  /**
   * Command ids are looked up or created once per class by name; the toolbar plugin fetches an
   * IdeAction for each of them.
   */
  private static int EVENTLOG_CMDID =
    Ide.findOrCreateCmdID("oracle.dataminer.openEventLog");
  private static int STOP_CMDID =
    Ide.findOrCreateCmdID("oracle.dataminer.stop");
  private static int RUN_CMDID =
    Ide.findOrCreateCmdID("oracle.dataminer.run");
  private static int UNLOCK_CMDID =
    Ide.findOrCreateCmdID("unlockDocument");
  private static int REFRESH_CMDID =
    Ide.findOrCreateCmdID("refreshDocument");
  /**
   * Shared by every editor and loaded together by the first toolbar plugin constructed; the null
   * check on runningIcon guards both.
   */
  private static Icon runningIcon = null;
  private static Icon queuedIcon = null;

  /**
   * Builds the editor toolbar with event log, run, stop, refresh and lock buttons plus a job-state
   * label, and updateEditorToolbar switches them on and off. Those fields are set only in
   * createToolbarImpl, so updateEditorToolbar relies on the toolbar having been created first.
   */
  public class OdmrToolbarPlugin extends DefaultDiagramToolbarPlugin
  {
    private IdeAction openEventLogAction =
      IdeAction.get(EVENTLOG_CMDID);
    private IdeAction doStopAction = IdeAction.get(STOP_CMDID);
    private IdeAction doRunAction = IdeAction.get(RUN_CMDID);
    private IdeAction unlockAction = IdeAction.get(UNLOCK_CMDID);
    private IdeAction refreshAction = IdeAction.get(REFRESH_CMDID);
    private Toolbar toolbar;
    private ToolButton doStop;
    private ToolButton doRun;
    private ToolButton lock;
    private ToolButton refresh;
    private JLabel running;

    public OdmrToolbarPlugin(DiagramContext ctx)
    {
      super(ctx);

      if (runningIcon == null) {
          runningIcon = UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("RUNNING_ICON"));
          queuedIcon = UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("QUEUED_ICON"));
      }
      toolbar = null;
    }

    public void update(Context ctx)
    {
      super.update(ctx);
      // Also refreshes the enabled state of the event log action for the given context.
      if (openEventLogAction != null)
        openEventLogAction.updateAction(ctx);
    }

    /**
     * Updates the workflow editor toolbar based on the workflow state.
     */
    public void updateEditorToolbar(boolean asReadOnly, boolean monitorJob)
    {
       // Run is enabled only when the node is writable, asReadOnly is true, no job is monitored
       // and this editor owns the lock. Stop and the state label appear only while monitoring, and
       // lock and refresh show only for a read-only workflow with no monitored job. For example, a
       // read-only workflow with an ACTIVE job and monitorJob true shows stop and the running
       // label with the running icon, and hides lock and refresh.
       WorkflowNode wfNode = (WorkflowNode)WorkflowEditor.this.getContext().getNode();
       doRun.setEnabled(!wfNode.isReadOnly() && asReadOnly && !monitorJob && isLockOwner());
       doStop.setEnabled(monitorJob);
       doStop.setVisible(monitorJob);
       running.setVisible(monitorJob);
       if (monitorJob) {
         running.setText(getJobStateString());
         WorkflowJob job = getJob();
         if (job != null) {
            String state = job.getState();
            if (state.equals("ACTIVE")) {
               running.setIcon(runningIcon);
            } else
            if (state.equals("QUEUED")) {
               running.setIcon(queuedIcon);
            }
         }
       }
       lock.setVisible(wfNode.isReadOnly() && !monitorJob);
       refresh.setVisible(wfNode.isReadOnly() && !monitorJob);
    }

    /**
     * Takes the superclass toolbar, adds the buttons in a fixed order with fillers as spacing, and
     * keeps doStop, doRun, lock, refresh and running in fields for updateEditorToolbar. A failure
     * to get the workflow node is rethrown unchecked.
     */
    protected Toolbar createToolbarImpl(View view)
    {
      WorkflowNode wfNode;
      try
      {
        wfNode = (WorkflowNode)WorkflowEditor.this.getDiagram().getContext().getNode();
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
      // A final copy for the refresh and lock listeners below.
      final WorkflowNode node = wfNode;
      toolbar = super.createToolbarImpl(view);
      ToolButton openEventLog = new ToolButton(openEventLogAction);
      openEventLog.setIcon(OracleIcons.getIcon("log.png"));
      openEventLog.setToolTipText(WorkflowEditorLrb.get("SHOW_EVENT_LOG"));
      openEventLog.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          try
          {
            displayEventLog(WorkflowEditor.this.getContext());
          }
          catch(Exception ex)
          {
            ex.printStackTrace();
          }
        }
      });
      doStop = new ToolButton(doStopAction);
      doStop.setIcon(OracleIcons.getIcon("terminate.png"));
      doStop.setToolTipText(WorkflowEditorLrb.get("STOP_WORKFLOW"));
      doStop.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          try {
            // Stops only after the user confirms; the view this toolbar was built for is cast to
            // WorkflowEditor to get its job, and errors are only printed.
            if (MessageDialog.confirm(Ide.getMainWindow(),
                                      RunManagerLrb.get("WORKFLOW_WILL_BE_CANCELED"),
                                      RunManagerLrb.get("WORKFLOW_CANCEL_WARNING_TITLE"),
                                      null)) {
              WorkflowEditor wfEditor = (WorkflowEditor)view;
              WorkflowJob job = wfEditor.getMonitoredJob();
              List jobs = new ArrayList();
              if (job != null) {
                jobs.add(job);
                RunManager.stopWorkflow(jobs, Connections.getConnectionName(WorkflowEditor.this.getContext()));
              } else {
                // No monitored job yet: stop the workflow by its id.
                job = new WorkflowJob();
                job.setId(wfEditor.getWorkflow().getId());
                jobs.add(job);
                RunManager.stopWorkflow(jobs, Connections.getConnectionName(WorkflowEditor.this.getContext()));
              }
            }
          } catch(Exception ex) {
                ex.printStackTrace();
          }
        }
      });
      // Stop and run start disabled; only updateEditorToolbar enables them.
      doStop.setEnabled(false);
      doRun = new ToolButton(doRunAction);
      doRun.setIcon(OracleIcons.getIcon("run.png"));
      doRun.setToolTipText(WorkflowEditorLrb.get("RUN_SELECTED"));
      doRun.setEnabled(false);
      doRun.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          try
          {
            WorkflowContextMenu.handleRunAction((WorkflowEditor)view, false);
          }
          catch(Exception ex)
          {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex);
          }
        }
      });
      refresh = new ToolButton(refreshAction);
      refresh.setIcon(OracleIcons.getIcon("refresh.png"));
      running = new JLabel(runningIcon);
      running.setText(WorkflowEditorLrb.get("RUNNING"));
      lock = new ToolButton(unlockAction);
      lock.setIcon(OracleIcons.getIcon("listLockIcon.png"));
      lock.setText(WorkflowEditorLrb.get("LOCKED"));
      // A writable workflow starts with lock and refresh hidden; for a read-only one they stay
      // visible.
      if (!wfNode.isReadOnly()) {
         lock.setVisible(false);
         refresh.setVisible(false);
      }
      // The state label shows at creation only when monitoring has already installed a run state
      // adapter, as open does for a read-only workflow that is running or queued.
      boolean stateAdapter = (wfNode.getWorkflowModel().getRunStateAdapter() != null);
      running.setVisible(stateAdapter);
      refresh.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
           try {
               // Reloads without forcing an unlock, so the repository load gets true only if this
               // editor owns the lock.
               reload(node, node.getWorkflowModel(), false);
           } catch (Exception ex) {
               ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex);
           }
        }
      });
      lock.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
           try {
               // Unlocks on its own connection first and then reloads with forceUnlock true; if
               // the workflow is still read-only, reload shows the unable-to-unlock notice.
               unlock(node, Connections.getConnectionName(WorkflowEditor.this.getContext()));
               reload(node, node.getWorkflowModel(), true);
           } catch (Exception ex) {
               ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex);
           }
        }
      });
      // Fillers space the groups: event log, then run and stop, then refresh, lock and the state
      // label at the end.
      toolbar.addFiller();
      toolbar.addFiller();
      toolbar.add(openEventLog);
      toolbar.addFiller();
      toolbar.add(doRun);
      toolbar.add(doStop);
      toolbar.addFiller();
      toolbar.addFiller();
      toolbar.addFiller();
      toolbar.addFiller();
      toolbar.addFiller();
      toolbar.addFiller();
      toolbar.addFiller();
      toolbar.add(refresh);
      toolbar.add(lock);
      toolbar.add(running);
      return toolbar;
    }
  }

  /**
   * Apply-chain generation is handed to an ApplyChainGenerator built from this editor and its
   * diagram.
   */
  public void handleGenerateApplyChain() throws Exception {
     new ApplyChainGenerator(this, getDiagram()).generateApplyChain();
  }

}
