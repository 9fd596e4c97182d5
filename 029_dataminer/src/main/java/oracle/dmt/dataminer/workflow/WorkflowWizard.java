package oracle.dmt.dataminer.workflow;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Enumeration;

import oracle.dmt.dataminer.navigator.BaseDeferredFilter;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.DataMinerNode;
import oracle.dmt.dataminer.navigator.ProjectFolder;
import oracle.dmt.dataminer.navigator.ProjectFolderFilter;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.wizard.WizardLrb;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.DefaultContainer;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.wizard.Wizard;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Wizard that creates an Odmr Workflow when you choose "Odmr Workflow" from the New
 * dialog box.
 * @see oracle.ide.wizard.Wizard
 *
 */
public class WorkflowWizard extends Wizard
{
    /**
     * public default constructor
     */
    public WorkflowWizard()
    {
        super();
    }
    
    /**
     * Returns the the label to be used for this wizard in the left pane
     * of the New Gallery (wizard.xml)
     * @return String Name of Wizard
     */
    @Override
    public String getShortLabel()
    {
        // This label is fixed text and is not looked up through the resource bundles the rest of
        // the wizard uses.
        return "Sample: SDM Flow Diagram";
    }

    
    /**
     * Creates a new ODMR workflow.  The workflow is created in the repository
     *  while a progress dialog is shown.
     *
     * @param ctx Context object describing what was selected when the
     *   wizard was started (before the active pane changed to the
     *   new editor).
     * @return boolean True if the createPressed was successful, false otherwise
     * @see oracle.ide.wizard.Wizard#invoke(Context)
     */
    @Override
    public boolean invoke( Context ctx )
    {  
       
        // The name stays null if building the URL fails. Creation still goes ahead with that null
        // name.
        String workflowName = null;

        // The node found at the context root is assumed to be a project folder; its id becomes the
        // parent of the new workflow.
        final ProjectFolder pfolder = (ProjectFolder)NodeFactory.find(getRoot(ctx));
                    
        try
        {
            // Create a new unique name for the workflow in the project.
            final URL activitiesURL = buildNewDiagramURL(ctx, "workflow", "");
            // Only the name part of the URL is used. No file is created, because workflows are
            // stored in the repository.
            workflowName = URLFileSystem.getName(activitiesURL);
            
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }

        final String finalName = workflowName;
        final Context context = ctx;

        // Runs the repository insert behind a progress dialog. The workflow object stays null
        // unless the insert returns an id.
        class CreateThread extends ProgressRunnable
        {
            private boolean _canceled;
            private Workflow _workflowObj = null;
            private Timestamp _createTime = null;

            public Workflow getWorkflowObj()
            {
              return _workflowObj;
            }

            public Timestamp getCreateTime()
            {
              return _createTime;
            }

            @Override
            protected Object doWork() throws Exception
            {
                Connection conn = null;
                try {
                    // This IS the blocking operation! 
              
                    conn = Connections.getUniqueConnection(context);
              
                    // This is a one-slot array that the create call fills with the server's
                    // creation time. It is pre-set to epoch 0 so it is never null if left unset.
                    Timestamp[] createTimeAry = new Timestamp[1]; // out parameter for the creation time
                    createTimeAry[0] = new Timestamp(0);
              
                    BigDecimal wid = Workflow.create(conn, pfolder.getId(), finalName, "", createTimeAry); //$NON-NLS-1$ 
                    if (wid != null)
                    {
                      _workflowObj = new Workflow(finalName, wid, pfolder.getId());
                      _createTime = createTimeAry[0];
                    }
                } finally {
                    // The connection is always closed, even when creation throws. A failure while
                    // closing is only printed, so it cannot hide the original exception.
                    if ( conn != null ) {
                        try {conn.close();}
                        catch (Exception e) 
                        {
                            e.printStackTrace();
                        }
                    }
                }
                return _workflowObj;
            }
            
            @Override
            protected void finish(Object returnVal) 
            {
              // do nothing!
            }
            
            @Override
            protected void doCancel()
            {
                super.doCancel();
                _canceled = true;      
            }
            
            public boolean isCanceled()
            {
                return _canceled;
            }
        }
        
        CreateThread createThread = new CreateThread();
        createThread.setTitle(WorkflowEditorLrb.get("WIZARD_CREATING_ACT_TITLE"));
        createThread.setMessage(WorkflowEditorLrb.get("WIZARD_CREATING_ACT_MSG"));
        

        try
        {
            // Blocks until the work completes. A null workflow then covers failure, a null id and
            // cancellation alike.
            createThread.start(true);
            
            Workflow newObj = createThread.getWorkflowObj();
            if (newObj == null)
              return false;
            
            // Assumes the wizard was launched from a Data Miner navigator node; any other
            // selection throws and ends in the failure dialog.
            DataMinerNode dminerNode = (DataMinerNode)ctx.getElement();
            TreeExplorer treeExplorer = dminerNode.getParent().getOwner();
            TNode pfNode = findProjectFolderTNode(treeExplorer, dminerNode);
                    
            // New scenario for creating new activity nodes:
            //  1. Create new Workflow 
            //  2. Add it to the folder in the Navigator tree
            //  Note: we do NOT add an XML file to the file system
            
            WorkflowNode newActivity = createWorkflowNode(pfNode, newObj);
            // The saved time is set from the repository's creation time rather than from the local
            // clock.
            newActivity.setLastSavedOn(createThread.getCreateTime());                   
                  
            addWorkflowNode(ctx, pfNode, newActivity);
            
            // Done 
        }
        catch (Exception e)
        {
          // Any failure after the workflow was created still reports the whole wizard as failed,
          // even though the repository row already exists.
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
              WizardLrb.get("WIZARD_FAILURE_TITLE"), WizardLrb.get("WIZARD_FAILURE_MSG")); // $NON-NLS-1$
          return false;
        }
        
