package oracle.dmt.dataminer.utils;

import java.util.Comparator;

/**
 * Sorts table cells by numeric value, so 10 sorts after 9; numbers held as text are read as
 * numbers, nulls and other values come first.
 */
public class NumberComparator implements Comparator<Object> {

  private static final NumberComparator _comparator = new NumberComparator();

  public static Comparator getComparator() {
    return _comparator;
  }

  static Double toDouble(Object o) {
    if (o instanceof Number)
      return ((Number)o).doubleValue();
    if (o != null) {
      try {
        // Text is trimmed before parsing, so " 10 " reads as 10. Text that is not a number counts
        // as non-numeric.
        return Double.valueOf(o.toString().trim());
      } catch (NumberFormatException e) {
        return null;
      }
    }
    return null;
  }

  public int compare(Object o1, Object o2) {
    Double d1 = toDouble(o1);
    Double d2 = toDouble(o2);
    // Two non-numbers compare by text, with null read as "null".
    if (d1 == null && d2 == null)
      return String.valueOf(o1).compareTo(String.valueOf(o2));
    // A non-number sorts before any number.
    if (d1 == null)
      return -1;
    if (d2 == null)
      return 1;
    return d1.compareTo(d2);
  }
}
