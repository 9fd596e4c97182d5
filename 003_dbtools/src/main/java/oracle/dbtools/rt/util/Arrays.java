package oracle.dbtools.rt.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class Arrays
{
  /**
   * Turns an array of items into a Set of those items.
   */
  public static <T> Set<T> asSet(T... items)
  {
    Set<T> set = new HashSet<T>();
    set.addAll(java.util.Arrays.asList(items));
    return set;
  }

  /**
   * Tells if an item is contained in an array.
   */
  public static <T> boolean contains(T item, T... items)
  {
    // A null item throws NullPointerException; null entries in items simply fail to match.
    boolean contains = false;
    for (final T i : items)
      if (item.equals(i))
      {
        contains = true;
        break;
      }
    return contains;
  }

  /**
   * Turn an array of array of T arrays into a single array of T.
   */
  @SuppressWarnings("unchecked")
  public static <T> T[] flatten(T[]... arrays)
  {
    final List<T> tArrays = new ArrayList<T>();

    // Null arrays are skipped; null elements inside the others are kept. When the combined size
    // fits the first non-null array, toArray fills and returns that array itself.
    for (final T[] in : arrays)
      if (null != in)
        tArrays.addAll(java.util.Arrays.asList(in));

    // The first non-null array supplies the runtime type of the result.
    for (final T[] in : arrays)
      if (null != in)
        return tArrays.toArray(in);

    // Reached only when there are no arrays or every one is null.
    return null;
  }

  /**
   * Turn a single array of T and an array of T into a single array of T.
   */
  public static <T> T[] flatten(T[] array, T... append)
  {
    // A null array throws NullPointerException; null elements of append are dropped, while nulls
    // already in array are kept.
    final List<T> tArray = new ArrayList<T>(java.util.Arrays.asList(array));

    for (final T in : append)
      if (null != in)
        tArray.add(in);

    // With nothing appended, the result is array itself, since toArray reuses an array that is
    // large enough.
    return tArray.toArray(array);
  }

  /**
   * Turn a single array of T and two arrays of T into a single array of T.
   */
  public static <T> T[] flatten(T[] array, T[] append, T... spread)
  {
    // Null elements of append and spread are dropped.
    return flatten(array, flatten(append, spread));
  }
}
