/*
 * Maps the database collection type ODMRSYS.ODMR_DATA_MAPPING to a Java object of
 * OdmrDataMappingDetail elements. A single MutableArray holds the state. The constructor fills it
 * from a Java array and create fills it from a fetched ARRAY. The accessors get and set elements
 * through it, and toDatum converts it back under the collection's SQL name. The static instance is
 * the factory that builds instances from fetched data.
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

public class OdmrDataMapping implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_DATA_MAPPING";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  /**
   * Made at class initialisation, which also fetches OdmrDataMappingDetail's factory;
   * getORADataFactory hands out this one object.
   */
  private static final OdmrDataMapping _OdmrDataMappingFactory = new OdmrDataMapping();

  public static ORADataFactory getORADataFactory()
  { return _OdmrDataMappingFactory; }

  /* constructors */
  public OdmrDataMapping()
  {
    // The null element array here is replaced by create with one built from the datum.
    this((OdmrDataMappingDetail[])null);
  }

  public OdmrDataMapping(OdmrDataMappingDetail[] a)
  {
    _array = new MutableArray(2002, a, OdmrDataMappingDetail.getORADataFactory());
  }

  public Datum toDatum(Connection c) throws SQLException
  {
    // Converts on every call with whichever connection the caller passes.
    return _array.toDatum(c, _SQL_NAME);
  }

  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    // SQL NULL maps to Java null; a datum that is not an ARRAY fails the cast.
    if (d == null) return null;
    OdmrDataMapping a = new OdmrDataMapping();
    a._array = new MutableArray(2002, (ARRAY) d, OdmrDataMappingDetail.getORADataFactory());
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
  public OdmrDataMappingDetail[] getArray() throws SQLException
  {
    // The typed array gets the current length so the library can fill it and the cast to
    // OdmrDataMappingDetail[] succeeds.
    return (OdmrDataMappingDetail[]) _array.getObjectArray(
      new OdmrDataMappingDetail[_array.length()]);
  }

  public OdmrDataMappingDetail[] getArray(long index, int count) throws SQLException
  {
    // Uses sliceLength for this start and count to size the result, not count itself.
    return (OdmrDataMappingDetail[]) _array.getObjectArray(index,
      new OdmrDataMappingDetail[_array.sliceLength(index, count)]);
  }

  public void setArray(OdmrDataMappingDetail[] a) throws SQLException
  {
    _array.setObjectArray(a);
  }

  public void setArray(OdmrDataMappingDetail[] a, long index) throws SQLException
  {
    // Writes a into the collection beginning at index.
    _array.setObjectArray(a, index);
  }

  public OdmrDataMappingDetail getElement(long index) throws SQLException
  {
    return (OdmrDataMappingDetail) _array.getObjectElement(index);
  }

  public void setElement(OdmrDataMappingDetail a, long index) throws SQLException
  {
    _array.setObjectElement(a, index);
  }
}
