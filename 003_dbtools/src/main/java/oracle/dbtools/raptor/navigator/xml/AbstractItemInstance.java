package oracle.dbtools.raptor.navigator.xml;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseItem;

/**
 * The common part of navigator items: the factory that made the item, its descriptor, and its
 * properties, kept in the order they were set.
 */
public abstract class AbstractItemInstance implements DBItemInstance
{
  private final ObjectFactory m_factory;
  /**
   * Null until setDescriptor is called, so getDescriptor can return null.
   */
  private DatabaseItem m_descriptor;
  /**
   * Guarded by its own lock; a null value is never stored, so a null from getProperty means the
   * key is absent.
   */
  private final Map<String, Object> m_props = new LinkedHashMap<String, Object>();

  protected AbstractItemInstance(ObjectFactory factory)
  {
    m_factory = factory;
  }

  protected void setDescriptor(DatabaseItem descriptor)
  {
    m_descriptor = descriptor;
  }

  public DatabaseItem getDescriptor()
  {
    return m_descriptor;
  }

  public ObjectFactory getObjectFactory()
  {
    return m_factory;
  }

  public Object getProperty(String key)
  {
    synchronized (m_props)
    {
      return m_props.get(key);
    }
  }

  /**
   * A null value removes the property.
   */
  public void setProperty(String key, Object value)
  {
    synchronized (m_props)
    {
      if (value == null)
        m_props.remove(key);
      else
        m_props.put(key, value);
    }
  }

  public Set<String> getPropertyKeys()
  {
    synchronized (m_props)
    {
      // A snapshot: keys added or removed later are not seen by the caller, and the set cannot be
      // changed.
      return Collections.unmodifiableSet(new LinkedHashSet<String>(m_props.keySet()));
    }
  }
}
