// Stand-in for the database driver: the NUMBER value; its byte form here is the number's decimal
// text, which the constructors and toBigDecimal read back ("~" and "-~" for the infinities).
package oracle.sql;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NUMBER extends Datum
{
  private static final String INFINITY = "~";

  public NUMBER(byte[] bytes)
  {
    super(bytes);
  }

  /** From a number or the text of one. */
  public NUMBER(Object value) throws SQLException
  {
    this(toBigDecimal(value));
  }

  private static BigDecimal toBigDecimal(Object value) throws SQLException
  {
    try
    {
      return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString().trim());
    }
    catch (NumberFormatException e)
    {
      throw new SQLException("Invalid number: " + value, e);
    }
  }

  private NUMBER(String text)
  {
    super(text.getBytes(StandardCharsets.US_ASCII));
  }

  public static NUMBER zero()
  {
    return new NUMBER(0);
  }

  public static NUMBER posInf()
  {
    return new NUMBER(INFINITY);
  }

  public static NUMBER negInf()
  {
    return new NUMBER("-" + INFINITY);
  }

  public boolean isInf()
  {
    return stringValue().endsWith(INFINITY);
  }

  public boolean isZero()
  {
    return stringValue().equals("0");
  }

  public NUMBER(BigDecimal value)
  {
    super(toBytes(value));
  }

  public NUMBER(BigInteger value)
  {
    this(new BigDecimal(value));
  }

  public NUMBER(int value)
  {
    this(BigDecimal.valueOf(value));
  }

  public static BigDecimal toBigDecimal(byte[] bytes) throws SQLException
  {
    String text = new String(bytes, StandardCharsets.US_ASCII);
    if (text.endsWith(INFINITY))
      throw new SQLException("An infinite number has no BigDecimal value");
    return new BigDecimal(text);
  }

  private static byte[] toBytes(BigDecimal value)
  {
    return value.stripTrailingZeros().toPlainString().getBytes(StandardCharsets.US_ASCII);
  }

  public byte[] toBytes()
  {
    return getBytes();
  }

  public BigDecimal bigDecimalValue() throws SQLException
  {
    return toBigDecimal(shareBytes());
  }

  public BigInteger bigIntegerValue() throws SQLException
  {
    return bigDecimalValue().toBigInteger();
  }

  public double doubleValue()
  {
    return isInf() ? (sign() * Double.POSITIVE_INFINITY) : Double.parseDouble(stringValue());
  }

  public String stringValue()
  {
    return new String(shareBytes(), StandardCharsets.US_ASCII);
  }

  public Object toJdbc() throws SQLException
  {
    return bigDecimalValue();
  }

  public NUMBER ceil() throws SQLException
  {
    return isInf() ? this : new NUMBER(bigDecimalValue().setScale(0, RoundingMode.CEILING));
  }

  public int sign()
  {
    return stringValue().startsWith("-") ? -1 : isZero() ? 0 : 1;
  }

  public NUMBER negate() throws SQLException
  {
    return isInf() ? (sign() < 0 ? posInf() : negInf()) : new NUMBER(bigDecimalValue().negate());
  }

  public NUMBER sub(NUMBER other) throws SQLException
  {
    return new NUMBER(bigDecimalValue().subtract(other.bigDecimalValue()));
  }

  public NUMBER pow(int exponent) throws SQLException
  {
    return new NUMBER(bigDecimalValue().pow(exponent));
  }

  /** The value times ten to the given power. */
  public NUMBER shift(int places) throws SQLException
  {
    return isInf() ? this : new NUMBER(bigDecimalValue().scaleByPowerOfTen(places));
  }

  /** Rounded to the given number of significant digits. */
  public NUMBER floatingPointRound(int digits) throws SQLException
  {
    return isInf() ? this : new NUMBER(bigDecimalValue().round(new MathContext(digits, RoundingMode.HALF_UP)));
  }

  /**
   * Rounded to right decimal places; when more than left digits stay before the point, big[0] is
   * set and the largest value of that size, with the value's sign, is given instead.
   */
  public NUMBER scale(int left, int right, boolean[] big) throws SQLException
  {
    BigDecimal rounded = bigDecimalValue().setScale(right, RoundingMode.HALF_UP);
    big[0] = rounded.precision() - rounded.scale() > left;
    if (!big[0])
      return new NUMBER(rounded);
    BigDecimal max = BigDecimal.TEN.pow(left + right).subtract(BigDecimal.ONE).scaleByPowerOfTen(-right);
    return new NUMBER(rounded.signum() < 0 ? max.negate() : max);
  }

  public int compareTo(NUMBER other)
  {
    if (isInf() || other.isInf())
      return Double.compare(doubleValue(), other.doubleValue());
    return new BigDecimal(stringValue()).compareTo(new BigDecimal(other.stringValue()));
  }

  /**
   * The number written in a format model: 9 and 0 digits (0 keeps leading zeros), ',' or G
   * groups, '.' or D the decimal point, a leading $ and FM (no padding). A value too wide for
   * the model gives '#' over the model's width, as the server does.
   */
  public String toFormattedText(String format, String language) throws SQLException
  {
    String model = format.toUpperCase(Locale.ROOT);
    boolean fill = !model.startsWith("FM");
    if (!fill)
      model = model.substring(2);
    StringBuilder pattern = new StringBuilder();
    String prefix = "";
    int integerDigits = 0;
    boolean fraction = false;
    for (char c : model.toCharArray())
    {
      if (c == '9' || c == '0')
      {
        pattern.append(c == '0' || fraction ? '0' : '#');
        if (!fraction)
          integerDigits++;
      }
      else if (c == ',' || c == 'G')
        pattern.append(',');
      else if (c == '.' || c == 'D')
      {
        pattern.append('.');
        fraction = true;
      }
      else if (c == '$')
        prefix = "$";
      else
        throw new SQLException("Invalid number format model: " + format);
    }
    BigDecimal value = bigDecimalValue();
    if (value.setScale(0, RoundingMode.DOWN).abs().toPlainString().replace("0", "").length() > 0
        && value.setScale(0, RoundingMode.DOWN).abs().toPlainString().length() > integerDigits)
      return "#".repeat(format.length() + 1);
    DecimalFormat df = new DecimalFormat(pattern.length() == 0 ? "#" : pattern.toString(),
                                         DecimalFormatSymbols.getInstance(Locale.US));
    df.setRoundingMode(RoundingMode.HALF_UP);
    String text = (value.signum() < 0 ? "-" : "") + prefix + df.format(value.abs());
    if (text.endsWith(".") && !fraction)
      text = text.substring(0, text.length() - 1);
    return fill ? " ".repeat(Math.max(0, model.length() + 1 - text.length())) + text : text;
  }
}
