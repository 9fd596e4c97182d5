package oracle.dbtools.rt.util;

import java.util.ArrayList;
import java.util.List;

/**
 * An iterator class that can return a variable number of iterator values for each call to
 * {@link #process()}.
 * 
 *
 */
abstract class VariableIterator<T> extends AbstractIterator<T>
{

  /**
   * {@inheritDoc}
   */
  @Override
  protected final T advance()
  {
    T result = null;
    // process is called only once the buffer is empty. If it adds nothing, null is returned, which
    // marks the end.
    if (this.items.isEmpty())
      process();
    if (!this.items.isEmpty())
    {
      result = this.items.get(0);
      // Removing from the front shifts the list, so each item costs O(n).
      this.items.remove(0);
    }
    
    return result;
  }
  

  /**
   * Process is invoked whenever all advanced items have been processed.  Use {@link #add(Object)} in 
   * order to return an iterator item. 
   */
  protected abstract void process();
  
  
  /**
   * @param t
   */
  protected final void add(final T t)
  {
    this.items.add(t);
  }
  
  
  protected final boolean isEmpty()
  {
    return this.items.isEmpty();
  }
  

  private final List<T> items = new ArrayList<T>();
}
