// Stand-in for the host IDE framework: keeps observers and tells them of changes.
package oracle.ide.model;

import java.util.ArrayList;
import java.util.List;

public class IdeSubject implements Subject
{
  private final List<Observer> _observers = new ArrayList<Observer>();

  public synchronized void attach(Observer observer)
  {
    if (!_observers.contains(observer))
      _observers.add(observer);
  }

  public synchronized void detach(Observer observer)
  {
    _observers.remove(observer);
  }

  public void notifyObservers(Object observed, UpdateMessage change)
  {
    List<Observer> observers;
    synchronized (this)
    {
      observers = new ArrayList<Observer>(_observers);
    }
    for (Observer o : observers)
      o.update(observed, change);
  }
}
