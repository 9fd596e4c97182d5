/*
 * Keeps a capture's event listeners and hands each event to every listener, in the order they were
 * added.
 */
package oracle.dbtools.migration.capture;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Those listening to a capture's events.
 */
public class CaptureAudience
{
  private ArrayList<Consumer<CaptureEvent>> m_listeners = new ArrayList<Consumer<CaptureEvent>>();

  public synchronized void addListener( Consumer<CaptureEvent> listener )
  {
    m_listeners.add( listener );
  }

  public void fireListeners( CaptureEvent event )
  {
    ArrayList<Consumer<CaptureEvent>> listeners;
    synchronized ( this )
    {
      // Copying under the lock lets listeners be added while an event is delivered, without a
      // ConcurrentModificationException.
      listeners = new ArrayList<Consumer<CaptureEvent>>( m_listeners );
    }
    for ( Consumer<CaptureEvent> listener : listeners )
    {
      listener.accept( event );
    }
  }
}
