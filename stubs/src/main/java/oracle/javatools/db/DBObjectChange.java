// Stand-in for the host IDE's database object model: a change to a database object, announced to the listeners registered for that object.
package oracle.javatools.db;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class DBObjectChange
{
  private static final Map<DBObject, List<SchemaObjectListener>> s_listeners =
    new IdentityHashMap<DBObject, List<SchemaObjectListener>>();

  private final DBObject _object;
  private final PropertyChangeEvent[] _events;

  public DBObjectChange(DBObject object, PropertyChangeEvent[] events)
  {
    _object = object;
    _events = events;
  }

  public DBObject getDBObject()
  {
    return _object;
  }

  public PropertyChangeEvent[] getPropertyChanges()
  {
    return _events.clone();
  }

  public static synchronized void addObjectListener(DBObject object, SchemaObjectListener l)
  {
    s_listeners.computeIfAbsent(object, o -> new ArrayList<SchemaObjectListener>()).add(l);
  }

  public static synchronized void removeObjectListener(DBObject object, SchemaObjectListener l)
  {
    List<SchemaObjectListener> list = s_listeners.get(object);
    if (list != null && list.remove(l) && list.isEmpty())
      s_listeners.remove(object);
  }

  public static void fireObjectUpdated(DBObject object)
  {
    fire(new DBObjectChange(object, new PropertyChangeEvent[0]));
  }

  public static void firePropertyChanged(DBObject object, PropertyChangeEvent[] events)
  {
    fire(new DBObjectChange(object, events));
  }

  private static void fire(DBObjectChange change)
  {
    List<SchemaObjectListener> list;
    synchronized (DBObjectChange.class)
    {
      List<SchemaObjectListener> l = s_listeners.get(change._object);
      if (l == null)
        return;
      list = new ArrayList<SchemaObjectListener>(l);
    }
    for (SchemaObjectListener l : list)
      l.schemaObjectUpdated(change);
  }
}
