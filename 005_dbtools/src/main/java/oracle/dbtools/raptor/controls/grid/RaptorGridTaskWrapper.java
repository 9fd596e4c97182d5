/*
 * Carries the settings for one background task: its name, run mode, a determinate flag, and lists
 * of task listeners, UI listeners and viewers. The constructor swaps each null list for a new
 * empty ArrayList, so the getters never return null. The getters hand back the stored lists
 * themselves, so a caller that adds to them changes this wrapper. The two-argument constructor
 * builds a task that is not determinate and has no listeners or viewers.
 */
package oracle.dbtools.raptor.controls.grid;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.internal.IRaptorTaskUIListener;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskViewer;

public class RaptorGridTaskWrapper
{
  private String m_taskName;
  private List<IRaptorTaskListener> m_taskListeners;
  private List<IRaptorTaskUIListener> m_uiListeners;
  private List<ITaskViewer> m_viewers;
  private IRaptorTaskRunMode m_runMode;
  private boolean m_isDerminate = false;

  public RaptorGridTaskWrapper(String taskName, IRaptorTaskRunMode runMode,
                               boolean isDeterminate,
                               List<IRaptorTaskListener> taskListeners,
                               List<IRaptorTaskUIListener> uiListeners,
                               List<ITaskViewer> viewers)
  {
    m_taskName = taskName;
    m_runMode = runMode;
    m_isDerminate = isDeterminate;
    m_taskListeners =
        taskListeners != null ? taskListeners : new ArrayList<IRaptorTaskListener>();
    m_uiListeners =
        uiListeners != null ? uiListeners : new ArrayList<IRaptorTaskUIListener>();
    m_viewers = viewers != null ? viewers : new ArrayList<ITaskViewer>();
  }

  public RaptorGridTaskWrapper(String taskName, IRaptorTaskRunMode runMode)
  {
    this(taskName, runMode, false, null, null, null);
  }

  public String getTaskName()
  {
    return m_taskName;
  }

  public List<IRaptorTaskListener> getRaptorTaskListeners()
  {
    return m_taskListeners;
  }

  public List<IRaptorTaskUIListener> getRaptorTaskUIListeners()
  {
    return m_uiListeners;
  }

  public List<ITaskViewer> getTaskViewers()
  {
    return m_viewers;
  }

  public IRaptorTaskRunMode getTaskRunMode()
  {
    return m_runMode;
  }

  public boolean isDeterminate()
  {
    return m_isDerminate;
  }
}
