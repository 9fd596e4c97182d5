// Stand-in for the host IDE's database object model: a data type a database offers, with its syntax and the attributes (size, precision, unit...) a usage of it can set.
package oracle.javatools.db.datatypes;

public abstract class DataType
{
  private final int _supportedModes;
  private final String _name;
  private final String _syntax;
  private final java.util.List<DataTypeAttribute> _attributes = new java.util.ArrayList<DataTypeAttribute>();

  protected DataType(int supportedModes, String name, String syntax, DataTypeAttribute[] attributes)
  {
    _supportedModes = supportedModes;
    _name = name;
    _syntax = syntax != null ? syntax : name;
    if (attributes != null)
      _attributes.addAll(java.util.Arrays.asList(attributes));
  }

  public int getSupportedModes()
  {
    return _supportedModes;
  }

  public String getName()
  {
    return _name;
  }

  public String getSyntax()
  {
    return _syntax;
  }

  protected void addAttribute(DataTypeAttribute attribute)
  {
    _attributes.add(attribute);
  }

  public boolean hasDataTypeAttribute(String name)
  {
    return getDataTypeAttribute(name) != null;
  }

  public DataTypeAttribute getDataTypeAttribute(String name)
  {
    for (DataTypeAttribute a : _attributes)
      if (a.getName().equals(name))
        return a;
    return null;
  }

  // Mandatory attributes must be set, numbers must be within their bounds.
  public void validateUsage(DataTypeUsage usage, oracle.javatools.db.Table table) throws DataTypeValidationException
  {
    for (DataTypeAttribute a : _attributes)
    {
      Object v = usage.getAttributeValue(a.getName());
      if (v == null && a.isMandatory())
        throw new DataTypeValidationException(_name + ": " + a.getName() + " is required");
      if (v != null && !a.accepts(v))
        throw new DataTypeValidationException(_name + ": " + a.getName() + " " + v + " is out of range");
    }
  }

  // A usage of this type with every attribute at its default.
  public DataTypeUsage createDefaultUsage()
  {
    DataTypeUsage usage = new DataTypeUsage(this);
    for (DataTypeAttribute a : _attributes)
      if (a.getDefaultValue() != null)
        usage.putAttributeValue(a.getName(), a.getDefaultValue());
    return usage;
  }

  public String toString()
  {
    return _name;
  }
}
