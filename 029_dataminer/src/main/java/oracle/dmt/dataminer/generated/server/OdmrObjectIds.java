/*
 * Maps the database collection type ODMRSYS.ODMR_OBJECT_IDS to a Java object whose elements are
 * BigDecimal values, all held in one MutableArray. JDBC obtains the shared factory from
 * getORADataFactory and calls create to wrap a fetched ARRAY. toDatum turns an instance back into
 * an ARRAY when it is bound, as OdmrProject.projectDelete does. The remaining methods read or
 * write single elements, slices or the whole array through that same MutableArray.
 */
package oracle.dmt.dataminer.generated.server;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableArray;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

public class OdmrObjectIds implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_OBJECT_IDS";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  /**
   * Shared factory instance; create returns a new object each time and never fills this one.
   */
  private static final OdmrObjectIds _OdmrObjectIdsFactory = new OdmrObjectIds();

  public static ORADataFactory getORADataFactory()
  { return _OdmrObjectIdsFactory; }

  /* constructors */
  public OdmrObjectIds()
  {
    this((BigDecimal[])null);
  }

  public OdmrObjectIds(BigDecimal[] values)
  {
    // Both this constructor and create use element type code 2, so instances built from Java
    // values and instances read from database arrays hold the same kind of element.
    _array = new MutableArray(2, values, null);
  }

  /* ORAData interface */
  public Datum toDatum(Connection connection) throws SQLException
  {
    return _array.toDatum(connection, _SQL_NAME);
  }

  /* ORADataFactory interface */
  public ORAData create(Datum datum, int sqlType) throws SQLException
  {
    // A SQL NULL collection maps to a null reference, not to an empty instance.
    if (datum == null) return null;
    OdmrObjectIds ids = new OdmrObjectIds();
    ids._array = new MutableArray(2, (ARRAY) datum, null);
    return ids;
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
  public BigDecimal[] getArray() throws SQLException
  {
    return (BigDecimal[]) _array.getObjectArray(new BigDecimal[_array.length()]);
  }

  public BigDecimal[] getArray(long index, int count) throws SQLException
  {
    return (BigDecimal[]) _array.getObjectArray(index, new BigDecimal[_array.sliceLength(index, count)]);
  }

  public void setArray(BigDecimal[] values) throws SQLException
  {
    _array.setObjectArray(values);
  }

  public void setArray(BigDecimal[] values, long index) throws SQLException
  {
    _array.setObjectArray(values, index);
  }

  public BigDecimal getElement(long index) throws SQLException
  {
    return (BigDecimal) _array.getObjectElement(index);
  }

  public void setElement(BigDecimal value, long index) throws SQLException
  {
    _array.setObjectElement(value, index);
  }

}