        return true;
    }  // END: invoke (Context)

    /**
     * Add a new WorkflowNode to the Navigator tree below the (project)parent node
     *  and open it.
     */
    private void addWorkflowNode(Context ctx, TNode pfNode, WorkflowNode newActivity)
    {
        DefaultContainer container = (DefaultContainer)pfNode.getData();
        // The new node is added and the container is then marked clean at once, because nothing
        // needs saving to disk.
        container.add(newActivity, true);
        container.markDirty(false);
        newActivity.selectAndOpen(ctx);
    } 
    
    /**
     * Create a new WorkflowNode whose parent is the given ProjectFolder TNode
     */
    private WorkflowNode createWorkflowNode(TNode pfNode, Workflow dmObj)
    {
        ProjectFolder pnode = (ProjectFolder)pfNode.getData();
        
        // The node is keyed by the folder path plus the workflow name, for example
        // "/proj/workflow1". The boolean argument is passed to getWorkflowNode as given.
        WorkflowNode anode = ProjectFolderFilter.getWorkflowNode(
            pnode.getURL().getPath() + "/" + dmObj.getName(), true);  // $NON-NLS-1$
        
        ((WorkflowNode)anode).setRepositoryData(dmObj);
        ((WorkflowNode)anode).setId(dmObj.getId());

        anode.setParent(pfNode);
        
        return anode;
    }
    
    private TNode findProjectFolderTNode( TreeExplorer treeExplorer,
        DataMinerNode dminerNode)
    {
      // under what kind of node do we create the new activity?
      TNode parentTNode = null;

      // When a workflow is selected, its enclosing project folder becomes the parent. When a
      // project folder is selected, its own tree node has to be looked up under the connection
      // folder.
      if (dminerNode instanceof WorkflowNode)
      {
        parentTNode = dminerNode.getParent().getAncestorTNode(ProjectFolder.class, false);
      }
      else if (dminerNode instanceof ProjectFolder)
      {
        // need to locate the TNode for the project folder among the
        // children of its connection folder
        parentTNode = dminerNode.getParent().getAncestorTNode(ConnectionFolder.class, false);
        
        Enumeration nodes = BaseDeferredFilter.getChildTreeNodes(parentTNode);

        while (nodes.hasMoreElements()) 
        {
          TNode tnode = (TNode)nodes.nextElement();
          // Matches on identity, so only the very same folder instance counts.
          if (((TNode)tnode).getData() instanceof ProjectFolder
              && (ProjectFolder)(((TNode)tnode).getData()) == dminerNode)
          {
            parentTNode = (TNode)tnode;
            break;
          }     
        }
        
        // When the loop finds no match, parentTNode still points at the connection folder, so this
        // assert never trips on a failed search.
        assert(parentTNode != null) : "Did not find TNode for ActivitiesFolder!";
      }
      
      
      //force the lazy loading of the nodes so that you can find the TNode
      BaseDeferredFilter.getChildTreeNodes(parentTNode);

      return parentTNode;

    }

    /**
     * This wizard is enabled iff a selected project exists.
     * @param ctx Context describing what was selected.
     * @return boolean true if isAvailable, false otherwise
     * @see oracle.ide.wizard.Wizard
     */
    public boolean isAvailable( Context ctx )
    {   
      return ctx.getProject() != null;
    }


    /**
     * Build a URL with the specified base name and an extension
     * in the specified context that is guaranteed not to exist. then use this to create
     * a new name for an SDM Model (that will be stored in the repository)
     */
    public static URL buildNewDiagramURL(Context ctx, String baseName,
        String extension)
        throws Exception
    {
        String filename;
        int integer;
        URL url;
        URL url1;
        URL root = getRoot(ctx);
        URL result = URLFactory.newURL(root, baseName + extension);
        integer = 1;
        // Tries baseName, then baseName1, baseName2 and so on until an unused URL is found. With
        // "workflow" and no extension that gives "workflow", "workflow1", and onward.
        while (URLFileSystem.exists(result))
        {
            url = root;
            url1 = URLFactory.newURL(url, baseName + integer++ + extension);

            result = url1;
        }
        // The length limit is 30 characters. Once it is exceeded, the name is rebuilt from the
        // first 28 characters plus the counter, which keeps counting up from the first loop.
        if (URLFileSystem.getName(result).length() > 30)
        {
            // substring throws StringIndexOutOfBoundsException when baseName is shorter than 28
            // characters.
            filename = baseName.substring(0, 28);
            // When this unsuffixed URL does not exist, it is returned as is and the shortened name
            // is never used.
            result = URLFactory.newURL(root, baseName + extension);
            // the counter continues from the first loop
            while (URLFileSystem.exists(result))
            {
                url = root;
                url1 = URLFactory.newURL(url, filename + integer++ + extension);

                result = url1;
            }
        }
        return result;
    } // END: buildNewDiagramURL



    private static URL getRoot(Context ctx)
    {
        Node node = ctx.getNode();
        URL url = node.getURL();
        // For a workflow node, its folder is the root, so new names are built beside it rather
        // than under it.
        if (node instanceof WorkflowNode)
        {
            url = URLFileSystem.getParent(node.getURL());
        }
        return url;
    }
}  // END: Wizard
