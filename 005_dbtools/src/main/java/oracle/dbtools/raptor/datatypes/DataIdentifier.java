package oracle.dbtools.raptor.datatypes;

/**
 * Something that is identified by an (optional) name and a {@link DataType}: a value, a parameter or a variable.
 */
public interface DataIdentifier
{
  /**
   * @return the name, or {@code null} when unnamed.
   */
  public String getName();

  /**
   * @return the data type.
   */
  public DataType getDataType();
}
