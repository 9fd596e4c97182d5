package oracle.dmt.dataminer.runner;

import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableFactory;
import oracle.ide.docking.DockingParam;
import oracle.ide.layout.ViewId;

/**
 * Creates a dockable UI window for managing the state of jobs.
 */
public final class RunManagerDockableFactory
    implements DockableFactory
{
    public static final String VIEW_TYPE = "TASKS_VIEW_TYPE";

    /**
     * Lazy singleton without synchronization; callers are expected to run on one thread.
     */
    private static RunManagerDockableFactory _instance = null;

    private TasksWindow _dockableInstance = null;

    /**
     * Returns an instance of the class.
     */
    public static RunManagerDockableFactory getInstance()
    {
        if(_instance == null)
        {
            _instance = new RunManagerDockableFactory();
        }

        return _instance;
    }

    /**
     * Docks the TasksWindow dockable.
     */
    public void install()
    {
        TasksWindow dw;
        DockingParam param;

        param = new DockingParam();
        dw =  TasksWindow.getInstance();
        // Docks the window at position 3, 0 relative to itself.
        param.setPosition(dw, 3, 0);
        DockStation.getDockStation().dock(dw, param);
    }

    /**
     * Returns the dockable view id.
     */
    public ViewId getDockableViewId()
    {
        return TasksWindow.VIEW_ID;
    }

    /**
     * Retrieves the TasksWindow dockable.
     * @param viewId
     */
    public Dockable getDockable(ViewId viewId)
    {
        Dockable retVal = null;

        // Any view id other than TasksWindow.VIEW_ID returns null.
        if(TasksWindow.VIEW_ID.equals(viewId))
        {
            // Create the dockable window instance
            if(_dockableInstance == null)
            {
                _dockableInstance = TasksWindow.getInstance();
            }

            retVal = _dockableInstance;
        }

        return retVal;
    }

    /**
     * Returns a dockable window.
     * @return dockable window
     */
    public Dockable getDockable()
    {
        return getDockable(TasksWindow.VIEW_ID);
    }
}
