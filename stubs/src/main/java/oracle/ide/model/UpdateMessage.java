// Stand-in for the host IDE framework: tells an observer what changed in what it observes.
package oracle.ide.model;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds each change message and passes it straight to the subject's notifyObservers, with the
 * subject as the observed object. Message ids count up from 1 in the order names are first asked
 * for, so CONTENT_MODIFIED is 1. This stub drops the source argument, and drops the changes and
 * data given to firePropertiesChanged.
 */
public class UpdateMessage
{
  private static final Map<String, Integer> s_ids = new HashMap<String, Integer>();

  public static final int CONTENT_MODIFIED = newMessageID("CONTENT_MODIFIED");
  public static final int OBJECT_OPENED = newMessageID("OBJECT_OPENED");
  public static final int OBJECT_CLOSED = newMessageID("OBJECT_CLOSED");
  public static final int OBJECT_RELOADED = newMessageID("OBJECT_RELOADED");
  public static final int OBJECT_RENAMED = newMessageID("OBJECT_RENAMED");
  public static final int CHILD_ADDED = newMessageID("CHILD_ADDED");
  public static final int CHILD_REMOVED = newMessageID("CHILD_REMOVED");
  public static final int STRUCTURE_CHANGED = newMessageID("STRUCTURE_CHANGED");
  public static final int PROPERTIES_CHANGED = newMessageID("PROPERTIES_CHANGED");

  private final int _id;
  private final List _added = new ArrayList();
  private final List _removed = new ArrayList();

  public UpdateMessage(int id, Object source)
  {
    _id = id;
  }

  /** The id of the named kind of message, made on first use. */
  public static synchronized int newMessageID(String name)
  {
    Integer id = s_ids.get(name);
    if (id == null)
    {
      id = s_ids.size() + 1;
      s_ids.put(name, id);
    }
    return id;
  }

  public int getMessageID()
  {
    return _id;
  }

  public List getAddObjects()
  {
    return Collections.unmodifiableList(_added);
  }

  public List getRemoveObjects()
  {
    return Collections.unmodifiableList(_removed);
  }

  private static void fire(Subject subject, UpdateMessage message)
  {
    subject.notifyObservers(subject, message);
  }

  public static void fireObjectOpened(Subject subject)
  {
    fire(subject, new UpdateMessage(OBJECT_OPENED, subject));
  }

  public static void fireObjectClosed(Subject subject)
  {
    fire(subject, new UpdateMessage(OBJECT_CLOSED, subject));
  }

  public static void fireObjectReloaded(Subject subject)
  {
    fire(subject, new UpdateMessage(OBJECT_RELOADED, subject));
  }

  public static void fireObjectRenamed(Subject subject)
  {
    fire(subject, new UpdateMessage(OBJECT_RENAMED, subject));
  }

  public static void fireStructureChanged(Subject subject)
  {
    fire(subject, new UpdateMessage(STRUCTURE_CHANGED, subject));
  }

  public static void fireChildAdded(Subject subject, Element child)
  {
    fireChildrenAdded(subject, Collections.singletonList(child));
  }

  public static void fireChildrenAdded(Subject subject, List children)
  {
    UpdateMessage m = new UpdateMessage(CHILD_ADDED, subject);
    m._added.addAll(children);
    fire(subject, m);
  }

  public static void fireChildRemoved(Subject subject, Element child)
  {
    UpdateMessage m = new UpdateMessage(CHILD_REMOVED, subject);
    m._removed.add(child);
    fire(subject, m);
  }

  public static void firePropertiesChanged(Subject subject, PropertyChangeEvent[] changes, Object data)
  {
    fire(subject, new UpdateMessage(PROPERTIES_CHANGED, subject));
  }
}
