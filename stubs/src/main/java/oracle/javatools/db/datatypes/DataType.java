// Stand-in for the host IDE's database object model: a data type a database offers, with its
// syntax and the attributes (size, precision, unit...) a usage of it can set.
package oracle.javatools.db.datatypes;

public abstract class DataType
{
  private final int _supportedModes;
  private final String _name;
  private final String _syntax;
  private final DataTypeAttribute[] _attributes;

  protected DataType(int supportedModes, String name, String syntax, DataTypeAttribute[] attributes)
  {
    _supportedModes = supportedModes;
    _name = name;
    _syntax = syntax != null ? syntax : name;
    _attributes = attributes != null ? attributes.clone() : new DataTypeAttribute[0];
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

  public DataTypeAttribute[] getAttributes()
  {
    return _attributes.clone();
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
