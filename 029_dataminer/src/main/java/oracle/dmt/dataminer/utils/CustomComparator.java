package oracle.dmt.dataminer.utils;

import java.util.Comparator;
import java.util.Date;

/**
 * Sorts cells that may hold numbers or dates/times: each kind by its value, numbers before
 * dates, the rest by their text.
 */
public class CustomComparator implements Comparator<Object> {

  private static final CustomComparator _comparator = new CustomComparator();

  public static Comparator getComparator() {
    return _comparator;
  }

  public int compare(Object o1, Object o2) {
    if (o1 instanceof Date && o2 instanceof Date)
      return ((Date)o1).compareTo((Date)o2);
    // A date always sorts after a non-date, so a number or text cell comes before any date.
    if (o1 instanceof Date)
      return 1;
    if (o2 instanceof Date)
      return -1;
    return NumberComparator.getComparator().compare(o1, o2);
  }
}
