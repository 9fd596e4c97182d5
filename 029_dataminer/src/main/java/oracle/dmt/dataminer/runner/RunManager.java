package oracle.dmt.dataminer.runner;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.bali.share.nls.StringUtils;
import oracle.diagram.thumbnail.ThumbnailActions;
import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.generated.server.OdmrWorkflow;
import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.DataminerNavigatorManager;
import oracle.dmt.dataminer.repository.WorkflowJob;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeEvent;
import oracle.ide.IdeListener;
import oracle.ide.IdeMainWindow;
import oracle.ide.cmd.ShutdownHook;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableWindow;
import oracle.ide.explorer.ExplorerManager;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Element;
import oracle.ide.view.ViewSelectionEvent;
import oracle.ide.view.ViewSelectionListener;
import oracle.ideri.util.Product;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;

/**
 * RunManager is the management component that monitors specific connections for tracking jobs.
 */
public class RunManager implements Addin, ShutdownHook, Controller, IdeListener,
                                   ViewSelectionListener
{
    /**
     * Indicates the time measure format used for the maximum job age.
     */
    public enum TimeMeasure {
        DAYS,
        HOURS,
        MINUTES,
    }
    /**
     * Keyed by connection name; holds at most one RunItem per connection, created by addListener
     * and dropped once its last listener is removed.
     */
    private Map<String, RunItem> _monitors = new HashMap();
    /**
     * Guards _monitors; isWorkflowRunning and getJob read the map without taking this lock.
     */
    private Object _syncObj = new Object();

    /**
     * Static, so every RunManager shares one job age setting; the value's unit is given by
     * _timeMeasure.
     */
    private static int _maxJobAge = 0;
    private static TimeMeasure _timeMeasure;
    private Icon _icon;
    private boolean _explorerListenerInitialized = false;
    public static final int SHOW_RMANAGER_CMDID =
        Ide.findOrCreateCmdID("dataminer.showRunManager");
    public IdeAction runMgrAction;
    
    /**
     * Constructs a RunManager object.
     */
    public RunManager()
    {
        RunnerPreferencesSettings pref = RunnerPreferencesSettings.getInstance();
        // The unit is fixed to HOURS before the preference value is read, so a preference of 24
        // means 24 hours.
        setJobAgeTimeMeasure(TimeMeasure.HOURS);
        setMaxJobAge(pref.getMaxJobAge());
    }

    /**
     * Sets the maximum age of a job.
     * @param value 
     */
    public static void setMaxJobAge(int value)
    {
        _maxJobAge = value;
    }

    /**
     * Returns the maximum age of a job.
     * @return the age of a job
     */
    public static int getMaxJobAge()
    {
        return _maxJobAge;
    }

    /**
     * Sets the time measure.
     * @param value 
     */
    public static void setJobAgeTimeMeasure(TimeMeasure value)
    {
        _timeMeasure = value;
    }

    /**
     * Returns the time measure.
     * @return the time measure
     */
    public static TimeMeasure getJobAgeTimeMeasure()
    {
        return _timeMeasure;
    }

    /**
     * Initializes the run manager.
     */
    @Override
    public void initialize()
    {
        // Register for IDE events
        Ide.addIdeListener(this);

        DockStation dockStation = DockStation.getDockStation();
        dockStation.registerDockableFactory(RunManagerDockableFactory.VIEW_TYPE,
                                            RunManagerDockableFactory.getInstance());

        createActions();

    }

    private void createActions()
    {
        runMgrAction =
                IdeAction.get(SHOW_RMANAGER_CMDID, null, RunManagerLrb.get("MENU_SHOW_COMMAND"),
                              IdeMainWindow.ACTION_CATEGORY_VIEW, null, null, null, true);
        runMgrAction.addController(this);
    }

    /**
     * Reorganizes menus to include features.
     */
    public void reorganizeMenus()
    {
        Menubar menubar = Ide.getMenubar();
        // get the top-level "Data Miner"
        JMenu dme =
            menubar.createMenu(PreferencesLrb.get("DATA_MINER_SUBMENU"), StringUtils.getMnemonicKeyCode("&a"));
        dme.setIcon(getIcon());
            
        // add the Structure window to Data Miner top-level menu
        IdeAction navShowAction = ExplorerManager.getExplorerManager().getShowAction();
          
        if (navShowAction != null)
        {
            JMenuItem navMenuItem = menubar.createMenuItem(navShowAction, MenuConstants.WEIGHT_VIEW_STRUCTURE);
            navMenuItem.setIcon(OracleIcons.getIcon("structure.png"));
            menubar.add(navMenuItem,dme,1); 
        }
 
        // add Components navigator to Data Miner top-level menu
        IdeAction comNavShowAction = IdeAction.get(DataminerNavigatorManager.SHOW_NAVIGATOR_CMDID);
        // Each add at index 1 places its item above the one added before it, so the item added
        // last appears first in the menu.
        menubar.add(menubar.createMenuItem(comNavShowAction), dme, 1); 
    
        // add Job Monitor window to Data Miner top-level menu
        menubar.add(menubar.createMenuItem(runMgrAction), dme, 1); 
    
        // get top-level "View" menu
        JMenu vme = MenuManager.getJMenu("View");
    
        // add Data Miner top-level menu to top-level "View" menu
        menubar.add(dme, vme, MenuConstants.SECTION_VIEW_ADDINS);            

        // In JDeveloper the Properties and Thumbnail items are left in the View menu; only the
        // Data Miner submenu is added.
        if (Product.isJDeveloper())
            return;

        // command id of the 'Properties' view action
        IdeAction propAction = IdeAction.find(33);
        IdeAction thumbnailAction = IdeAction.find(ThumbnailActions.CMD_SHOW_THUMBNAIL);
        JMenuItem propItem = null;
        JMenuItem thumbnailItem = null;
        
        // update 'Properties' menu to have a different icon; also, find 'Show Thumbnail' menu item 
        for (int i = 0; i < vme.getItemCount(); i++)
        {
          JMenuItem menuItem = vme.getItem(i);
          Action menuAction = menuItem.getAction();
          if (menuAction == propAction)
          {
            propItem = menuItem;
            propItem.setIcon(OracleIcons.getIcon("properties.png"));
          }
          else if (menuAction == thumbnailAction)
          {
            thumbnailItem = menuItem;
          }
          
          // if we found both items, we are done
          if (propItem != null && thumbnailItem != null)
          {
            break;
          }
        }
        
        // remove and then re-add 'Properties' menu item to the Data Miner menu
        if (propItem != null)
        {
          menubar.remove(propItem);
          menubar.add(propItem, dme, 1);
        }      

        // remove and then re-add 'Show Thumbnail' menu item to the Data Miner menu
        if (thumbnailItem != null)
        {
          menubar.remove(thumbnailItem);
          menubar.add(thumbnailItem, dme, 1);
        }      
    }
    
    public Icon getIcon()
      {
          // Loaded lazily on first use and cached for later calls.
          if (_icon == null) {
              _icon = UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("GENERIC_MODEL_NODE_ICON"));
          }
          return _icon;
      }

    /**
     * Invokes an IDE action command or an add-in action command.
     *
     * @param ideAction
     * @param context
     *
     * @return true if the action is handled
     */
    public boolean handleEvent(IdeAction ideAction, Context context)
    {
        boolean handled = false;
        Dockable d;
        DockStation ds;

        // Only the show-Run-Manager command is handled; every other action returns false so other
        // controllers can handle it.
        if (ideAction.getCommandId() == SHOW_RMANAGER_CMDID)
        {
            d = RunManagerDockableFactory.getInstance().getDockable();
            ds = DockStation.getDockStation();
            ds.setDockableVisible(d, true);
            handled = true;
        }

        return handled;
    }

    /**
     * Updates the visual state of an action.
     *
     * @param ideAction
     * @param context
     *
     * @return whether to display or undisplay the action in the GUI
     */
    public boolean update(IdeAction ideAction, Context context)
    {
        // The action is always enabled, whatever the context.
        return true;
    }

    /**
     * Submits a thread to check database status and get new workflow job references for a connection.
     * @param connectionName
     */
    public void kickStart(String connectionName)
        throws Exception
    {
        synchronized (_syncObj)
        {
            RunItem runItem = _monitors.get(connectionName);
            if (runItem != null)
            {
                // Does nothing if no listener has registered for this connection, because no
                // RunItem exists yet.
                runItem.startMonitor();
            }
        }
    }

    /**
     * Returns true if a workflow job is running.
     * @param connectionName
     * @param jobId job ID
     *
     * @return whether the job is running
     */
    public boolean isWorkflowRunning(String connectionName, BigDecimal jobId)
    {
        boolean retVal = false;
        // With no active monitor, the lookup falls back to the static RunItem query; an exception
        // there is printed and false is returned.
        RunItem runItem = _monitors.get(connectionName);
        if (runItem != null)
        {
            retVal = runItem.isJobRunning(jobId);
        }
        else
        {
            try
            {
                retVal = RunItem.isJobRunning(connectionName, jobId);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return retVal;
    }

    /**
     * Returns the workflow job for a connection name and job id.
     * @param connectionName
     * @param jobId job ID
     */
    public WorkflowJob getJob(String connectionName, BigDecimal jobId)
    {
        WorkflowJob retVal = null;
        // As in isWorkflowRunning, a failed fallback lookup prints the exception and returns null.
        RunItem runItem = _monitors.get(connectionName);
        if (runItem != null)
        {
            retVal = runItem.getJob(jobId);
        }
        else
        {
            try
            {
                retVal = RunItem.getJob(connectionName, jobId);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return retVal;
    }

    /**
     *  Indicates whether the run manager is monitoring an active connection.
     * @param connectionName
     * @return whether the connection is active
     */
    public boolean isActive(String connectionName)
    {
        boolean retVal = false;
        synchronized (_syncObj)
        {
            RunItem runItem = _monitors.get(connectionName);
            if (runItem != null)
            {
                retVal = runItem.isActive();
            }
        }
        return retVal;
    }
    
    /**
     * Returns null when the connection has no monitor.
     */
    public RunManagerListener getListener( RunManagerListener jrl, String connectionName)
    {
        RunManagerListener retVal = null;
        synchronized(_syncObj)
        {
            RunItem runItem = _monitors.get(connectionName);
            if (runItem != null)
            {
                retVal = runItem.getListener(jrl);
            }
        }
        return retVal;
    }

    /**
     * Adds a listener.
     * @param jrl listener
     * @param connectionName
     * @return whether the listener was added
     */
    public boolean addListener(RunManagerListener jrl, String connectionName)
    {
        return addListener(jrl, connectionName, null);
    }

    /**
     * Adds a listener for a connection for a given job ID. If jobId is null, then all jobs are returned.
     * @param jrl listener
     * @param connectionName
     * @param jobId job ID
     * @return whether the listener is added
     */
    public boolean addListener(RunManagerListener jrl, String connectionName, BigDecimal jobId)
    {
        boolean retVal = true;

        synchronized (_syncObj)
        {
            RunItem runItem = _monitors.get(connectionName);
            // The first listener for a connection creates its monitor. Creation and insertion
            // happen under the lock, so two callers cannot create two monitors for one connection.
            if (runItem == null)
            {
                runItem = new RunItem(connectionName);
                _monitors.put(connectionName, runItem);
            }
            retVal = runItem.addListener(jrl, jobId);
        }
        return retVal;
    }

    /**
     * Removes the listener.
     * @param jrl listener
     * @param connectionName connection name
     */
    public void removeListener(RunManagerListener jrl, String connectionName)
    {
        synchronized (_syncObj)
        {
            RunItem runItem = _monitors.get(connectionName);
            if (runItem == null)
                return;
            runItem.removeListener(jrl);
            // Once the last listener is removed, the monitor is closed and removed from the map,
            // so it no longer holds connection resources.
            if (runItem.getListenerCount() == 0)
            {
                runItem.close();
                _monitors.remove(runItem.getConnectionName());
            }
        }
    }

    /**
     * Shut down the Run Manager.
     */
    @Override
    public void shutdown()
    {
        synchronized (_syncObj)
        {
            Iterator monitorNames = _monitors.entrySet().iterator();
            while (monitorNames.hasNext())
            {
                Map.Entry thisEntry = (Map.Entry)monitorNames.next();
                RunItem value = (RunItem)thisEntry.getValue();
                value.close();
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // map is cleared.
                monitorNames.remove();
            }
        }
    }

    /**
     * Indicates whether the Run Manager can be shut down.
     * @return true
     */
    @Override
    public boolean canShutdown()
    {
        return true;
    }

    @Override
    public void addinsLoaded(IdeEvent ideEvent)
    {
        reorganizeMenus();
    }

    @Override
    public void mainWindowOpened(IdeEvent ideEvent)
    {
    }

    @Override
    public void mainWindowClosing(IdeEvent ideEvent)
    {
    }

    /**
     * Unregisters a view selection listener.
     *
     * @param explorer
     */
    public void unregisterViewSelectionListener(TreeExplorer explorer)
    {
        // Together with registerViewSelectionListener, the flag keeps this listener from being
        // added twice or removed when it was never added.
        if (( null != explorer ) && ( isExplorerListenerInitialized() ) )
        {
            explorer.removeViewSelectionListener( this );
            _explorerListenerInitialized = false;
        }
    }

    /**
     * Registers a view selection listener.
     *
     * @param explorer
     */
    public void registerViewSelectionListener(TreeExplorer explorer)
    {
        if (( null != explorer ) && ( !isExplorerListenerInitialized() ) )
        {
            explorer.addViewSelectionListener( this );
            _explorerListenerInitialized = true;
        }
    }

    /**
     * Indicates whether the explorer listener is initialized.
     *
     * @return true if initialized
     */
    public boolean isExplorerListenerInitialized()
    {
        return _explorerListenerInitialized;
    }

    /**
     * Automatically chooses the connection name from the connections in the Data Miner
     * Navigator when the Monitor window is open.
     *
     * @param event
     */
    public void viewSelectionChanged(ViewSelectionEvent event)
    {
        Element[] elements = event.getSelection();
        ConnectionFolder connectionFolder = null;

        // Only a single selected node picks a connection; an empty selection or several selected
        // nodes are ignored.
        if (elements.length == 1)
        {
            // Assumes every selected element is a BaseTreeNode; any other type throws
            // ClassCastException.
            BaseTreeNode currentNode = (BaseTreeNode)elements[0];
            TNode parent = currentNode.getParent();

            if (currentNode instanceof ConnectionFolder)
            {
                connectionFolder = (ConnectionFolder)currentNode;
            }
            else if (parent != null)
            {
                connectionFolder =(ConnectionFolder)parent.getAncestor(ConnectionFolder.class,
                                                                     false);
            }


            if (connectionFolder != null)
            {
                String connectionName = connectionFolder.getConnectionName();

                Dockable d = RunManagerDockableFactory.getInstance().getDockable();
                
                if (d instanceof TasksWindow)
                {
                    // While the window is hidden, the connection is stored as the default; once
                    // the window is visible, the panel switches to it at once.
                    if (!((DockableWindow)d).isVisible())
                    {
                        RunnerPreferencesSettings.getInstance().setDefaultConnectionName(connectionName);
                    }
                    else
                    {
                        JobsPanel jp = (JobsPanel)((TasksWindow)d).getGUI();
                        jp.autoSwitchConnection(connectionName);
                    }
                }
            }
        }
    }

    /**
     * UnmonitorableConnectionException is thrown when the Run Manager cannot monitor a connection.
     */
    public static class UnmonitorableConnectionException
        extends Exception
    {
        public UnmonitorableConnectionException(String errMsg)
        {
            super(errMsg);
        }
    }

    /**
     * ConnectionNotMonitored is thrown when the Run Manager cannot monitor a connection.
     */
    static class ConnectionNotMonitored
        extends Exception
    {
        public ConnectionNotMonitored(String errMsg)
        {
            super(errMsg);
        }
    }


    /**
     * Cancels a workflow.
     * @param wfList workflow list
     * @param targetConn connection name
     *
     * @return status of whether the cancellation is successful
     */
    public static boolean stopWorkflow(List<WorkflowJob> wfList, String targetConn) throws Exception
    {
        CancelWorkflow cancel = new CancelWorkflow(wfList, targetConn);

        cancel.setTitle(RunManagerLrb.get("CANCEL_WORKFLOW"));
        cancel.setMessage(RunManagerLrb.get("CANCEL_WORKFLOW_DESCR"));
        // The cancel job runs to completion; the user cannot cancel it.
        cancel.setCancelable(false);
        cancel.start(true);
     
        if (!cancel.getSuccess())
        {
          if (cancel.getException() != null)
          {
            // The message prefix identifies a workflow that is not running. A null message would
            // throw NullPointerException here.
            if (cancel.getException().getMessage().startsWith("ORA-20121")) // Workflow is not running
            {
              if (wfList.size() > 1)
              {
                MessageDialog.error(Ide.getMainWindow(), 
                                    RunManagerLrb.get("WORKFLOW_SOME_NOT_RUNNING_DESCR"), 
                                    RunManagerLrb.get("WORKFLOW_NOT_RUNNING"), null);
              }
              else
              {
                MessageDialog.error(Ide.getMainWindow(), 
                                    RunManagerLrb.get("WORKFLOW_NOT_RUNNING_DESCR"), 
                                    RunManagerLrb.get("WORKFLOW_NOT_RUNNING"), null);
              }
            }
            else
            {
              ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), cancel.getException(), 
                                    RunManagerLrb.get("JOB_UI_CANCEL_FAIL"), 
                                    RunManagerLrb.get("JOB_UI_CANCEL_FAIL_DESCR"), null);
            }
          }
          else
          {
            MessageDialog.error(Ide.getMainWindow(), 
                                RunManagerLrb.get("JOB_UI_CANCEL_FAIL_DESCR"), 
                                RunManagerLrb.get("JOB_UI_CANCEL_FAIL"), null);
          }
        }
       
        return cancel.getSuccess();
    }

    static class CancelWorkflow
        extends ProgressRunnable
    {
        List<WorkflowJob> _cancelJobs;

        Exception _exception ;

        /**
         * Stays FALSE unless doWork completes every stop without an unexpected error.
         */
        Boolean _success = Boolean.FALSE;

        String _connectionName;

        public CancelWorkflow(List<WorkflowJob> cancelList, String connectionName)
        {
            _cancelJobs = cancelList;
            _connectionName = connectionName;
        }

        protected Object doWork()
            throws Exception
        {
            Connection conn = null;
            OdmrWorkflow odmrWorkflow = null;
            try
            {
                conn = Connections.getUniqueConnection(_connectionName);
                odmrWorkflow = new OdmrWorkflow(conn);
                SQLException sqle = null;
                for (WorkflowJob job : _cancelJobs)
                {
                    try
                    {
                        // Jobs are stopped one at a time. The first SQLException other than 27475
                        // ends the loop, so the remaining jobs are not stopped.
                        odmrWorkflow.wfStop(job.getWorkflowId());
                    }
                    catch (SQLException e)
                    {
                        // error 27475 for one or more jobs still counts as a success
                        if (e.getErrorCode() != 27475)
                            throw e;
                        else
                           sqle = e;
                    }
                }
                // A recorded 27475 error still leaves _success TRUE; the exception is kept only
                // for reporting.
                _success = Boolean.TRUE;
                if (sqle != null)
                    _exception = sqle;
            }
            catch (Exception ex)
            {
                _exception = ex;
                _success = Boolean.FALSE;
            }
            finally
            {
                // The workflow is released before the connection closes, and each is attempted
                // even if the other fails.
                if (odmrWorkflow != null)
                {
                    try
                    {
                        odmrWorkflow.release();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                if (conn != null)
                {
                    try
                    {
                        conn.close();
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
            return _success;
        }

        public Exception getException()
        {
            return _exception;
        }

        public Boolean getSuccess()
        { return _success; }
    }
}
