// Stand-in for the host IDE's database object model: a numeric data type with precision, scale and the range of values it holds.
package oracle.javatools.db.datatypes;

public class NumericDataType extends DataType
{
  // The smallest and largest value a numeric type holds, as text.
  public static class MinMaxValue
  {
    private final String _min;
    private final String _max;
    private final int _radix;

    public MinMaxValue(String min, String max, int radix)
    {
      _min = min;
      _max = max;
      _radix = radix;
    }

    public String getMin()
    {
      return _min;
    }

    public String getMax()
    {
      return _max;
    }
  }

  public static final MinMaxValue MIN_MAX_UNSIGNED_TINYINT = new MinMaxValue("0", "255", 10);
  public static final MinMaxValue MIN_MAX_SMALLINT = new MinMaxValue("-32768", "32767", 10);
  public static final MinMaxValue MIN_MAX_MEDIUMINT = new MinMaxValue("-8388608", "8388607", 10);
  public static final MinMaxValue MIN_MAX_INT = new MinMaxValue("-2147483648", "2147483647", 10);
  public static final MinMaxValue MIN_MAX_BIGINT = new MinMaxValue("-9223372036854775808", "9223372036854775807", 10);

  private final MinMaxValue _range;

  public NumericDataType(int supportedModes, String name, MinMaxValue range)
  {
    this(supportedModes, name, name, null, range);
  }

  public NumericDataType(int supportedModes, String name, String syntax, String xml, MinMaxValue range)
  {
    super(supportedModes, name, syntax, null);
    _range = range;
  }

  public NumericDataType(int supportedModes, String name, String syntax, Long minPrecision, Long maxPrecision,
                         Long defaultPrecision, boolean precisionRequired, DataTypeAttribute[] attributes,
                         MinMaxValue range)
  {
    super(supportedModes, name, syntax, attributes);
    _range = range;
    if (maxPrecision != null)
      addAttribute(new DataTypeAttribute("precision", minPrecision, maxPrecision, null, precisionRequired));
  }

  public NumericDataType(int supportedModes, String name, String syntax, Long minPrecision, Long maxPrecision,
                         Long defaultPrecision, boolean precisionRequired, Long minScale, Long maxScale,
                         Long defaultScale, boolean scaleRequired, DataTypeAttribute[] attributes, MinMaxValue range)
  {
    this(supportedModes, name, syntax, minPrecision, maxPrecision, defaultPrecision, precisionRequired, attributes, range);
    if (minScale != null || maxScale != null)
      addAttribute(new DataTypeAttribute("scale", minScale, maxScale, defaultScale, scaleRequired));
  }

  public MinMaxValue getMinMaxValue()
  {
    return _range;
  }
}
