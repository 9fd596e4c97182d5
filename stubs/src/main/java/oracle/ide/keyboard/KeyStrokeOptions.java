// Stand-in for the host IDE framework: the keystroke contexts in use and their keystroke maps.
package oracle.ide.keyboard;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class KeyStrokeOptions
{
  private final List<KeyStrokeContext> _contexts = new ArrayList<KeyStrokeContext>();
  private final List<ChangeListener> _listeners = new ArrayList<ChangeListener>();

  public synchronized void addContext(KeyStrokeContext context)
  {
    _contexts.add(context);
  }

  public synchronized void removeContext(KeyStrokeContext context)
  {
    _contexts.remove(context);
  }

  public synchronized void addChangeListener(ChangeListener listener)
  {
    _listeners.add(listener);
  }

  public synchronized void removeChangeListener(ChangeListener listener)
  {
    _listeners.remove(listener);
  }

  /** Tells the listeners that the contexts changed, so that they fetch their maps again. */
  public void solvePostponedMaps()
  {
    List<ChangeListener> listeners;
    synchronized (this)
    {
      listeners = new ArrayList<ChangeListener>(_listeners);
    }
    for (ChangeListener l : listeners)
      l.stateChanged(new ChangeEvent(this));
  }

  public KeyStrokeMap getLocalKeyMap(KeyStrokeContext context)
  {
    return new KeyStrokeMap(context.getAccelerators());
  }
}
