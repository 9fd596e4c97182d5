// Stand-in for the host IDE framework: shows the wait cursor over a component while work runs.
package oracle.ide.controls;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.SwingUtilities;

public class WaitCursor
{
  private final Component _component;
  private int _depth;

  public WaitCursor(Component component)
  {
    _component = component;
  }

  public synchronized void show()
  {
    if (_depth++ == 0 && _component != null)
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  /** Shows the cursor once the delay in milliseconds has passed, unless hidden before. */
  public synchronized void show(int delay)
  {
    final int depth = ++_depth;
    javax.swing.Timer t = new javax.swing.Timer(delay, e -> {
      synchronized (WaitCursor.this)
      {
        if (_depth >= depth && _component != null)
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }
    });
    t.setRepeats(false);
    t.start();
  }

  public synchronized void hide()
  {
    if (_depth > 0 && --_depth == 0 && _component != null)
      setCursor(Cursor.getDefaultCursor());
  }

  private void setCursor(Cursor cursor)
  {
    Component root = SwingUtilities.getRoot(_component);
    (root != null ? root : _component).setCursor(cursor);
  }
}
