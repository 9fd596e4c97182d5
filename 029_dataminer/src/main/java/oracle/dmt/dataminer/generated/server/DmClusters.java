/*
 * Maps the collection type SYS.DM_CLUSTERS to Java, keeping its elements in a MutableArray that
 * converts each element with DmCluster's factory. Instances come either from the constructors, for
 * arrays built in Java, or from create, for ARRAY values read from the driver. toDatum rebuilds an
 * ARRAY of the named type. The accessors read and write the whole array, a slice or a single
 * element, each typed as DmCluster.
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

public class DmClusters implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.DM_CLUSTERS";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  private static final DmClusters _DmClustersFactory = new DmClusters();

  public static ORADataFactory getORADataFactory()
  { return _DmClustersFactory; }
  /* constructors */
  public DmClusters()
  {
    // Delegates with a null element array, so the collection starts with no elements supplied.
    this((DmCluster[]) null);
  }

  public DmClusters(DmCluster[] a)
  {
    // Each element is converted to and from DmCluster by that class's factory.
    _array = new MutableArray(2002, a, oracle.dmt.dataminer.generated.server.DmCluster.getORADataFactory());
  }

  public Datum toDatum(Connection c) throws SQLException
  {
    return _array.toDatum(c, _SQL_NAME);
  }

  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    DmClusters a = new DmClusters();
    // Replaces the array set up by the no-argument constructor. A datum that is not an ARRAY fails
    // the cast.
    a._array = new MutableArray(2002, (ARRAY) d, oracle.dmt.dataminer.generated.server.DmCluster.getORADataFactory());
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
  public  DmCluster[] getArray() throws SQLException
  {
    // Sizes the target array from length(), so the result has room for every element.
    return ( DmCluster[]) _array.getObjectArray(
      new  DmCluster[_array.length()]);
  }

  public  DmCluster[] getArray(long index, int count) throws SQLException
  {
    // The target is sized by sliceLength(index, count), so it matches the number of elements the
    // slice actually returns.
    return ( DmCluster[]) _array.getObjectArray(
      index, new  DmCluster[_array.sliceLength(index, count)]);
  }

  public void setArray( DmCluster[] a) throws SQLException
  {
    _array.setObjectArray(a);
  }

  public void setArray( DmCluster[] a, long index) throws SQLException
  {
    // Writes the elements of a starting at position index.
    _array.setObjectArray(a, index);
  }

  public  DmCluster getElement(long index) throws SQLException
  {
    return ( DmCluster) _array.getObjectElement(index);
  }

  public void setElement( DmCluster a, long index) throws SQLException
  {
    _array.setObjectElement(a, index);
  }

}
