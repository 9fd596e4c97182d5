package oracle.dmt.dataminer.utils;

import java.text.NumberFormat;

/**
 * Number formats of the data miner's viewers, in the user's locale.
 */
public class NumericFormat {

  private NumericFormat() {
  }

  /**
   * @param grouping whether thousands are grouped
   * @param maxFractionDigits the most digits after the decimal point
   * @param minFractionDigits the fewest digits after the decimal point
   * @param minIntegerDigits the fewest digits before the decimal point
   * @return a new number format
   */
  public static NumberFormat getInstance(boolean grouping, int maxFractionDigits, int minFractionDigits,
                                         int minIntegerDigits) {
    // Each call returns a new format in the default locale, so callers may change it freely.
    NumberFormat format = NumberFormat.getNumberInstance();
    format.setGroupingUsed(grouping);
    format.setMaximumFractionDigits(maxFractionDigits);
    // The minimum is capped at the maximum, because NumberFormat would otherwise raise the
    // maximum. For example, a minimum of 4 with a maximum of 2 becomes 2 and 2.
    format.setMinimumFractionDigits(Math.min(minFractionDigits, maxFractionDigits));
    format.setMinimumIntegerDigits(minIntegerDigits);
    return format;
  }

  /**
   * @param grouping whether thousands are grouped
   * @param maxFractionDigits the most digits after the decimal point
   * @return a new number format with at least one digit before the decimal point
   */
  public static NumberFormat getInstance(boolean grouping, int maxFractionDigits) {
    return getInstance(grouping, maxFractionDigits, 0, 1);
  }

  /**
   * @return the count with its thousands grouped
   */
  public static String format(int value) {
    // For example, 1234567 becomes "1,234,567" in an English locale.
    return getInstance(true, 0).format(value);
  }

  /**
   * @return the value with at most precision digits after the decimal point
   */
  public static String format(double value, boolean grouping, int precision) {
    // NaN and infinities come back as Java's own text, "NaN" or "Infinity", not the locale's
    // symbols.
    if (Double.isNaN(value) || Double.isInfinite(value))
      return Double.toString(value);
    // For example, 3.14159 with precision 2 gives "3.14", and 0.5 gives "0.5", with no trailing
    // zeros.
    return getInstance(grouping, precision, 0, 1).format(value);
  }
}
