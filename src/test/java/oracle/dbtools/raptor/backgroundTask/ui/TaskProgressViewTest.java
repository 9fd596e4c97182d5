/*
 * Drives the IDE's task progress viewer by hand. It starts the IDE if no main window exists,
 * queues a looping task, and opens the viewer from the View menu. It then finds and clicks the
 * task's cancel button and expects getResult to fail. Swing components are touched only inside
 * invokeAndWait on the event thread.
 */
package oracle.dbtools.raptor.backgroundTask.ui;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractButton;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;

import org.junit.Test;

public class TaskProgressViewTest
{
  /** View > the progress viewer shows a slow background task, whose cancel button stops it. */
  @Test
  public void showsAndCancelsASlowTask() throws Exception
  {
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    RaptorTask<String> task = new RaptorTask<String>("slow query", true, IRaptorTaskRunMode.TASKVIEWER)
    {
      protected String doWork() throws TaskException
      {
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
          throw new TaskException(e);
        }
      }
    };
    RaptorTaskManager.getInstance().addTask(task);
    // The item is found by its localized title from Messages; clicking it must dock the viewer's
    // parent in the main window.
    SwingUtilities.invokeAndWait(() -> item("View", Messages.getString("TaskProgressViewer.Title")).doClick());
    assertTrue(Ide.getMainWindow().getDockArea().indexOfComponent(TaskProgressViewer.getInstance().getParent()) >= 0);

    AbstractButton[] cancel = new AbstractButton[1];
    // The cancel button may appear only after the viewer lists the task, so this polls every 100
    // ms for up to 10 seconds. If it never appears, cancel[0] stays null and the click below
    // throws.
    for (long end = System.currentTimeMillis() + 10000; cancel[0] == null && System.currentTimeMillis() < end; Thread.sleep(100))
      SwingUtilities.invokeAndWait(() -> cancel[0] = cancelButton(TaskProgressViewer.getInstance()));
    SwingUtilities.invokeAndWait(() -> cancel[0].doClick());
    try
    {
      task.getResult();
      fail("a cancelled task gives no result");
    }
    catch (ExecutionException expected)
    {
    }
  }

  /**
   * Depth-first search returning the first enabled button whose action command is cancel_task, or
   * null; disabled matches are passed over and the search goes on.
   */
  private static AbstractButton cancelButton(Container c)
  {
    for (Component k : c.getComponents())
    {
      if (k instanceof AbstractButton && "cancel_task".equals(((AbstractButton) k).getActionCommand()) && k.isEnabled())
        return (AbstractButton) k;
      AbstractButton b = k instanceof Container ? cancelButton((Container) k) : null;
      if (b != null)
        return b;
    }
    return null;
  }

  /**
   * Looks only at direct items of the top-level menu with the given text, not inside submenus, and
   * fails the test with AssertionError if none matches.
   */
  private static JMenuItem item(String menu, String label)
  {
    JMenuBar bar = Ide.getMenubar().getGUI(true);
    for (int i = 0; i < bar.getMenuCount(); i++)
      if (menu.equals(bar.getMenu(i).getText()))
        for (Component c : bar.getMenu(i).getMenuComponents())
          if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText()))
            return (JMenuItem) c;
    throw new AssertionError(label + " not in " + menu);
  }
}
