/*
 * Map helpers for subset testing, joining into a string, lazily selecting values by key and
 * building a string map from key/value pairs.
 */
package oracle.dbtools.rt.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Maps
{
  private Maps()
  {
  }

  public final static <K, V> boolean contains(Map<K, V> a, Map<K, V> b)
  {
    for (final K k : b.keySet())
    {
      final V v1 = a.get(k);
      final V v2 = b.get(k);
      // The result is false when a key of b has a null value in a, or when the two values differ
      // under equals; an empty b gives true.
      if (v1 == null ||
          !v1.equals(v2))
        return false;
    }
    return true;
  }

  public static String join(Map<?, ?> src, String ksep, String entsep)
  {
    final StringBuilder sb = new StringBuilder();
    final Iterator<?> keys = src.keySet().iterator();
    while (keys.hasNext())
    {
      final Object k = keys.next();
      final Object v = src.get(k);
      sb.append(k);
      sb.append(ksep);
      sb.append(v);
      if (keys.hasNext())
        sb.append(entsep);
    }
    return sb.toString();
  }

  public final static <K, V> Iterable<V> select(Map<K, V> src, Selector<K> condition)
  {
    // Lazy: keys are tested only as the returned Iterable is iterated, in the map's entry order,
    // and only values are handed out.
    return Iterables.transform(Iterables.select(src.entrySet(), new Selector<Map.Entry<K, V>>()
    {
      @Override
      public Boolean apply(Map.Entry<K, V> arg)
      {
        return condition.apply(arg.getKey());
      }
    }), new Transform<Map.Entry<K, V>, V>()
    {
      @Override
      public V apply(Map.Entry<K, V> arg)
      {
        return arg.getValue();
      }
    });
  }

  public final static <K, V> V selectFirst(Map<K, V> src, Selector<K> condition)
  {
    return Iterators.nextOrNull(select(src, condition).iterator());
  }

  public static Map<String, String> toMap(String... params)
  {
    final Map<String, String> map = new LinkedHashMap<String, String>();
    // Arguments alternate key, value: toMap("a", "1", "b", "2") gives {a=1, b=2} in that order. A
    // repeated key keeps its first position but takes the last value.
    for (int i = 0; i < params.length; i++)
      map.put(params[i], params[++i]);
    return map;
  }
}
