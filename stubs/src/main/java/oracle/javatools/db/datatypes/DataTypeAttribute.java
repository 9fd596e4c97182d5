// Stand-in for the host IDE's database object model: an attribute of a data type (a unit, size...) with its allowed values and default.
package oracle.javatools.db.datatypes;

public class DataTypeAttribute
{
  private final String _name;
  private final int _labelId;
  private final String[] _values;
  private final Object _defaultValue;
  private final boolean _required;
  private final boolean _numeric;

  public DataTypeAttribute(String name, int labelId, String[] values, Object defaultValue, boolean required,
                           boolean numeric)
  {
    _name = name;
    _labelId = labelId;
    _values = values;
    _defaultValue = defaultValue;
    _required = required;
    _numeric = numeric;
  }

  public String getName()
  {
    return _name;
  }

  private Long _min;
  private Long _max;

  // A numeric attribute (size, precision, scale) between min and max.
  DataTypeAttribute(String name, Long min, Long max, Long defaultValue, boolean required)
  {
    this(name, 0, null, defaultValue, required, true);
    _min = min;
    _max = max;
  }

  public boolean isMandatory()
  {
    return _required;
  }

  boolean accepts(Object value)
  {
    if (_values != null)
      return java.util.Arrays.asList(_values).contains(value.toString());
    if (!_numeric)
      return true;
    long v;
    try
    {
      v = Long.parseLong(value.toString().trim());
    }
    catch (NumberFormatException e)
    {
      return false;
    }
    return (_min == null || v >= _min) && (_max == null || v <= _max);
  }

  public Object getDefaultValue()
  {
    return _defaultValue;
  }
}
