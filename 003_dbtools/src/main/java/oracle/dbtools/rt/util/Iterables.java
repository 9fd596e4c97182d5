/*
 * Iterable-level counterparts of the Iterators helpers: each method takes a fresh iterator from
 * its argument and delegates to Iterators. select() and transform() return Iterables that build a
 * new filtered or transformed iterator on each iterator() call. They stay lazy and can be walked
 * more than once when the source can.
 */
package oracle.dbtools.rt.util;

import java.util.Collection;
import java.util.Iterator;

public class Iterables
{
  private Iterables()
  {
  }

  public static <T> void add(Collection<T> dst, Iterable<T> src)
  {
    Iterators.add(dst, src.iterator());
  }

  public static <T extends Object & Comparable<? super T>> int compare(Iterable<? extends T> a, Iterable<? extends T> b)
  {
    return Iterators.compare(a.iterator(), b.iterator());
  }

  public static <T> boolean contains(Iterable<? extends T> iter, Selector<? extends T> condition)
  {
    // True when some item matches; relies on selectFirst returning null only when nothing matched.
    return null != Iterables.selectFirst(iter, condition);
  }

  public static <T extends Object & Comparable<? super T>> boolean equals(Iterable<? extends T> a, Iterable<? extends T> b)
  {
    return Iterators.equals(a.iterator(), b.iterator());
  }

  /**
   * Returns null for an empty iterable as well as for a null first item.
   */
  public final static <T> T first(Iterable<? extends T> src)
  {
    return Iterators.nextOrNull(src.iterator());
  }

  /**
   * The array is kept, not copied, so later changes to it show up in new iterators.
   */
  public final static <T> Iterable<T> iterable(final T... items)
  {
    return new ArrayIterable<T>(items);
  }

  public static String join(Iterable<?> src, String sep)
  {
    return Iterators.join(src.iterator(), sep);
  }

  public final static <T> Iterable<T> select(final Iterable<? extends T> src, final Selector<? extends T> condition)
  {
    return new Iterable<T>()
    {
      @Override
      public Iterator<T> iterator()
      {
        return Iterators.select(src.iterator(), condition);
      }

      // Describes the view as [source,condition] using the toString of both objects.
      @Override
      public String toString()
      {
        final StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(src);
        sb.append(",");
        sb.append(condition);
        sb.append("]");
        return sb.toString();
      }
    };
  }

  public final static <T> T selectFirst(Iterable<? extends T> src, Selector<? extends T> condition)
  {
    return Iterators.nextOrNull(Iterators.select(src.iterator(), condition));
  }

  public final static <X, Y> Iterable<Y> transform(final Iterable<X> src, final Transform<X, Y> xform)
  {
    return new Iterable<Y>()
    {
      @Override
      public Iterator<Y> iterator()
      {
        return Iterators.transform(src.iterator(), xform);
      }

      @Override
      public String toString()
      {
        final StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(src);
        sb.append(",");
        sb.append(xform);
        sb.append("]");
        return sb.toString();
      }
    };
  }

  private final static class ArrayIterable<T>
    implements Iterable<T>
  {
    private ArrayIterable(T[] items)
    {
      this.items = items;
    }

    @Override
    public Iterator<T> iterator()
    {
      return Iterators.iterator(items);
    }

    @Override
    public String toString()
    {
      return items.toString();
    }

    private final T[] items;
  }
}
