/*
 * Base for iterators whose items are derived from a source iterator. process() keeps pulling
 * source items into the subclass's process(X) while isEmpty() reports true, and stops when it
 * turns false or the source runs out. close() passes the source to Closeables.close.
 */
package oracle.dbtools.rt.util;

import java.io.Closeable;
import java.util.Iterator;

import oracle.dbtools.raptor.utils.Closeables;

public abstract class M2NIterator<X, Y>
  extends VariableIterator<Y>
  implements Closeable
{
  @Override
  public final void close()
  {
    Closeables.close(src);
  }

  @Override
  protected void process()
  {
    while (srcHasNext() &&
           isEmpty())
      process(srcNext());
  }

  protected abstract void process(X x);

  protected M2NIterator(Iterator<X> src)
  {
    this.src = src;
  }

  protected boolean srcHasNext()
  {
    return src.hasNext();
  }

  protected X srcNext()
  {
    return src.next();
  }

  private final Iterator<X> src;
}
