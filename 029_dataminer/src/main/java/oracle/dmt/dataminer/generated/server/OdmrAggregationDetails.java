/*
 * Maps the database collection type ODMRSYS.ODMR_AGGREGATION_DETAILS to a Java array of
 * OdmrAggregationDetail elements, held in one MutableArray. Values read from the database arrive
 * through create, which wraps the driver's ARRAY. Values written to the database leave through
 * toDatum, which builds a collection named _SQL_NAME on the caller's connection.
 * OdmrAggregationDetail's factory converts each element in both directions, and every accessor
 * reads or writes the same _array.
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

public class OdmrAggregationDetails implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_AGGREGATION_DETAILS";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
  MutableArray _array;

  /**
   * The shared instance that the driver calls create on; this instance's own contents play no part
   * in create.
   */
  private static final OdmrAggregationDetails _OdmrAggregationDetailsFactory = new OdmrAggregationDetails();

  public static ORADataFactory getORADataFactory()
  { return _OdmrAggregationDetailsFactory; }
  /* constructors */
  public OdmrAggregationDetails()
  {
    this((OdmrAggregationDetail[])null);
  }

  public OdmrAggregationDetails(OdmrAggregationDetail[] a)
  {
    // 2002 is the JDBC STRUCT type code, which tells MutableArray that each element is an object
    // type converted by the element factory.
    _array = new MutableArray(2002, a, OdmrAggregationDetail.getORADataFactory());
  }

  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _array.toDatum(c, _SQL_NAME);
  }

  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException 
  {
    // A SQL NULL collection becomes a Java null, not an empty wrapper.
    if (d == null) return null;
    OdmrAggregationDetails a = new OdmrAggregationDetails();
    // A datum that is not an ARRAY fails here with ClassCastException.
    a._array = new MutableArray(2002, (ARRAY) d, OdmrAggregationDetail.getORADataFactory());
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
  public OdmrAggregationDetail[] getArray() throws SQLException
  {
    // The target array is sized from length(), so getObjectArray has exactly one slot for each
    // element.
    return (OdmrAggregationDetail[]) _array.getObjectArray(
      new OdmrAggregationDetail[_array.length()]);
  }

  public OdmrAggregationDetail[] getArray(long index, int count) throws SQLException
  {
    // The result is sized by sliceLength(index, count) rather than by count, so its length follows
    // what MutableArray reports for that range.
    return (OdmrAggregationDetail[]) _array.getObjectArray(index,
      new OdmrAggregationDetail[_array.sliceLength(index, count)]);
  }

  public void setArray(OdmrAggregationDetail[] a) throws SQLException
  {
    _array.setObjectArray(a);
  }

  public void setArray(OdmrAggregationDetail[] a, long index) throws SQLException
  {
    _array.setObjectArray(a, index);
  }

  public OdmrAggregationDetail getElement(long index) throws SQLException
  {
    return (OdmrAggregationDetail) _array.getObjectElement(index);
  }

  public void setElement(OdmrAggregationDetail a, long index) throws SQLException
  {
    _array.setObjectElement(a, index);
  }
}
