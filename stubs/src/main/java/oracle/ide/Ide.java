// Stand-in for the host IDE framework: the host's start and its global services.
// main opens the main window and initialises every addin the program registers; given
// -Dide.runner.class=X it runs that IdeRunner without a window instead.
package oracle.ide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import oracle.ide.config.EnvironOptions;
import oracle.ide.config.IdeSettings;
import oracle.ide.controller.Menubar;
import oracle.ide.controls.WaitCursor;
import oracle.ide.keyboard.KeyStrokeContextRegistry;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;

public class Ide
{
  /** The starter used for a runner; the program's own headless starter by default. */
  private static final String STARTER_CLASS = "oracle.dbtools.raptor.headless.Starter";

  private static IdeCore s_core;
  private static StatusBar s_statusBar = new StatusBar();
  private static IdeMainWindow s_mainWindow;
  private static final Menubar s_menubar = new Menubar();
  private static final KeyStrokeContextRegistry s_keyStrokeContexts = new KeyStrokeContextRegistry();
  private static final List<IdeListener> s_listeners = new ArrayList<IdeListener>();
  private static final Map<String, Integer> s_cmdIds = new HashMap<String, Integer>();
  private static final Map<Integer, String> s_cmdNames = new HashMap<Integer, String>();
  private static int s_nextCmdId = 1000;
  static
  {
    // the code editor's own commands, which the host has from the start
    for (String name : new String[] { "block-indent", "block-outdent", "completion-insight", "toggle-java-comments" })
      findOrCreateCmdID(name);
  }
  private static boolean s_starting;
  private static boolean s_running;
  private static Workspace s_workspace;
  private static Project s_project;
  private static IdeSettings s_settings;
  private static WaitCursor s_waitCursor;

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
  public static void startup(IdeCore core)
  {
    // not under the class's lock: the event thread, waited for below, may need the host's
    // synchronized registries (settings, command ids) meanwhile
    synchronized (s_startupLock)
    {
      doStartup(core);
    }
  }

  private static final Object s_startupLock = new Object();

  private static void doStartup(IdeCore core)
  {
    s_core = core;
    s_starting = true;
    // the host's File > Reload command, run by the controllers that take it
    oracle.ide.controller.MenuManager.getJMenu("File").add(new javax.swing.JMenuItem(oracle.ide.controller.IdeActions.getFileReloadNodesAction()));
    // the host's File > Save, run by the controllers that take it, else it saves the open document
    oracle.ide.controller.MenuManager.getJMenu("File").add(new javax.swing.JMenuItem(oracle.ide.controller.IdeActions.getFileSaveAction()));
    // the host's look and feel gives tree rows one fixed height (Metal's default row: a 16-pixel
    // icon beside its 12-point font), so a tree sizes its rows when it is laid out, not each time
    // a renderer is set on it
    javax.swing.UIManager.put("Tree.rowHeight", 18);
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
    // the host's version control systems (with their actions) are there before the addins
    oracle.jdeveloper.vcs.generic.VCSProfiles.getInstance();
    core.initProductAndUserAddins();
    s_starting = false;
    s_running = true;
    for (IdeListener l : listeners())
      l.addinsLoaded(new IdeEvent(core));
    if (s_mainWindow != null)
    {
      // on the event thread, after what the addins queued there (their windows shown)
      try
      {
        SwingUtilities.invokeAndWait(() -> {
          for (IdeListener l : listeners())
            l.mainWindowOpened(new IdeEvent(s_mainWindow));
        });
      }
      catch (Exception e)
      {
        throw new IllegalStateException(e);
      }
    }
  }

  /** Tells the listeners that the main window closes. */
  static void mainWindowClosing()
  {
    for (IdeListener l : listeners())
      l.mainWindowClosing(new IdeEvent(s_mainWindow));
  }

  public static void addIdeListener(IdeListener listener)
  {
    synchronized (s_listeners)
    {
      s_listeners.add(listener);
    }
  }

  private static List<IdeListener> listeners()
  {
    synchronized (s_listeners)
    {
      return new ArrayList<IdeListener>(s_listeners);
    }
  }

  public static boolean isStarting()
  {
    return s_starting;
  }

  public static boolean isRunning()
  {
    return s_running;
  }

  /** A new command id for the name; the name's id if it has one already. */
  public static int createCmdID(String name)
  {
    return findOrCreateCmdID(name);
  }

  /** Command ids have a lock of their own: the start holds the class while it waits on the event thread. */
  public static int findOrCreateCmdID(String name)
  {
    synchronized (s_cmdIds)
    {
      Integer id = s_cmdIds.get(name);
      if (id == null)
      {
        id = s_nextCmdId++;
        s_cmdIds.put(name, id);
        s_cmdNames.put(id, name);
      }
      return id;
    }
  }

  /** The id of the named command, or -1. */
  public static int findCmdID(String name)
  {
    synchronized (s_cmdIds)
    {
      Integer id = s_cmdIds.get(name);
      return id != null ? id : -1;
    }
  }

  public static String findCmdName(int id)
  {
    synchronized (s_cmdIds)
    {
      return s_cmdNames.get(id);
    }
  }

  /** The host's settings; the environment options are among them. */
  public static synchronized IdeSettings getSettings()
  {
    if (s_settings == null)
    {
      s_settings = new IdeSettings();
      s_settings.putData("environment-options", new EnvironOptions());
    }
    return s_settings;
  }

  public static EnvironOptions getEnvironOptions()
  {
    return (EnvironOptions) getSettings().getData("environment-options");
  }

  /** The wait cursor of the main window. */
  public static synchronized WaitCursor getWaitCursor()
  {
    if (s_mainWindow == null)
      return new WaitCursor(null);
    if (s_waitCursor == null)
      s_waitCursor = new WaitCursor(s_mainWindow);
    return s_waitCursor;
  }

  public static Menubar getMenubar()
  {
    return s_menubar;
  }

  public static KeyStrokeContextRegistry getKeyStrokeContextRegistry()
  {
    return s_keyStrokeContexts;
  }

  public static synchronized Workspace getDefaultWorkspace()
  {
    if (s_workspace == null)
      s_workspace = new Workspace();
    return s_workspace;
  }

  public static synchronized Project getDefaultProject()
  {
    if (s_project == null)
      s_project = new Project();
    return s_project;
  }

  public static Workspace getActiveWorkspace()
  {
    return getDefaultWorkspace();
  }

  public static Project getActiveProject()
  {
    return getDefaultProject();
  }

  public static String getProgramName()
  {
    return "Back end";
  }

  public static String getProgramShortName()
  {
    return "backend";
  }

  public static String getProductVersion()
  {
    return Version.VER_FULL;
  }

  /** The directory the program is installed in (where it was started). */
  public static String getOracleHomeDirectory()
  {
    return System.getProperty("ide.home", System.getProperty("user.dir"));
  }

  public static String getTrueUserHomeDirectory()
  {
    return System.getProperty("user.home");
  }

  /** The directory, ending in a separator, where the program keeps the user's settings; made on first use. */
  public static String getUserSettingsDirectory()
  {
    File dir = new File(System.getProperty("ide.user.dir", getTrueUserHomeDirectory() + File.separator + "." + getProgramShortName()));
    dir.mkdirs();
    return dir.getPath() + File.separator;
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
