// Stand-in for the host IDE's text buffer library: told when a thread waits for the write lock (so that readers holding it long can let go).
package oracle.javatools.buffer;

import java.util.EventListener;

public interface WriteLockRequestListener extends EventListener
{
  void writeLockRequested(ReadWriteLock lock);
}
