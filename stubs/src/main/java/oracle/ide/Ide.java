// Stand-in for the host IDE framework: the host's start and its global services.
// main opens the main window and initialises every addin the program registers; given
// -Dide.runner.class=X it runs that IdeRunner without a window instead.
package oracle.ide;

import javax.swing.SwingUtilities;

public class Ide
{
  /** The starter used for a runner; the program's own headless starter by default. */
  private static final String STARTER_CLASS = "oracle.dbtools.raptor.headless.Starter";

  private static IdeCore s_core;
  private static StatusBar s_statusBar = new StatusBar();
  private static IdeMainWindow s_mainWindow;

  public static void main(String[] args) throws Exception
  {
    IdeCore core = new IdeCore(new IdeArgs(args));
    String runnerClass = System.getProperty("ide.runner.class");
    if (runnerClass == null)
    {
      startup(core);
      return;
    }
    IdeStarter starter;
    try
    {
      starter = (IdeStarter) Class.forName(STARTER_CLASS).getDeclaredConstructor().newInstance();
    }
    catch (ClassNotFoundException e)
    {
      starter = new IdeStarter();
      core.getIdeArgs().setCreateUI(false);
    }
    starter.startIde("", args, core);
    IdeRunner runner = (IdeRunner) Class.forName(runnerClass).getDeclaredConstructor().newInstance();
    runner.runCommand(starter);
  }

  /** Initialises the addins and, unless the arguments say otherwise, opens the main window. */
  public static synchronized void startup(IdeCore core)
  {
    s_core = core;
    if (core.getIdeArgs().getCreateUI())
    {
      try
      {
        SwingUtilities.invokeAndWait(() -> {
          s_mainWindow = new IdeMainWindow(s_statusBar);
          s_mainWindow.setVisible(true);
        });
      }
      catch (Exception e)
      {
        throw new IllegalStateException(e);
      }
    }
    core.initProductAndUserAddins();
  }

  public static IdeArgs getIdeArgs()
  {
    return s_core != null ? s_core.getIdeArgs() : new IdeArgs();
  }

  public static IdeMainWindow getMainWindow()
  {
    return s_mainWindow;
  }

  public static StatusBar getStatusBar()
  {
    return s_statusBar;
  }
}
