package oracle.dbtools.rt.util;

import java.util.Iterator;
import java.util.Set;

public abstract class Collections
{
  /**
   * Return the first item from the Iterable, null if non.
   */
  public static <T> T first(Iterable<T> src)
  {
    // Null is returned both for an empty source and for a null first element.
    T next = null;
    final Iterator<T> it = src.iterator();
    if (it.hasNext())
      next = it.next(); 
    return next;
  }

  /**
   * Removes each item from src in place and returns the same set.
   */
  public static <T> Set<T> removeAll(Set<T> src, Iterator<T> it)
  {
    while (it.hasNext())
      src.remove(it.next());
    return src;
  }
}
