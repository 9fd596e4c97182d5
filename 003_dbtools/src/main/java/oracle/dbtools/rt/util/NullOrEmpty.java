/*
 * Null-or-empty tests for char sequences, collections, MaybeEmpty objects, StringWriters and
 * arrays; each returns true for null before looking at the content.
 */
package oracle.dbtools.rt.util;

import java.io.StringWriter;
import java.util.Collection;

public class NullOrEmpty
{
  private NullOrEmpty()
  {
  }

  public static boolean nullOrEmpty(CharSequence s)
  {
    return s == null || s.length() == 0;
  }

  public static <T> boolean nullOrEmpty(Collection<T> items)
  {
    return items == null ||
           items.isEmpty();
  }

  public static boolean nullOrEmpty(MaybeEmpty maybeEmpty)
  {
    return maybeEmpty == null || maybeEmpty.isEmpty();
  }

  public static boolean nullOrEmpty(StringWriter sw)
  {
    // A StringWriter counts as empty when its underlying buffer holds no characters.
    return sw == null || sw.getBuffer().length() == 0;
  }

  public static <T> boolean nullOrEmpty(T[] items)
  {
    return items == null || items.length == 0;
  }
}
