/*
 * Maps a database collection of DM_CENTROID objects to a DmCentroid array held in a MutableArray.
 * The DmCentroid factory given to the MutableArray turns each element into a DmCentroid on read,
 * so the getters' casts hold. create wraps an ARRAY from the database, and toDatum converts back
 * under _SQL_NAME. The other methods delegate whole-array, slice and single-element access to the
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

/**
 ** A value class for sys.dm_centroids
 **/
public class DmCentroids implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.DM_CENTROIDS";
  public static final int    _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  private static final DmCentroids _DmCentroidsFactory = new DmCentroids();
  
  public static ORADataFactory getORADataFactory()
  { return _DmCentroidsFactory; }
  /* constructors */
  public DmCentroids()
  { this((DmCentroid[]) null); }
  /**
   * The no-arg constructor passes null here; create then swaps in a MutableArray over the database
   * ARRAY.
   */
  public DmCentroids(DmCentroid[] a)
  { _array = new MutableArray(2002, a, DmCentroid.getORADataFactory()); }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  { return _array.toDatum(c, _SQL_NAME); }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { if (d == null) return null;
    // A null datum gives null, and sqlType is not used.
    DmCentroids a = new DmCentroids();
    a._array = new MutableArray(2002, (ARRAY) d, DmCentroid.getORADataFactory());
    return a;
  }
  /* array accessor methods */
  public int length() throws SQLException
  { return _array.length(); }

  public int getBaseType() throws SQLException
  { return _array.getBaseType(); }

  public String getBaseTypeName() throws SQLException
  { return _array.getBaseTypeName(); }

  public ArrayDescriptor getDescriptor() throws SQLException
  { return _array.getDescriptor(); }

  /* array element accessor methods */
  public DmCentroid[] getArray() throws SQLException
  { return (DmCentroid[]) _array.getObjectArray(
     new DmCentroid[_array.length()]); }
  
  /**
   * The destination array is sized by sliceLength(index, count), not by count.
   */
  public DmCentroid[] getArray(long index, int count) throws SQLException
  { return (DmCentroid[]) _array.getObjectArray(
     index, new DmCentroid[_array.sliceLength(index, count)]); }
  
  public void setArray(DmCentroid[] a) throws SQLException
  { _array.setObjectArray(a); }
  
  public void setArray(DmCentroid[] a, long index) throws SQLException
  { _array.setObjectArray(a, index); }
  
  /**
   * The element comes back as a DmCentroid built by the element factory.
   */
  public DmCentroid getElement(long index) throws SQLException
  { return (DmCentroid) _array.getObjectElement(index); } 

  public void setElement(DmCentroid a, long index) throws SQLException
  { _array.setObjectElement(a, index); }
}
