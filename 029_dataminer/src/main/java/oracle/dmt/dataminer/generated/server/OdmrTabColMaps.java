/*
 * Maps the database collection type ODMR_TAB_COL_MAPS to Java, with the elements held in one
 * MutableArray and built through OdmrTabColMap's factory. The collection is filled from a Java
 * array by the constructor, or from a driver ARRAY by create. toDatum converts it back to the
 * named collection type on a connection. The accessors cover the whole array, a slice from an
 * index, and single elements.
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

// ODMR_TAB_COL_MAPS
public class OdmrTabColMaps 
  implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_TAB_COL_MAPS";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
  MutableArray _array;
  
  private static final OdmrTabColMaps 
    _OdmrTabColMapsFactory = new OdmrTabColMaps();
  
  public static ORADataFactory getORADataFactory()
  { return _OdmrTabColMapsFactory; }
  
  /* constructors */
  public OdmrTabColMaps()
  { this((OdmrTabColMap[])null); }
  /**
   * The constructor and create give MutableArray the same element type code and factory, so
   * elements behave alike whichever way the collection is built.
   */
  public OdmrTabColMaps(OdmrTabColMap[] a)
  { _array = new MutableArray(2002, a, OdmrTabColMap.getORADataFactory()); }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _array.toDatum(c, _SQL_NAME);
  }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    // Replaces the new wrapper's empty array with one over the driver's ARRAY. A datum that is not
    // an ARRAY fails the cast.
    OdmrTabColMaps a = new OdmrTabColMaps();
    a._array = new MutableArray(2002, (ARRAY) d, OdmrTabColMap.getORADataFactory());
    return a;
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
  public OdmrTabColMap[] getArray() throws SQLException
  { 
    // The typed array is sized from length() so the cast of the filled object array to
    // OdmrTabColMap[] holds.
    return (OdmrTabColMap[]) _array.getObjectArray(
      new OdmrTabColMap[_array.length()]); 
  }
  public OdmrTabColMap[] getArray(long index, int count) throws SQLException
  { 
    // The result is sized by sliceLength(index, count), so the array matches the slice
    // MutableArray copies into it.
    return (OdmrTabColMap[]) _array.getObjectArray(
       index, new OdmrTabColMap[_array.sliceLength(index, count)]); }
  public void setArray(OdmrTabColMap[] a) throws SQLException
  { _array.setObjectArray(a); }
  public void setArray(OdmrTabColMap[] a, long index) throws SQLException
  { _array.setObjectArray(a, index); }
  public OdmrTabColMap getElement(long index) throws SQLException
  { return (OdmrTabColMap) _array.getObjectElement(index); }
  public void setElement(OdmrTabColMap a, long index) throws SQLException
  { _array.setObjectElement(a, index); }
}
