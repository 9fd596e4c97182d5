// Stand-in for the host IDE's version control support: the background thread that runs status tasks.
package oracle.jdeveloper.vcs.spi;

import java.util.Timer;
import java.util.TimerTask;

public class VCSThreadPool
{
  private static final VCSThreadPool s_instance = new VCSThreadPool();

  private final Timer _timer = new Timer("VCS status", true);

  public static VCSThreadPool getInstance()
  {
    return s_instance;
  }

  /** Runs the task once, now, in the background. */
  public void run(TimerTask task)
  {
    _timer.schedule(task, 0);
  }
}
