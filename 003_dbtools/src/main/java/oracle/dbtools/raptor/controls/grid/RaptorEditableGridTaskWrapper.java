package oracle.dbtools.raptor.controls.grid;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.internal.IRaptorTaskUIListener;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskViewer;

/**
 * The settings of an editable grid's tasks: those of its fetches, and the listeners of its saves.
 */
public class RaptorEditableGridTaskWrapper extends RaptorGridTaskWrapper
{
  private List<IRaptorTaskListener> m_saveTaskListeners;

  public RaptorEditableGridTaskWrapper(String taskName, IRaptorTaskRunMode runMode,
                                       boolean isDeterminate,
                                       List<IRaptorTaskListener> taskListeners,
                                       List<IRaptorTaskListener> saveTaskListeners,
                                       List<IRaptorTaskUIListener> uiListeners,
                                       List<ITaskViewer> viewers)
  {
    // The fetch listeners go to the parent. The save listeners are kept apart from them.
    super(taskName, runMode, isDeterminate, taskListeners, uiListeners, viewers);
    // A null list becomes an empty one. The getter therefore never returns null, and the grid can
    // add to it.
    m_saveTaskListeners =
        saveTaskListeners != null ? saveTaskListeners : new ArrayList<IRaptorTaskListener>();
  }

  /**
   * @return the listeners of the save tasks; the list itself, so that the grid may add to it
   */
  public List<IRaptorTaskListener> getSaveRaptorTaskListeners()
  {
    return m_saveTaskListeners;
  }
}
