/*
 * Wires the Data Miner navigator into the IDE at startup. initialize picks the connection store,
 * builds the navigator manager, binds every navigator command ID to one shared controller, and
 * attaches the context menu listener. It then registers the recognizer, the dm protocol helper,
 * the stream handler factory and two editor navigation points. It also adds itself as a shutdown
 * hook that never blocks exit, and starts a background thread that creates a workflow unmarshaller
 * ahead of first use.
 */
package oracle.dmt.dataminer.navigator;

import oracle.dmt.dataminer.navigator.net.DMRecognizer;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.tviewer.AbstractTestEditor;
import oracle.dmt.dataminer.tviewer.TestCompareNavigationPoint;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorNavigationPoint;
import oracle.ide.Addin;
import oracle.ide.cmd.ExitCommand;
import oracle.ide.cmd.ShutdownHook;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Recognizer;
import oracle.ide.navigation.NavigationManager;
import oracle.ideri.util.Product;
import oracle.jdeveloper.db.DatabaseConnections;

public class NavigatorAddin
  implements Addin, ShutdownHook
{
  /**
   * Set only by initialize, so getNavigatorManager returns null until initialize has run.
   */
  DataminerNavigatorManager _navManager;

  public NavigatorAddin()
  {
  }

  public void initialize()
  {
    // use the standalone connection store when running as Raptor
    if (Product.isRaptor())
    {
      // Done before the navigator manager is created in the next step.
      DatabaseConnections.useStandaloneConnectionStore();
    }
    _navManager = new DataminerNavigatorManager();
    _navManager.initialize();
    // the navigator's actions (named in this package's extension.xml) run on its controller and
    // show in its context menu
    NavigatorController controller = new NavigatorController();
    // One controller instance serves all eleven command IDs; these are the same IDs
    // NavigatorContextMenuListener looks up with IdeAction.find, so its updateAction calls reach
    // this controller.
    for (int cmdId : new int[] { NavigatorController.NEW_CONNECTION_CMD_ID, NavigatorController.NEW_WORKFLOW_CMD_ID,
        NavigatorController.NEW_PROJECT_CMD_ID, NavigatorController.PROJECT_PROPERTIES_CMD_ID,
        NavigatorController.DELETE_NODE_CMD_ID, NavigatorController.DELETE_CONN_CMD_ID,
        NavigatorController.CONN_PROPERTIES_CMD_ID, NavigatorController.RENAME_NODE_CMD_ID,
        NavigatorController.WORKFLOW_EXPORT_CMD_ID, NavigatorController.WORKFLOW_IMPORT_CMD_ID,
        NavigatorController.DISCONNECT_CONN_CMD_ID })
      IdeAction.addController(cmdId, controller);
    _navManager.addContextMenuListener(new NavigatorContextMenuListener(), null);

    Recognizer.registerLowPriorityRecognizer(new DMRecognizer());
    // a workflow's dm: URL exists while its node does, so an opened workflow is not a new one
    oracle.ide.net.URLFileSystem.registerHelper(oracle.dmt.dataminer.navigator.net.DMURLFileSystemHelper.DM_PROTOCOL, new oracle.dmt.dataminer.navigator.net.DMURLFileSystemHelper());
    oracle.ide.net.URLFileSystem.addURLStreamHandlerFactory(new oracle.dmt.dataminer.navigator.net.DMStreamHandlerFactory());

    NavigationManager navManager = NavigationManager.getNavigationManager();
    // When no navigation manager is available, the editor navigation points are skipped and the
    // rest of startup still runs.
    if (navManager != null)
    {
      navManager.registerEditorNavigationPoint(WorkflowEditorNavigationPoint.class, WorkflowEditor.class);
      navManager.registerEditorNavigationPoint(TestCompareNavigationPoint.class, AbstractTestEditor.class);
    }

    ExitCommand.addShutdownHook(this);

    // preloading resources in a separate thread
    ClassPreloader preloader = new ClassPreloader();
    // Started last, after every registration above, and initialize returns without waiting for it.
    new Thread(preloader).start();
  }

  public DataminerNavigatorManager getNavigatorManager()
  {
    return _navManager;
  }

  /**
   * Never vetoes exit, and shutdown has nothing to release.
   */
  public boolean canShutdown()
  {
    return true;
  }

  public void shutdown()
  {
  }

  /**
   * Helper class for preloading classes
   */
  class ClassPreloader implements Runnable
  {
    public void run()
    {
      try
      {
        // The returned unmarshaller is discarded; the call only warms up the classes it loads.
        Workflow.createUnmarshaller();
      }
      catch (Exception jaxbe)
      {
        // Failures are printed only, since nothing waits on this thread.
        jaxbe.printStackTrace();
      }
    }
  }
}
