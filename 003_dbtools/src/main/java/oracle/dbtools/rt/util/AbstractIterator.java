/*
 * Turns a subclass's advance() into a read-only Iterator with one item of lookahead; advance()
 * returns null at the end, so a null item ends the iteration.
 */
package oracle.dbtools.rt.util;

import java.util.Iterator;

public abstract class AbstractIterator<T>
  implements Iterator<T>
{
  protected AbstractIterator()
  {
  }

  protected abstract T advance();

  @Override
  public final boolean hasNext()
  {
    start();
    return item != null;
  }

  @Override
  public final T next()
  {
    start();
    T result = item;
    item = advance();
    return result;
  }

  @Override
  public final void remove()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * The first advance() waits for the first hasNext() or next() call, not for construction.
   */
  private void start()
  {
    if (!started)
    {
      item = advance();
      started = true;
    }
  }

  private boolean started = false;
  private T item;
}
