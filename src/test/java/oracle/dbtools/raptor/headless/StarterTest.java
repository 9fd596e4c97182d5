/*
 * Starts the IDE through Ide.main with the ide.runner.class system property naming the nested
 * Runner, then checks that the runner was called while the IDE reported itself running and that it
 * was handed the headless Starter. The two static flags carry what the runner saw back to the test
 * method after Ide.main returns.
 */
package oracle.dbtools.raptor.headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import oracle.ide.Ide;
import oracle.ide.IdeRunner;
import oracle.ide.IdeStarter;

import org.junit.Test;

public class StarterTest
{
  static boolean s_ran;
  static boolean s_headless;

  public static class Runner extends IdeRunner
  {
    public void runCommand(IdeStarter starter)
    {
      s_ran = Ide.isRunning();
      s_headless = starter instanceof Starter;
    }
  }

  @Test
  public void startsTheHostWithoutWindowAndRunsTheRunner() throws Exception
  {
    System.setProperty("ide.runner.class", Runner.class.getName());
    try
    {
      Ide.main(new String[0]);
    }
    finally
    {
      // The property is cleared even when Ide.main throws, so a later IDE start in the same JVM
      // does not pick up this runner.
      System.clearProperty("ide.runner.class");
    }
    assertTrue(s_ran);
    assertTrue(s_headless);
    assertEquals("Usage: headless -J-Dide.runner.class=" + Runner.class.getName() + " file.sql",
        Starter.getUsageCommandline(Runner.class, " file.sql"));
  }
}
