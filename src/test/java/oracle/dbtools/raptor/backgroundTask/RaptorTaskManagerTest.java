/*
 * Runs background tasks through the shared RaptorTaskManager. One task computes a value that
 * getResult hands back. The other loops until cancelled, after which getResult must throw
 * ExecutionException. The loop sees the cancel only through its own periodic checkCanProceed call.
 */
package oracle.dbtools.raptor.backgroundTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RaptorTaskManagerTest
{
  @Test
  public void runsATaskShownInTheProgressViewAndGivesItsResult() throws Exception
  {
    RaptorTask<Integer> task = new RaptorTask<Integer>("sum", false, IRaptorTaskRunMode.TASKVIEWER)
    {
      protected Integer doWork() throws TaskException
      {
        int sum = 0;
        for (int i = 1; i <= 10; i++)
          sum += i;
        return sum;
      }
    };
    RaptorTaskManager.getInstance().addTask(task);
    // The sum of 1 through 10 is 55.
    assertEquals(Integer.valueOf(55), task.getResult());
  }

  @Test
  public void aCancelledTaskStopsAtItsNextCheck() throws Exception
  {
    final CountDownLatch started = new CountDownLatch(1);
    RaptorTask<String> task = new RaptorTask<String>("loop", true, IRaptorTaskRunMode.NO_GUI)
    {
      protected String doWork() throws TaskException
      {
        // Counting down here lets the test cancel only once doWork is running, so the cancel
        // reaches the loop rather than a queued task.
        started.countDown();
        try
        {
          while (true)
          {
            getRaptorTaskProgressUpdater().checkCanProceed();
            Thread.sleep(10);
          }
        }
        catch (Exception e)
        {
          // Whatever checkCanProceed throws after the cancel, or an interrupted sleep, leaves the
          // loop wrapped in TaskException.
          throw new TaskException(e);
        }
      }
    };
    RaptorTaskManager.getInstance().addTask(task);
    assertTrue(started.await(10, TimeUnit.SECONDS));
    RaptorTaskManager.getInstance().cancelTask(task);
    try
    {
      task.getResult();
      fail("a cancelled task gives no result");
    }
    catch (ExecutionException expected)
    {
    }
  }
}
