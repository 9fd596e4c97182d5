// Stand-in for the host IDE's database object model: an attribute of a data type (a unit,
// size...) with its allowed values and default.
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

  public Object getDefaultValue()
  {
    return _defaultValue;
  }
}
