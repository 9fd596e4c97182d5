// Stand-in for the host IDE's utility library: Swing helpers.
package oracle.javatools.util;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;

public class SwingUtils
{
  // The first showing frame of the application, or null when none is shown.
  public static Window getMainWindow()
  {
    for (Frame f : Frame.getFrames())
      if (f.isShowing())
        return f;
    return null;
  }

  // Runs after the events queued now, repaints among them, have been handled.
  public static void invokeAfterRepaint(final Runnable r)
  {
    EventQueue.invokeLater(new Runnable()
    {
      public void run()
      {
        EventQueue.invokeLater(r);
      }
    });
  }
}
