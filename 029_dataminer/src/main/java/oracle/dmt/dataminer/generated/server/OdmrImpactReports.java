/*
 * Represents the database collection type in _SQL_NAME as a Java array of OdmrImpactReportDetail
 * objects. A MutableArray holds the elements, with OdmrImpactReportDetail's singleton as its
 * element factory, so elements come back as that class. create wraps an ARRAY from the driver and
 * toDatum rebuilds one on a connection. The rest of the methods hand length, type information, and
 * whole, slice or single-element reads and writes to the MutableArray.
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

public class OdmrImpactReports implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_IMPACT_REPORTS";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  private static final OdmrImpactReports _OdmrImpactReportsFactory =
    new OdmrImpactReports();

  public static ORADataFactory getORADataFactory()
  { return _OdmrImpactReportsFactory; }
  /* constructors */
  public OdmrImpactReports()
  {
    this((OdmrImpactReportDetail[]) null);
  }
  public OdmrImpactReports(OdmrImpactReportDetail[] a)
  {
    // 2002 is the JDBC STRUCT type code for the elements. The no-argument constructor passes a
    // null array here.
    _array = new MutableArray(2002, a, OdmrImpactReportDetail.getORADataFactory());
  }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _array.toDatum(c, _SQL_NAME);
  }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    // A null datum yields null. Otherwise a throwaway empty collection is made and its array
    // replaced by one wrapping d, which must be an ARRAY.
    if (d == null) return null;
    OdmrImpactReports a = new OdmrImpactReports();
    a._array = new MutableArray(2002, (ARRAY) d, OdmrImpactReportDetail.getORADataFactory());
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
  public OdmrImpactReportDetail[] getArray() throws SQLException
  {
    // Allocates a target of length() elements and has MutableArray fill it with converted
    // elements.
    return (OdmrImpactReportDetail[]) _array.getObjectArray(
      new OdmrImpactReportDetail[_array.length()]);
  }
  public OdmrImpactReportDetail[] getArray(long index, int count)
    throws SQLException
  {
    // The result array is sized by sliceLength for the given start index and count, not by count
    // alone.
    return (OdmrImpactReportDetail[]) _array.getObjectArray(
      index, new OdmrImpactReportDetail[_array.sliceLength(index, count)]);
  }
  public void setArray(OdmrImpactReportDetail[] a) throws SQLException
  {
    _array.setObjectArray(a);
  }
  public void setArray(OdmrImpactReportDetail[] a, long index)
    throws SQLException
  {
    _array.setObjectArray(a, index);
  }
  public OdmrImpactReportDetail getElement(long index) throws SQLException
  {
    return (OdmrImpactReportDetail) _array.getObjectElement(index);
  }
  public void setElement(OdmrImpactReportDetail a, long index)
    throws SQLException
  {
    _array.setObjectElement(a, index);
  }
}
