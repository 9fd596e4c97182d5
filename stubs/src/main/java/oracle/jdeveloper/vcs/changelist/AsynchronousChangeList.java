// Stand-in for the host IDE's pending changes window: a change list whose statuses are read by a background task.
package oracle.jdeveloper.vcs.changelist;

import java.util.TimerTask;

import oracle.jdeveloper.vcs.spi.VCSThreadPool;

public abstract class AsynchronousChangeList extends ChangeList
{
  private Object _statusCache;
  private volatile boolean _busy;

  protected AsynchronousChangeList(String name)
  {
    super(name);
  }

  /** The cache the status task reads remote statuses through. */
  protected void setStatusCache(Object statusCache)
  {
    _statusCache = statusCache;
  }

  /** Whether a status task is reading the statuses now. */
  public boolean isBusy()
  {
    return _busy;
  }

  public void setBusy(boolean busy)
  {
    _busy = busy;
  }

  /** The task reading the statuses and updating the list. */
  protected abstract TimerTask createStatusTask(VCSThreadPool pool);

  /** Runs a new status task in the background. */
  public void refresh()
  {
    VCSThreadPool pool = VCSThreadPool.getInstance();
    pool.run(createStatusTask(pool));
  }
}
