/*
 * Base for background schema-browser tasks that return a list, run in the task viewer and keep the
 * connection name; getQuery returns null.
 */
package oracle.dbtools.raptor.schemabrowser.model;

import java.util.List;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;

public abstract class Task<T> extends DatabaseQueryTask<List<T>> {
  private String m_connName;

  protected Task(String taskName, String connName) {
    super(taskName, IRaptorTaskRunMode.TASKVIEWER, false, true);
    m_connName = connName;
  }

  public String getConnectionName() {
    return m_connName;
  }

  public String getQuery() {
    // Just the generic API
    return null;
  }
}
