// Stand-in for the XML parser's counting lock used to wait for background parses.
package oracle.xml.async;

import java.util.concurrent.Semaphore;

/**
 * A fixed number of permits: {@link #getResource()} takes one (waiting if none is left),
 * {@link #releaseResource()} gives one back, {@link #activeFound()} tells whether any is still out.
 */
public class ResourceManager
{
  private final int m_count;
  private final Semaphore m_permits;

  public ResourceManager(int count)
  {
    m_count = count;
    m_permits = new Semaphore(count);
  }

  public void getResource() throws InterruptedException
  {
    m_permits.acquire();
  }

  public void releaseResource()
  {
    m_permits.release();
  }

  public boolean activeFound()
  {
    return m_permits.availablePermits() < m_count;
  }
}
