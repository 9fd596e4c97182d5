// Stand-in for the host IDE's structure library: a tree of named values (preferences, settings) that keeps what is put into it and tells its listeners what changed.
package oracle.javatools.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HashStructure
{
  private final Map<String, Object> _values = new LinkedHashMap<String, Object>();
  private final List<StructureChangeListener> _listeners = new ArrayList<StructureChangeListener>();
  private boolean _dirty;

  protected HashStructure()
  {
  }

  public static HashStructure newInstance()
  {
    return new HashStructure();
  }

  public synchronized Object get(String key)
  {
    return _values.get(key);
  }

  public void put(String key, Object value)
  {
    Object old;
    synchronized (this)
    {
      old = _values.put(key, value);
      _dirty = true;
    }
    if (old == null ? value != null : !old.equals(value))
      fire(new ChangeInfo(key, old, value));
  }

  public synchronized boolean containsKey(String key)
  {
    return _values.containsKey(key);
  }

  public Object remove(String key)
  {
    Object old;
    synchronized (this)
    {
      if (!_values.containsKey(key))
        return null;
      old = _values.remove(key);
      _dirty = true;
    }
    fire(new ChangeInfo(key, old, null));
    return old;
  }

  public void clear()
  {
    for (String key : keySet())
      remove(key);
  }

  public synchronized Set<String> keySet()
  {
    return new java.util.LinkedHashSet<String>(_values.keySet());
  }

  public synchronized int size()
  {
    return _values.size();
  }

  public String getString(String key)
  {
    return getString(key, null);
  }

  public String getString(String key, String defaultValue)
  {
    Object v = get(key);
    return v != null ? v.toString() : defaultValue;
  }

  public void putString(String key, String value)
  {
    put(key, value);
  }

  public java.net.URL getURL(String key)
  {
    Object v = get(key);
    try
    {
      return v instanceof java.net.URL ? (java.net.URL) v : v != null ? new java.net.URL(v.toString()) : null;
    }
    catch (java.net.MalformedURLException e)
    {
      return null;
    }
  }

  public void putURL(String key, java.net.URL value)
  {
    put(key, value);
  }

  public boolean getBoolean(String key)
  {
    return getBoolean(key, false);
  }

  public boolean getBoolean(String key, boolean defaultValue)
  {
    Object v = get(key);
    return v != null ? Boolean.parseBoolean(v.toString()) : defaultValue;
  }

  public void putBoolean(String key, boolean value)
  {
    put(key, Boolean.valueOf(value));
  }

  public int getInt(String key)
  {
    return getInt(key, 0);
  }

  public int getInt(String key, int defaultValue)
  {
    Object v = get(key);
    if (v instanceof Number)
      return ((Number) v).intValue();
    try
    {
      return v != null ? Integer.parseInt(v.toString().trim()) : defaultValue;
    }
    catch (NumberFormatException e)
    {
      return defaultValue;
    }
  }

  public void putInt(String key, int value)
  {
    put(key, Integer.valueOf(value));
  }

  public long getLong(String key, long defaultValue)
  {
    Object v = get(key);
    if (v instanceof Number)
      return ((Number) v).longValue();
    try
    {
      return v != null ? Long.parseLong(v.toString().trim()) : defaultValue;
    }
    catch (NumberFormatException e)
    {
      return defaultValue;
    }
  }

  public void putLong(String key, long value)
  {
    put(key, Long.valueOf(value));
  }

  public double getDouble(String key)
  {
    return getDouble(key, 0d);
  }

  public double getDouble(String key, double defaultValue)
  {
    Object v = get(key);
    if (v instanceof Number)
      return ((Number) v).doubleValue();
    try
    {
      return v != null ? Double.parseDouble(v.toString().trim()) : defaultValue;
    }
    catch (NumberFormatException e)
    {
      return defaultValue;
    }
  }

  public void putDouble(String key, double value)
  {
    put(key, Double.valueOf(value));
  }

  public HashStructure getHashStructure(String key)
  {
    Object v = get(key);
    return v instanceof HashStructure ? (HashStructure) v : null;
  }

  public void putHashStructure(String key, HashStructure value)
  {
    put(key, value);
  }

  public synchronized HashStructure getOrCreateHashStructure(String key)
  {
    HashStructure h = getHashStructure(key);
    if (h == null)
    {
      h = newInstance();
      _values.put(key, h);
    }
    return h;
  }

  public ListStructure getListStructure(String key)
  {
    Object v = get(key);
    return v instanceof ListStructure ? (ListStructure) v : null;
  }

  public void putListStructure(String key, ListStructure value)
  {
    put(key, value);
  }

  public synchronized ListStructure getOrCreateListStructure(String key)
  {
    ListStructure l = getListStructure(key);
    if (l == null)
    {
      l = ListStructure.newInstance();
      _values.put(key, l);
    }
    return l;
  }

  public synchronized boolean isDirty()
  {
    return _dirty;
  }

  public synchronized void markDirty(boolean dirty)
  {
    _dirty = dirty;
  }

  public synchronized void addStructureChangeListener(StructureChangeListener l)
  {
    _listeners.add(l);
  }

  public synchronized void removeStructureChangeListener(StructureChangeListener l)
  {
    _listeners.remove(l);
  }

  private void fire(ChangeInfo change)
  {
    List<StructureChangeListener> listeners;
    synchronized (this)
    {
      if (_listeners.isEmpty())
        return;
      listeners = new ArrayList<StructureChangeListener>(_listeners);
    }
    StructureChangeEvent event = new StructureChangeEvent(this, new ChangeInfo[] { change });
    for (StructureChangeListener l : listeners)
      l.structureValuesChanged(event);
  }
}
