// Stand-in for the host IDE's database object model: data type helpers.
package oracle.javatools.db.datatypes;

public class DataTypeHelper
{
  public static DataType getDataType(DataTypeUsage usage) throws oracle.javatools.db.DBException
  {
    if (usage == null || usage.getDataType() == null)
      throw new oracle.javatools.db.DBException(null, "No data type");
    return usage.getDataType();
  }

  // The value as a Long; null for null or blank text.
  public static Long toLong(Object value)
  {
    if (value == null)
      return null;
    if (value instanceof Number)
      return ((Number) value).longValue();
    String s = value.toString().trim();
    return s.isEmpty() ? null : Long.valueOf(s);
  }
}
