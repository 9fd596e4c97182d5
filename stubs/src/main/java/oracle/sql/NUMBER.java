// Stand-in for the database driver: the NUMBER value; its byte form here is the number's decimal
// text, which the constructors and toBigDecimal read back.
package oracle.sql;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NUMBER extends Datum
{
  public NUMBER(byte[] bytes)
  {
    super(bytes);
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

  public static BigDecimal toBigDecimal(byte[] bytes)
  {
    return new BigDecimal(new String(bytes, StandardCharsets.US_ASCII));
  }

  private static byte[] toBytes(BigDecimal value)
  {
    return value.stripTrailingZeros().toPlainString().getBytes(StandardCharsets.US_ASCII);
  }

  public byte[] toBytes()
  {
    return getBytes();
  }

  public BigDecimal bigDecimalValue()
  {
    return toBigDecimal(shareBytes());
  }

  public BigInteger bigIntegerValue()
  {
    return bigDecimalValue().toBigInteger();
  }

  public double doubleValue()
  {
    return bigDecimalValue().doubleValue();
  }

  public String stringValue()
  {
    return bigDecimalValue().toPlainString();
  }

  public Object toJdbc()
  {
    return bigDecimalValue();
  }

  public NUMBER ceil()
  {
    return new NUMBER(bigDecimalValue().setScale(0, RoundingMode.CEILING));
  }

  public int sign()
  {
    return bigDecimalValue().signum();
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
