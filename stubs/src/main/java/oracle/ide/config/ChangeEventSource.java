// Stand-in for the host IDE framework: settings data that tells its change listeners when it changes.
package oracle.ide.config;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class ChangeEventSource
{
  private final EventListenerList _listeners = new EventListenerList();

  public void addChangeListener(ChangeListener l)
  {
    _listeners.add(ChangeListener.class, l);
  }

  public void removeChangeListener(ChangeListener l)
  {
    _listeners.remove(ChangeListener.class, l);
  }

  protected void fireChangeEvent()
  {
    ChangeEvent e = new ChangeEvent(this);
    for (ChangeListener l : _listeners.getListeners(ChangeListener.class))
      l.stateChanged(e);
  }
}
