// Stand-in for the host IDE's database object model: a data type with a fixed name and an optional size.
package oracle.javatools.db.datatypes;

public class PredefinedDataType extends DataType
{
  private final Long _minSize;
  private final Long _maxSize;
  private final Long _defaultSize;
  private final boolean _sizeRequired;

  public PredefinedDataType(int supportedModes, String name)
  {
    this(supportedModes, name, name, null, null, null, false, null);
  }

  public PredefinedDataType(int supportedModes, String name, String syntax, String xml)
  {
    this(supportedModes, name, syntax, null, null, null, false, null);
  }

  public PredefinedDataType(int supportedModes, String name, String syntax, Long minSize, Long maxSize,
                            Long defaultSize, boolean sizeRequired, DataTypeAttribute[] attributes)
  {
    super(supportedModes, name, syntax, attributes);
    _minSize = minSize;
    _maxSize = maxSize;
    _defaultSize = defaultSize;
    _sizeRequired = sizeRequired;
    if (maxSize != null)
      addAttribute(new DataTypeAttribute("size", minSize, maxSize, null, sizeRequired));
  }

  public DataTypeUsage createDefaultUsage()
  {
    DataTypeUsage usage = super.createDefaultUsage();
    if (_sizeRequired && _defaultSize != null)
      usage.putAttributeValue("size", _defaultSize);
    return usage;
  }
}
