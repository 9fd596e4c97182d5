// Stand-in for the host IDE's utility library: a map holding a list of values per key.
package oracle.javatools.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiMap<K, V> extends HashMap<K, List<V>>
{
  public void add(K key, V value)
  {
    computeIfAbsent(key, k -> new ArrayList<V>()).add(value);
  }
}
