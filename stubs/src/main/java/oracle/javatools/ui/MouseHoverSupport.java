// Stand-in for the host IDE's UI toolkit: reports the mouse resting (for a delay) over a component, once per rest or, with repeat, again after each delay.
package oracle.javatools.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.Timer;

public class MouseHoverSupport
{
  private final List<MouseHoverListener> _listeners = new ArrayList<MouseHoverListener>();
  private final Timer _timer;
  private MouseEvent _last;

  public MouseHoverSupport(JComponent component, int delay, boolean repeat)
  {
    _timer = new Timer(delay, e -> {
      if (_last != null)
        for (MouseHoverListener l : new ArrayList<MouseHoverListener>(_listeners))
          l.mouseHovered(_last);
    });
    _timer.setRepeats(repeat);
    MouseAdapter a = new MouseAdapter()
    {
      public void mouseMoved(MouseEvent e)
      {
        _last = e;
        _timer.restart();
      }

      public void mouseExited(MouseEvent e)
      {
        _last = null;
        _timer.stop();
      }
    };
    component.addMouseListener(a);
    component.addMouseMotionListener(a);
  }

  public void addMouseHoverListener(MouseHoverListener l)
  {
    _listeners.add(l);
  }
}
