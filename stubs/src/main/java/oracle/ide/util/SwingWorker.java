// Stand-in for the host IDE framework: runs construct() on a worker thread, then finished() on the
// Swing thread.
package oracle.ide.util;

import javax.swing.SwingUtilities;

public abstract class SwingWorker
{
  private volatile Object _value;
  private Thread _thread;

  public SwingWorker()
  {
  }

  public abstract Object construct();

  public void finished()
  {
  }

  protected synchronized Object getValue()
  {
    return _value;
  }

  public void start()
  {
    _thread = new Thread(() -> {
      try
      {
        _value = construct();
      }
      finally
      {
        SwingUtilities.invokeLater(() -> finished());
      }
    }, getThreadName());
    _thread.start();
  }

  /** The name of the worker thread. */
  protected String getThreadName()
  {
    return getClass().getName();
  }

  public void interrupt()
  {
    Thread t = _thread;
    if (t != null)
      t.interrupt();
  }

  /** Waits for construct to end and returns its value. */
  public Object get()
  {
    Thread t = _thread;
    try
    {
      if (t != null)
        t.join();
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
    return _value;
  }
}
