/*
 * Static helpers that build, combine and consume iterators. The wrapping methods return lazy
 * private iterator classes. TransformIterator maps each item as it is read, SelectorIterator and
 * SequencedIterator extend AbstractIterator to filter or concatenate, and SubSetIterator caps the
 * count. Consuming methods such as compare, join and max drain what they read, and none of the
 * wrappers support remove().
 */
package oracle.dbtools.rt.util;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import oracle.dbtools.raptor.utils.Closeables;

public final class Iterators
{
  private Iterators()
  {
  }

  public static <T> void add(Collection<T> dst, Iterator<T> src)
  {
    while (src.hasNext())
      dst.add(src.next());
  }

  public static <T extends Object & Comparable<? super T>> int compare(Iterator<? extends T> a, Iterator<? extends T> b)
  {
    // Compares item by item and stops at the first difference, returning that compareTo result,
    // which need not be -1 or 1. If one side runs out first it is the lesser: [1,2] against
    // [1,2,3] leaves cmp 0 after the loop and gives -1. [1,3] against [1,2,9] stops at 3 versus 2
    // with a positive result.
    int cmp = 0;
    while (a.hasNext())
    {
      final T n1 = a.next();
      if (!b.hasNext())
      {
        cmp = 1;
        break;
      }

      final T n2 = b.next();
      cmp = n1.compareTo(n2);
      if (cmp != 0)
        break;
    }

    if (cmp == 0 && b.hasNext())
      cmp = -1;

    return cmp;
  }

  public final static <T> Iterator<T> empty()
  {
    // Calls the varargs iterator() with no items, giving an ArrayIterator over an empty array.
    return Iterators.iterator();
  }

  /**
   * Drains both iterators up to the first difference; they are equal only if they have the same
   * length and every pair compares as 0.
   */
  public static <T extends Object & Comparable<? super T>> boolean equals(Iterator<? extends T> a, Iterator<? extends T> b)
  {
    return compare(a, b) == 0;
  }

  public final static <T> Iterator<T> iterator(final Enumeration<T> items)
  {
    return new Iterator<T>()
    {
      @Override
      public boolean hasNext()
      {
        return items.hasMoreElements();
      }

      @Override
      public T next()
      {
        return items.nextElement();
      }

      @Override
      public void remove()
      {
        throw new UnsupportedOperationException();
      }

      @Override
      public String toString()
      {
        return items.toString();
      }
    };
  }

  public final static <T> Iterator<T> iterator(T... items)
  {
    return new ArrayIterator<T>(items);
  }

  public static String join(Iterator<?> src, String sep)
  {
    final StringBuilder sb = new StringBuilder();
    // The separator goes only between items: a, b, c with "," give "a,b,c", and an empty source
    // gives "".
    while (src.hasNext())
    {
      sb.append(src.next());
      if (src.hasNext())
        sb.append(sep);
    }
    return sb.toString();
  }

  public static <T extends Object & Comparable<? super T>> T max(Iterator<? extends T> src)
  {
    // Needs at least one item; on ties the earlier item is kept because only a strictly greater
    // one replaces max.
    T max = src.next();
    while (src.hasNext())
    {
      final T item = src.next();
      if (item.compareTo(max) > 0)
        max = item;
    }
    return max;
  }

  public final static <T> T next(Iterator<? extends T> src)
  {
    final T item = nextOrNull(src);
    // A null item and an exhausted source both raise IllegalStateException here.
    if (item == null)
      throw new IllegalStateException("no more items");
    return item;
  }

  public final static <T> T nextOrNull(Iterator<? extends T> src)
  {
    T item = null;
    if (src.hasNext())
      item = src.next();
    return item;
  }

  public final static <T> Iterator<T> select(Iterator<? extends T> src, Selector<? extends T> condition)
  {
    return new SelectorIterator<T>(src, condition);
  }

  public final static <T> Iterator<T> sequence(Iterator<Iterator<T>> src)
  {
    return new SequencedIterator<T>(src);
  }

  public static <T> Iterator<T> subset(Iterator<? extends T> src, int length)
  {
    return new SubSetIterator<T>(src, length);
  }

  @SuppressWarnings("unchecked")
  public final static <X, Y> Iterator<Y> transform(Iterator<X> src, Transform<X, Y> xform)
  {
    // With no transform the source is returned unchanged, cast without any check of its items'
    // type.
    if (xform == null)
      return (Iterator<Y>) src;
    return new TransformIterator<X, Y>(src, xform);
  }

