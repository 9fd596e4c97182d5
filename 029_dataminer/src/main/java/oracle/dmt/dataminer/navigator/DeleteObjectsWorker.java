/*
 * Deletes the elements selected in an IDE Context on a background thread, while a cancellable
 * DeterminateProgressMonitor shows the steps. start spawns the thread, and run starts the monitor
 * and calls doWork, which chooses a path from the type of the first selected element: connection
 * folders, project folders or workflow nodes. Deleting projects removes their workflows first and
 * then the folders, and both phases advance one shared stepsCompleted counter. Lock failures are
 * collected rather than stopping the loop, and they are reported in a single dialog at the end.
 */
package oracle.dmt.dataminer.navigator;

import java.awt.Component;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.dmt.dataminer.repository.Workflow;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Element;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.dialogs.progress.DeterminateProgressMonitor;

public class DeleteObjectsWorker
  implements Runnable
{
  /**
   * Taken from the Context selection in the constructor. doWork reads index 0, so the selection
   * must be non-empty, and every element must have the first element's type because each one is
   * cast.
   */
  private Element[] nodesToDelete;
  private Context context;
  private DeterminateProgressMonitor progressBar;
  private String initialMsg;
  private boolean result;
  /**
   * Shared by deleteNodes and deleteProjects so that progress keeps rising across phases. With 2
   * projects holding 3 workflows, the workflows reach steps 1 to 3 and the projects reach 4 and 5,
   * out of a maximum of 5.
   */
  private int stepsCompleted;
  /**
   * Filled by direct workflow deletion and by project folder deletion; workflow lock failures that
   * occur inside a project deletion are not added.
   */
  private List<Workflow.WorkflowInUseException> lockExceptions;

  public DeleteObjectsWorker(Context paramContext, Component paramComponent, String paramString1, String paramString2)
  {
    this.context = paramContext;

    this.initialMsg = paramString2;
    this.result = false;
    this.stepsCompleted = 0;
    this.lockExceptions = new ArrayList();

    this.progressBar = new DeterminateProgressMonitor(paramComponent, paramString1, "", paramString2);

    this.progressBar.setMinimum(0);

    this.nodesToDelete = paramContext.getSelection();
  }

  public void start()
  {
    new Thread(this).start();
  }

  public void run()
  {
    this.progressBar.start();
    this.result = doWork();
  }

  public boolean hasUserCancelled()
  {
    return this.progressBar.isCanceled();
  }

  protected boolean doWork()
  {
    try
    {
      if ((this.nodesToDelete[0] instanceof ConnectionFolder))
      {
        ConnectionFolder.delete(this.nodesToDelete);
      }
      else
      {
        Connection connection = Connections.getSharedConnection(this.context);

        String lockMsg = "";

        if ((this.nodesToDelete[0] instanceof ProjectFolder))
        {
          // The singular or plural text depends on how many elements were selected, not on how
          // many locks failed.
          lockMsg = this.nodesToDelete.length == 1 ? DataminerNavigatorLrb.get("DELETE_PROJECT_LOCK_ONE") : DataminerNavigatorLrb.get("DELETE_PROJECT_LOCK_MANY");

          deleteProjects(this.nodesToDelete, connection);
        }
        else if ((this.nodesToDelete[0] instanceof WorkflowNode))
        {
          lockMsg = this.nodesToDelete.length == 1 ? DataminerNavigatorLrb.get("DELETE_LOCK_ONE") : DataminerNavigatorLrb.get("DELETE_LOCK_MANY");

          deleteNodes(this.nodesToDelete, connection, false);
        }
        else {
          throw new Exception("Unexpected node type");
        }
        // Shown once, however many lock failures were collected.
        if (!this.lockExceptions.isEmpty()) {
          MessageDialog.critical(Ide.getMainWindow(), lockMsg, DataminerNavigatorLrb.get("DELETE_LOCK_TITLE"), null);
        }
      }

    }
    catch (Workflow.WorkflowInUseException localWorkflowInUseException)
    {
      // The label of the node carried by the exception fills the DELETE_NODES_FAILURE_INUSE
      // pattern. Neither catch rethrows, so the monitor is closed afterwards.
      Object[] arrayOfObject = { localWorkflowInUseException.getNode().getLabel() };

      String str = MessageFormat.format(DataminerNavigatorLrb.get("DELETE_NODES_FAILURE_INUSE"), arrayOfObject);

      MessageDialog.error(Ide.getMainWindow(), str, DataminerNavigatorLrb.get("DELETE_NODES_FAILURE_TITLE"), null);
    }
    catch (Exception localException)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), localException);
    }

    this.progressBar.close();
    // Returns true on every path that reaches this point, whether the deletion succeeded, was
    // cancelled or failed.
    return Boolean.TRUE.booleanValue();
  }

  /**
   * The flag marks a call from deleteProjects; in that case the caller has already set the
   * maximum, and lock failures are dropped. Each node is deleted on its own, through a one-entry
   * map that pairs it with its session connection, or with the shared connection if it has none.
   */
  private void deleteNodes(Element[] paramArrayOfElement, Connection paramConnection, boolean paramBoolean)
    throws Exception
  {
    if (!paramBoolean) {
      this.progressBar.setMaximum(paramArrayOfElement.length);
    }
    for (Element element : paramArrayOfElement)
    {
      HashMap localHashMap = new HashMap();

      WorkflowNode localWorkflowNode = (WorkflowNode)element;
      Connection localConnection = localWorkflowNode.getSessionConnection();

      localHashMap.put(localWorkflowNode, localConnection != null ? localConnection : paramConnection);
      try
      {
        WorkflowNode.delete(localHashMap);
      }
      catch (Workflow.WorkflowInUseException localWorkflowInUseException)
      {
        if (!paramBoolean) {
          this.lockExceptions.add(localWorkflowInUseException);
        }
      }
      localWorkflowNode.closeSessionConnection();

      // Checked after the node is processed, so a cancelled run stops without counting that node.
      if (this.progressBar.isCancelled()) break;
      this.progressBar.setProgress(++this.stepsCompleted);
    }
  }

  private void deleteProjects(Element[] paramArrayOfElement, Connection paramConnection)
    throws Exception
  {
    List localList1 = new ArrayList();
    this.progressBar.getPanel().setNote(DataminerNavigatorLrb.get("DELETING_PREPARE"));
    ProjectFolder localProjectFolder;
    for (Element localObject1 : paramArrayOfElement)
    {
      localProjectFolder = (ProjectFolder)localObject1;
      Iterator localIterator = localProjectFolder.getChildren();
      if (!localIterator.hasNext())
      {
        // children not loaded yet: look the workflows up in the repository
        localList1.addAll(getDummyWorkflowNodes(paramConnection, localProjectFolder));
      } else {
        List localList2 = new ArrayList();
        while (localIterator.hasNext()) {
          Object localObject3 = (WorkflowNode)localIterator.next();
          localList2.add(localObject3);
        }
        localList1.addAll(localList2);
      }

      if (this.progressBar.isCanceled())
      {
        return;
      }
    }

    // Set only after every project's workflows are known: projects plus workflows, so 2 + 3 gives
    // 5.
    this.progressBar.setMaximum(paramArrayOfElement.length + localList1.size());
    this.progressBar.getPanel().setNote(DataminerNavigatorLrb.get("DELETING_WORKFLOWS"));
    deleteNodes((Element[])localList1.toArray(new Element[0]), paramConnection, true);

    if (this.progressBar.isCancelled())
    {
      return;
    }
    this.progressBar.getPanel().setNote(DataminerNavigatorLrb.get("DELETING_PROJECTS"));
    for (Element localObject2 : paramArrayOfElement)
    {
      localProjectFolder = (ProjectFolder)localObject2;
      localProjectFolder.closeChildren();
      try
      {
        // One folder per call, so a locked project is recorded and the loop moves on to the next
        // one.
        ProjectFolder.delete(paramConnection, new Element[] { localProjectFolder });
      }
      catch (Workflow.WorkflowInUseException localWorkflowInUseException3)
      {
        this.lockExceptions.add(localWorkflowInUseException3);
      }
      if (this.progressBar.isCancelled()) {
        return;
      }
      this.progressBar.setProgress(++this.stepsCompleted);
    }
  }

  /**
   * Builds one node for each stored workflow of the project, addressed by the project URL path,
   * then "/", then the workflow name ("/c/P" and "WF1" give "/c/P/WF1"). It copies the repository
   * id onto the node so that the delete can target it.
   */
  private List<WorkflowNode> getDummyWorkflowNodes(Connection paramConnection, ProjectFolder paramProjectFolder)
    throws Exception
  {
    List localList = new ArrayList();

    for (Workflow localWorkflow : Workflow.getWorkflows(paramConnection, paramProjectFolder.getId())) {
      WorkflowNode localWorkflowNode = ProjectFolderFilter.getWorkflowNode(paramProjectFolder.getURL().getPath() + "/" + localWorkflow.getName(), true);
      localWorkflowNode.setId(localWorkflow.getId());
      localList.add(localWorkflowNode);
    }
    return localList;
  }
}
