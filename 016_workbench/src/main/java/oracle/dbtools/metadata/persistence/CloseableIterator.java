package oracle.dbtools.metadata.persistence;

import java.util.Iterator;

/**
 * An iterator over objects read from the repository that holds a cursor open until it has been
 * read to its end or closed.
 */
public interface CloseableIterator<T> extends Iterator<T>
{
  /**
   * Frees the cursor; call it when you stop before the end.
   */
  void close();
}
