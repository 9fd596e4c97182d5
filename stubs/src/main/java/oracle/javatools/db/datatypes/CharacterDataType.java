// Stand-in for the host IDE's database object model: a character data type with a size.
package oracle.javatools.db.datatypes;

public class CharacterDataType extends PredefinedDataType
{
  public CharacterDataType(int supportedModes, String name, String syntax, Long minSize, Long maxSize,
                           Long defaultSize, boolean sizeRequired, DataTypeAttribute[] attributes)
  {
    super(supportedModes, name, syntax, minSize, maxSize, defaultSize, sizeRequired, attributes);
  }
}
