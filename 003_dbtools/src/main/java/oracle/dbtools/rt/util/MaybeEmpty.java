package oracle.dbtools.rt.util;

/**
 * Some text based api's have the semantics of a 3-way condition.  They can
 * be empty, non-empty or null.  Programmers should use this interface when
 * they wish to express that to their api's.
 */
public interface MaybeEmpty
{
  /**
   * Tells if the object represents non-null but empty information.
   */
  public boolean isEmpty();
}
