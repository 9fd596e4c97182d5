package oracle.dbtools.raptor.backgroundTask.utils;

import java.util.Collections;
import java.util.List;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.internal.IRaptorTaskUIListener;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskViewer;

/**
 * RaptorTaskWrapper
 * 
 * This wrapper wraps the Task with listeners that should be notified about Task progress,
 * and the viewers that can represent it. 
 *
 */
public class RaptorTaskWrapper<V> {

    // The task being wrapped
    private RaptorTask<V> m_task;
    // the list of Listeners to be attached to the task 
    private List<IRaptorTaskListener> m_taskListeners;
    private List<IRaptorTaskUIListener> m_uiListeners;
    // A list of viewers that can be used to represent the task in a Swing component 
    private List<ITaskViewer> m_viewers;
    
    public RaptorTaskWrapper(RaptorTask<V> task, 
                             List<IRaptorTaskListener> taskListeners, 
                             List<IRaptorTaskUIListener> uiListeners, 
                             List<ITaskViewer> viewers) {
        m_task = task; 
        // Null lists become empty immutable lists, so the getters never return null. Non-null
        // lists are stored as given, not copied, so later changes by the caller show through.
        m_taskListeners = taskListeners != null ? taskListeners : Collections.emptyList();
        // Only the task listeners are attached to the task's descriptor. UI listeners and viewers
        // are only held for callers. The task must be non-null whenever taskListeners is
        // non-empty.
        for (IRaptorTaskListener l : m_taskListeners) {
            m_task.getDescriptor().addListener(l);
        }
        m_uiListeners = uiListeners != null ? uiListeners : Collections.emptyList();
        m_viewers = viewers != null ? viewers : Collections.emptyList();
    }
    
    public RaptorTask<V> getTask(){
        return m_task;
    }
    
    public List<IRaptorTaskListener> getRaptorTaskListeners(){
        return m_taskListeners;
    }

    /**
     * Returns the list given to the constructor, or an immutable empty list if null was passed.
     */
    public List<IRaptorTaskUIListener> getRaptorTaskUIListeners(){
        return m_uiListeners;
    }    
    
    /**
     * Get the Task viewers
     * @return the viewers that can represent the task in a Swing component; empty if none were given.
     */
    public List<ITaskViewer> getTaskViewers(){
        return m_viewers;
    }
}
