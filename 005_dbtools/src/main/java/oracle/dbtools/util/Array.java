package oracle.dbtools.util;

import java.util.Arrays;

/**
 * Sorted int arrays used as small sets.
 */
public class Array {
  /**
   * @return array (null counts as empty) with x added, still sorted and without duplicates
   */
  public static int[] insert(int[] array, int x) {
    if (array == null)
      return new int[] { x };
    int pos = Arrays.binarySearch(array, x);
    // Already present: the same array comes back, which callers can test by identity.
    if (pos >= 0)
      return array;
    // -3 from binarySearch means insert at 2.
    pos = -pos - 1;
    int[] ret = new int[array.length + 1];
    System.arraycopy(array, 0, ret, 0, pos);
    ret[pos] = x;
    System.arraycopy(array, pos, ret, pos + 1, array.length - pos);
    return ret;
  }
}
