/*
 * Maps the database collection type ODMRSYS.ODMR_COST_MATRIX to a Java object whose elements are
 * OdmrCostMatrixDetail rows. One MutableArray holds everything. It is set from a Java array in the
 * constructor or from a fetched ARRAY in create, and the accessors read and replace elements
 * through it. toDatum converts it back under the collection's SQL name. A static instance is the
 * factory the driver uses to build instances from fetched data.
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

public class OdmrCostMatrix implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_COST_MATRIX";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  /**
   * Initialised with the class, which fetches OdmrCostMatrixDetail's factory at that moment;
   * getORADataFactory returns it each time.
   */
  private static final OdmrCostMatrix _OdmrCostMatrixFactory = new OdmrCostMatrix();

  public static ORADataFactory getORADataFactory()
  { return _OdmrCostMatrixFactory; }

  /* constructors */
  public OdmrCostMatrix()
  {
    // A null element array is the starting point; create replaces this MutableArray.
    this((OdmrCostMatrixDetail[])null);
  }

  public OdmrCostMatrix(OdmrCostMatrixDetail[] a)
  {
    _array = new MutableArray(2002, a, OdmrCostMatrixDetail.getORADataFactory());
  }

  public Datum toDatum(Connection c) throws SQLException
  {
    // Each call converts afresh using the caller's connection.
    return _array.toDatum(c, _SQL_NAME);
  }

  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    // A null datum maps to null; any non-ARRAY datum fails the cast.
    if (d == null) return null;
    OdmrCostMatrix a = new OdmrCostMatrix();
    a._array = new MutableArray(2002, (ARRAY) d, OdmrCostMatrixDetail.getORADataFactory());
    return a;
  }

  public int length() throws SQLException
  {
    return _array.length();
  }

  public int getBaseType() throws SQLException
  {
    return _array.getBaseType();
  }

  public String getBaseTypeName() throws SQLException
  {
    return _array.getBaseTypeName();
  }

  public ArrayDescriptor getDescriptor() throws SQLException
  {
    return _array.getDescriptor();
  }

  /* array accessor methods */
  public OdmrCostMatrixDetail[] getArray() throws SQLException
  {
    // Sizing the typed array at the current length lets getObjectArray fill it and keeps the cast
    // to OdmrCostMatrixDetail[] valid.
    return (OdmrCostMatrixDetail[]) _array.getObjectArray(
      new OdmrCostMatrixDetail[_array.length()]);
  }

  public OdmrCostMatrixDetail[] getArray(long index, int count) throws SQLException
  {
    // The result is sized with sliceLength for this start and count rather than with count.
    return (OdmrCostMatrixDetail[]) _array.getObjectArray(index,
      new OdmrCostMatrixDetail[_array.sliceLength(index, count)]);
  }

  public void setArray(OdmrCostMatrixDetail[] a) throws SQLException
  {
    _array.setObjectArray(a);
  }

  public void setArray(OdmrCostMatrixDetail[] a, long index) throws SQLException
  {
    // Copies a into the collection starting at index.
    _array.setObjectArray(a, index);
  }

  public OdmrCostMatrixDetail getElement(long index) throws SQLException
  {
    return (OdmrCostMatrixDetail) _array.getObjectElement(index);
  }

  public void setElement(OdmrCostMatrixDetail a, long index) throws SQLException
  {
    _array.setObjectElement(a, index);
  }
}
