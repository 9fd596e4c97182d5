// Stand-in for the host IDE's utility library: a cache whose values may be collected.
package oracle.javatools.util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WeakCache<K, V>
{
  private final Map<K, WeakReference<V>> _map = new HashMap<K, WeakReference<V>>();

  public synchronized V get(K key)
  {
    WeakReference<V> ref = _map.get(key);
    V v = ref != null ? ref.get() : null;
    if (ref != null && v == null)
      _map.remove(key);
    return v;
  }

  public synchronized void put(K key, V value)
  {
    _map.put(key, new WeakReference<V>(value));
  }

  public synchronized V remove(K key)
  {
    WeakReference<V> ref = _map.remove(key);
    return ref != null ? ref.get() : null;
  }
}
