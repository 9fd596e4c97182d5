// Stand-in for the host IDE framework: times named steps and logs how long they took.
package oracle.ide.performance;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class PerformanceLogger
{
  private static final PerformanceLogger s_instance = new PerformanceLogger();

  private final Map<String, Long> _starts = new HashMap<String, Long>();

  public static PerformanceLogger get()
  {
    return s_instance;
  }

  public synchronized void startTiming(String name)
  {
    _starts.put(name, System.nanoTime());
  }

  /** Logs the message with the time since the step started. */
  public void stopTiming(String name, String message)
  {
    Long start;
    synchronized (this)
    {
      start = _starts.remove(name);
    }
    if (start != null)
      Logger.getLogger(PerformanceLogger.class.getName())
        .fine(name + ": " + message + " (" + (System.nanoTime() - start) / 1000000 + " ms)");
  }
}
