/*
 * Maps the collection type SYS.DM_HISTOGRAMS to Java as a MutableArray whose elements
 * DmHistogramBin's factory converts. The constructors wrap a Java array, create wraps an ARRAY
 * read from the driver, and toDatum rebuilds an ARRAY of the named type for a connection. The
 * accessors expose the whole array, a slice or one element, all typed as DmHistogramBin.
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

public class DmHistograms implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.DM_HISTOGRAMS";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  private static final DmHistograms _DmHistogramsFactory = new DmHistograms();

  public static ORADataFactory getORADataFactory()
  { return _DmHistogramsFactory; }
  /* constructors */
  public DmHistograms()
  {
    // Starts with a null element array, so no elements are supplied yet.
    this((DmHistogramBin[]) null);
  }

  public DmHistograms(DmHistogramBin[] a)
  {
    // Registers DmHistogramBin's factory so that each element is converted to that class.
    _array = new MutableArray(2002, a, oracle.dmt.dataminer.generated.server.DmHistogramBin.getORADataFactory());
  }

  public Datum toDatum(Connection c) throws SQLException
  {
    return _array.toDatum(c, _SQL_NAME);
  }

  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    DmHistograms a = new DmHistograms();
    // Overwrites the array from the no-argument constructor with one wrapping d. A datum that is
    // not an ARRAY fails the cast.
    a._array = new MutableArray(2002, (ARRAY) d, oracle.dmt.dataminer.generated.server.DmHistogramBin.getORADataFactory());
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
  public  DmHistogramBin[] getArray() throws SQLException
  {
    // Sizes the target from length() so that every element fits.
    return ( DmHistogramBin[]) _array.getObjectArray(
      new  DmHistogramBin[_array.length()]);
  }

  public  DmHistogramBin[] getArray(long index, int count) throws SQLException
  {
    // The target array is sized by sliceLength(index, count) so it matches what the slice returns.
    return ( DmHistogramBin[]) _array.getObjectArray(
      index, new  DmHistogramBin[_array.sliceLength(index, count)]);
  }

  public void setArray( DmHistogramBin[] a) throws SQLException
  {
    _array.setObjectArray(a);
  }

  public void setArray( DmHistogramBin[] a, long index) throws SQLException
  {
    // Copies the elements of a into the collection starting at position index.
    _array.setObjectArray(a, index);
  }

  public  DmHistogramBin getElement(long index) throws SQLException
  {
    return ( DmHistogramBin) _array.getObjectElement(index);
  }

  public void setElement( DmHistogramBin a, long index) throws SQLException
  {
    _array.setObjectElement(a, index);
  }

}
