// Stand-in for the host IDE's structure library: one changed value of a HashStructure.
package oracle.javatools.data;

public class ChangeInfo
{
  private final String _name;
  private final Object _oldValue;
  private final Object _newValue;

  public ChangeInfo(String name, Object oldValue, Object newValue)
  {
    _name = name;
    _oldValue = oldValue;
    _newValue = newValue;
  }

  public String getPropertyName()
  {
    return _name;
  }

  // The last part of the property's path.
  public String getPropertyLocalName()
  {
    return _name != null ? _name.substring(_name.lastIndexOf('/') + 1) : null;
  }

  public String getNewValueAsString()
  {
    return _newValue != null ? _newValue.toString() : null;
  }

  public int getNewValueAsInt()
  {
    return _newValue instanceof Number ? ((Number) _newValue).intValue() : Integer.parseInt(String.valueOf(_newValue));
  }

  public boolean getNewValueAsBoolean()
  {
    return _newValue != null && Boolean.parseBoolean(_newValue.toString());
  }
}
