// Stand-in for the host IDE's utility library: a map that keeps its entries in insertion order.
package oracle.javatools.util;

import java.util.LinkedHashMap;

public class ArrayMap<K, V> extends LinkedHashMap<K, V>
{
}
