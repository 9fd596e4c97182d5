// Stand-in for the host IDE's text buffer library: a read/write lock over a text buffer; a thread holding the read lock may take the write lock too, and waiting writers are announced to the write-lock-request listeners.
package oracle.javatools.buffer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReadWriteLock
{
  private final Map<Thread, Integer> _readers = new HashMap<Thread, Integer>();
  private final List<WriteLockRequestListener> _listeners = new CopyOnWriteArrayList<WriteLockRequestListener>();
  private Thread _writer;
  private int _writeCount;

  private boolean othersReading(Thread t)
  {
    return _readers.size() > (_readers.containsKey(t) ? 1 : 0);
  }

  private void await()
  {
    try
    {
      wait();
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }

  public synchronized void readLock()
  {
    Thread t = Thread.currentThread();
    while (_writer != null && _writer != t)
      await();
    _readers.merge(t, 1, Integer::sum);
  }

  public synchronized boolean tryReadLock()
  {
    Thread t = Thread.currentThread();
    if (_writer != null && _writer != t)
      return false;
    _readers.merge(t, 1, Integer::sum);
    return true;
  }

  public synchronized void readUnlock()
  {
    Thread t = Thread.currentThread();
    Integer n = _readers.get(t);
    if (n == null)
      throw new IllegalStateException("read lock not held");
    if (n == 1)
      _readers.remove(t);
    else
      _readers.put(t, n - 1);
    notifyAll();
  }

  public void writeLock()
  {
    Thread t = Thread.currentThread();
    boolean contended;
    synchronized (this)
    {
      contended = _writer != t && (_writer != null || othersReading(t));
    }
    if (contended)
      for (WriteLockRequestListener l : _listeners)
        l.writeLockRequested(this);
    synchronized (this)
    {
      while (_writer != t && (_writer != null || othersReading(t)))
        await();
      _writer = t;
      _writeCount++;
    }
  }

  public synchronized boolean tryWriteLock()
  {
    Thread t = Thread.currentThread();
    if (_writer != t && (_writer != null || othersReading(t)))
      return false;
    _writer = t;
    _writeCount++;
    return true;
  }

  // Takes the write lock while holding the read lock, which is kept.
  public void writeLockFromReadLock()
  {
    writeLock();
  }

  public synchronized void writeUnlock()
  {
    if (_writer != Thread.currentThread())
      throw new IllegalStateException("write lock not held");
    if (--_writeCount == 0)
      _writer = null;
    notifyAll();
  }

  public synchronized boolean isWriteLockHeld()
  {
    return _writer == Thread.currentThread();
  }

  public synchronized boolean isReadLockHeld()
  {
    return _readers.containsKey(Thread.currentThread());
  }

  public boolean addWriteLockRequestListener(WriteLockRequestListener l)
  {
    return _listeners.add(l);
  }

  public void removeWriteLockRequestListener(WriteLockRequestListener l)
  {
    _listeners.remove(l);
  }
}
