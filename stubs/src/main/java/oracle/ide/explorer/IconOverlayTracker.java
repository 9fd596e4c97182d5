// Stand-in for the host IDE framework: notes the elements whose icon overlays are out of date and repaints them.
package oracle.ide.explorer;

import java.util.HashSet;
import java.util.Set;

import oracle.ide.Ide;

public class IconOverlayTracker
{
  private final Set<Object> _stale = new HashSet<Object>();

  public synchronized void validateOverlay(Object element)
  {
    _stale.add(element);
  }

  /** Repaints the main window, where the out of date overlays show, and forgets them. */
  public void repaintOverlays()
  {
    synchronized (this)
    {
      if (_stale.isEmpty())
        return;
      _stale.clear();
    }
    if (Ide.getMainWindow() != null)
      Ide.getMainWindow().repaint();
  }
}
