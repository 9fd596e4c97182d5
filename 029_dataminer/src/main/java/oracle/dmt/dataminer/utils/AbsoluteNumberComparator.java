package oracle.dmt.dataminer.utils;

import java.util.Comparator;

/**
 * Sorts table cells by the magnitude of their numeric value, so -0.9 sorts above 0.5.
 */
public class AbsoluteNumberComparator implements Comparator<Object> {

  private static final AbsoluteNumberComparator _comparator = new AbsoluteNumberComparator();

  public static Comparator getComparator() {
    return _comparator;
  }

  public int compare(Object o1, Object o2) {
    Double d1 = NumberComparator.toDouble(o1);
    Double d2 = NumberComparator.toDouble(o2);
    // If either value is not a number, NumberComparator orders them instead. For example, -0.9
    // against 0.5 compares 0.9 with 0.5.
    if (d1 == null || d2 == null)
      return NumberComparator.getComparator().compare(o1, o2);
    return Double.compare(Math.abs(d1), Math.abs(d2));
  }
}
