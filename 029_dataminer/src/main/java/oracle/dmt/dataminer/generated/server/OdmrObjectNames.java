/*
 * Maps the database collection type ODMRSYS.ODMR_OBJECT_NAMES to a Java object whose elements are
 * Strings, stored in one MutableArray. The static factory turns a fetched ARRAY into a new
 * instance through create. toDatum converts an instance back into an ARRAY named by _SQL_NAME on
 * the given connection. Element, slice and whole-array accessors all go through the same
 * MutableArray.
 */
package oracle.dmt.dataminer.generated.server;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableArray;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

public class OdmrObjectNames implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_OBJECT_NAMES";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  /**
   * Returned by getORADataFactory on every call; it is built with a null values array, and create
   * never changes it.
   */
  private static final OdmrObjectNames _OdmrObjectNamesFactory = new OdmrObjectNames();

  public static ORADataFactory getORADataFactory()
  { return _OdmrObjectNamesFactory; }

  /* constructors */
  public OdmrObjectNames()
  {
    this((String[])null);
  }

  public OdmrObjectNames(String[] values)
  {
    // Element type code 12 here must stay equal to the one in create, so both routes produce the
    // same kind of element.
    _array = new MutableArray(12, values, null);
  }

  /* ORAData interface */
  public Datum toDatum(Connection connection) throws SQLException
  {
    return _array.toDatum(connection, _SQL_NAME);
  }

  /* ORADataFactory interface */
  public ORAData create(Datum datum, int sqlType) throws SQLException
  {
    if (datum == null) return null;
    OdmrObjectNames names = new OdmrObjectNames();
    names._array = new MutableArray(12, (ARRAY) datum, null);
    return names;
  }

  public int length() throws SQLException
  { return _array.length(); }

  public int getBaseType() throws SQLException
  { return _array.getBaseType(); }

  public String getBaseTypeName() throws SQLException
  { return _array.getBaseTypeName(); }

  public ArrayDescriptor getDescriptor() throws SQLException
  { return _array.getDescriptor(); }

  /* array accessor methods */
  public String[] getArray() throws SQLException
  {
    return (String[]) _array.getObjectArray(new String[_array.length()]);
  }

  public String[] getArray(long index, int count) throws SQLException
  {
    // The target array's length is taken from sliceLength(index, count), so the returned array is
    // sized by that call rather than by count directly.
    return (String[]) _array.getObjectArray(index, new String[_array.sliceLength(index, count)]);
  }

  public void setArray(String[] values) throws SQLException
  {
    _array.setObjectArray(values);
  }

  public void setArray(String[] values, long index) throws SQLException
  {
    _array.setObjectArray(values, index);
  }

  public String getElement(long index) throws SQLException
  {
    return (String) _array.getObjectElement(index);
  }

  public void setElement(String value, long index) throws SQLException
  {
    _array.setObjectElement(value, index);
  }

}
