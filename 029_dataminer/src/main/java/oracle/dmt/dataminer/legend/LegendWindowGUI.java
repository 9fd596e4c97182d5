package oracle.dmt.dataminer.legend;

import java.util.ArrayList;

import javax.swing.JPanel;

import oracle.dmt.dataminer.DataMinerViewEvent;
import oracle.dmt.dataminer.DataMinerViewListener;
import oracle.dmt.dataminer.DataminerGUIPanel;

/**
 * A JPanel that implements LegendImplementer to be returned by the LegendPageProvider. This class
 * should be extended by the user and implement the following methods:
 * <ul>
 * <li>setupUI(View context)</li>
 * <li>unloadUI()</li>
 * </ul>
 * 
 * The main responsibility of the user is to implement setupUI and unloadUI. The setupUI method is
 * called when the Legend Screen is ready for the implementer to populate its window with some
 * data. The unloadUI method is called when updates need to stop to the GUI. For example, when a
 * different consumer becomes active or when either the Legend window or the Editor window is
 * closed.
 * 
 * Legend events are published to registered listeners through fireLegendEvent.
 */
public abstract class LegendWindowGUI
  extends JPanel
  implements LegendImplementer, DataminerGUIPanel, DataMinerViewListener
{
  /**
   * Interface for publishing events (Nested class)
   */
  private static interface LegendListenerHandler
  {
    void handle(LegendListener listener, LegendEvent event);
  }

  /**
   * The lock is fixed when the object is built, so every add and remove on one GUI synchronizes on
   * the same object.
   */
  private Object _legendListenerLock = new Object();
  
  protected ArrayList<LegendListener> _legendListeners;
  public LegendWindowGUI()
  {
    super();
    // Create the listeners arraylist;
    _legendListeners = new ArrayList<LegendListener>();
  }

  /**
   * Add a new listener that will receive LegendEvents
   * 
   * @param listener
   */
  public void addLegendListener(LegendListener listener)
  {
    synchronized (_legendListenerLock)
    {
      // Protect this section while the list is created
      if (_legendListeners == null)
      {
        // The constructor already creates the list; this only matters if a subclass sets it to
        // null.
        _legendListeners = new ArrayList<LegendListener>();
      }
      _legendListeners.add(listener);
    }
  }

  /** 
   * Remove a listener from the list.
   * 
   * @param listener
   */
  public void removeLegendListener(LegendListener listener)
  {
    synchronized (_legendListenerLock)
    {
      // This runs without a null check, so a subclass that sets the list to null makes it throw;
      // only the first match is removed.
      _legendListeners.remove(listener);
    }
  }
  
  /*
   * base method used to fire LegendEvents
   */
  private void fireEvent(LegendListenerHandler handle, 
      LegendEvent e)
  {
    // Clone the listeners
    ArrayList<LegendListener> clonedLegendListeners = cloneToAvoidConcurrentModificationException(_legendListeners);

    // loop through them and fire the event
    for (LegendListener listener : clonedLegendListeners)
    {
      handle.handle(listener, e);
    }
  }
  
  /**
   * Clone the listeners so that we can proceed to notify each listener, to avoid a 
   * concurrent modification exception.
   * 
   * @param listeners The listeners
   * @return A clone of the listeners
   */
  private ArrayList<LegendListener> 
            cloneToAvoidConcurrentModificationException(ArrayList<LegendListener> listeners)
  {    
      return (ArrayList<LegendListener>) listeners.clone();
  }
  
  /*
   * method for LegendWindowGUI to use to issue events
   */
  protected void fireLegendEvent(final LegendEvent e)
  {
    // An exception from one listener is reported, and the listeners after it still get the event.
    try
    {
      fireEvent(new LegendListenerHandler()
      {
        public void handle(LegendListener listener, LegendEvent event)
        {
          try
          {
            listener.addEvent(event);
          } catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
      }, e);
    } catch (Exception ex)
    {
    }
  }
  
  /**
   * Does nothing by default; subclasses override it to react to changes in the view's selection.
   */
  public void viewPropertySelectionChange( DataMinerViewEvent viewEvent)
  {
  }
}