  private final static class ArrayIterator<T>
    implements Iterator<T>
  {
    private ArrayIterator(T[] items)
    {
      this.items = items;
    }

    @Override
    public boolean hasNext()
    {
      return pos < items.length;
    }

    @Override
    public T next()
    {
      final T item = items[pos];
      pos++;
      return item;
    }

    @Override
    public void remove()
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public String toString()
    {
      return items.toString();
    }

    private final T[] items;
    private int pos = 0;
  }

  private static class TransformIterator<X, Y>
    implements Iterator<Y>,
               Closeable
  {
    TransformIterator(Iterator<X> src, Transform<X, Y> xform)
    {
      this.src = src;
      this.xform = xform;
    }

    @Override
    public void close()
      throws IOException
    {
      // Passes the source to Closeables.close, so closing a transformed chain reaches the source.
      Closeables.close(src);
    }

    @Override
    public boolean hasNext()
    {
      return src.hasNext();
    }

    @Override
    public Y next()
    {
      return xform.apply(src.next());
    }

    @Override
    public void remove()
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public String toString()
    {
      return src.toString();
    }

    private final Iterator<X> src;
    private final Transform<X, Y> xform;
  }

  private static class SelectorIterator<T>
    extends AbstractIterator<T>
    implements Iterator<T>
  {
    public SelectorIterator(Iterator<? extends T> src, Selector<? extends T> condition)
    {
      this.src = src;
      this.condition = condition;
    }

    @Override
    public String toString()
    {
      final StringBuilder sb = new StringBuilder();
      sb.append("SelectorIterator [");
      if (src != null)
      {
        sb.append("items=");
        sb.append(src);
        sb.append(", ");
      }
      if (condition != null)
      {
        sb.append("condition=");
        sb.append(condition);
      }
      sb.append("]");
      return sb.toString();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T advance()
    {
      boolean match = false;
      T item = null;
      while (!match &&
             src.hasNext())
      {
        item = src.next();
        // Skips non-matching items; if the source ends without a match, the null return tells
        // AbstractIterator the iteration is over.
        match = ((Selector<T>) condition).apply(item);
      }
      return match ? item : null;
    }

    private final Iterator<? extends T> src;
    private final Selector<? extends T> condition;
  }

  private static class SequencedIterator<T>
    extends AbstractIterator<T>
    implements Closeable
  {
    public SequencedIterator(Iterator<Iterator<T>> src)
    {
      this.iters = src;
    }

    @Override
    public void close()
      throws IOException
    {
      // Passes each outer iterator not yet taken by advance() to Closeables.close.
      while (iters.hasNext())
        Closeables.close(iters.next());
    }

    @Override
    protected final T advance()
    {
      T item = null;
      while (item == null)
      {
        // Takes outer iterators until one has items; null or empty ones are closed and skipped.
        // When current runs dry it is dropped and the outer loop looks again, so iteration ends
        // only once the outer iterator is exhausted.
        while (current == null &&
               iters.hasNext())
        {
          final Iterator<T> iter = iters.next();
          if (iter != null &&
              iter.hasNext())
            current = iter;
          else
            Closeables.close(iter);
        }
        if (current == null)
          break;
        if (current.hasNext())
          item = current.next();
        else
          current = null;
      }
      return item;
    }

    private final Iterator<Iterator<T>> iters;
    private Iterator<T> current = null;
  }

  private static class SubSetIterator<T>
    implements Iterator<T>
  {
    public SubSetIterator(Iterator<? extends T> src, int length)
    {
      this.iter = src;
      this.count = length;
    }

    @Override
    public boolean hasNext()
    {
      // Example: with length 2 over a, b, c, hasNext turns false after a and b, leaving c unread
      // in the source.
      return iter.hasNext() && pos < count;
    }

    @Override
    public T next()
    {
      T item = null;
      // Past the limit next() returns null without touching the source.
      if (pos < count)
      {
        item = iter.next();
        pos ++;
      }
      return item;
    }

    @Override
    public void remove()
    {
      throw new UnsupportedOperationException();
    }

    private final Iterator<? extends T> iter;
    private final int count;
    private int pos = 0;
  }
}
