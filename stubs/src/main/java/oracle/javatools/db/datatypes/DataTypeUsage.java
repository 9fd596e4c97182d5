// Stand-in for the host IDE's database object model: a data type as a column uses it, with its attribute values.
package oracle.javatools.db.datatypes;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataTypeUsage
{
  private final DataType _type;
  private final Map<String, Object> _values = new LinkedHashMap<String, Object>();

  public DataTypeUsage(DataType type)
  {
    _type = type;
  }

  DataType getDataType()
  {
    return _type;
  }

  public void putAttributeValue(String name, Object value)
  {
    if (value == null)
      _values.remove(name);
    else
      _values.put(name, value);
  }

  public Object getAttributeValue(String name)
  {
    return _values.get(name);
  }

  // The type as written in SQL: NAME(size [unit]) or NAME(precision[, scale]).
  public String toString()
  {
    Object size = _values.containsKey("size") ? _values.get("size") : _values.get("precision");
    if (size == null)
      return _type.getName();
    StringBuilder sb = new StringBuilder(_type.getName()).append('(').append(size);
    if (_values.get("scale") != null && _values.containsKey("precision"))
      sb.append(", ").append(_values.get("scale"));
    if (_values.get("unit") != null && _values.containsKey("size"))
      sb.append(' ').append(_values.get("unit"));
    return sb.append(')').toString();
  }
}
