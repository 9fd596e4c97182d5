/*
 * Maps the database collection type ODMRSYS.ODMR_ATTR_USAGES to a Java array of OdmrAttrUsage
 * objects held in a MutableArray. Fetched collections enter through create, and toDatum sends the
 * contents back as a collection named _SQL_NAME. Each element is converted by OdmrAttrUsage's
 * factory, and all accessors share the one _array.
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

public class OdmrAttrUsages implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_ATTR_USAGES";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
  MutableArray _array;

  /**
   * The factory instance given to the driver; create builds a fresh wrapper rather than returning
   * this one.
   */
  private static final OdmrAttrUsages _OdmrAttrUsagesFactory = new OdmrAttrUsages();

  public static ORADataFactory getORADataFactory()
  { return _OdmrAttrUsagesFactory; }
  /* constructors */
  public OdmrAttrUsages()
  {
    this((OdmrAttrUsage[])null);
  }

  public OdmrAttrUsages(OdmrAttrUsage[] a)
  {
    // 2002 is the JDBC STRUCT code; each element becomes an OdmrAttrUsage through its factory.
    _array = new MutableArray(2002, a, OdmrAttrUsage.getORADataFactory());
  }

  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _array.toDatum(c, _SQL_NAME);
  }

  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException 
  {
    // A NULL collection yields Java null.
    if (d == null) return null;
    OdmrAttrUsages a = new OdmrAttrUsages();
    // A datum that is not an ARRAY throws ClassCastException.
    a._array = new MutableArray(2002, (ARRAY) d, OdmrAttrUsage.getORADataFactory());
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
  public OdmrAttrUsage[] getArray() throws SQLException
  {
    // The passed-in array is sized from length(), so it holds exactly one slot per element.
    return (OdmrAttrUsage[]) _array.getObjectArray(
      new OdmrAttrUsage[_array.length()]);
  }

  public OdmrAttrUsage[] getArray(long index, int count) throws SQLException
  {
    // The returned slice is sized by sliceLength(index, count), so its length may differ from
    // count.
    return (OdmrAttrUsage[]) _array.getObjectArray(index,
      new OdmrAttrUsage[_array.sliceLength(index, count)]);
  }

  public void setArray(OdmrAttrUsage[] a) throws SQLException
  {
    _array.setObjectArray(a);
  }

  public void setArray(OdmrAttrUsage[] a, long index) throws SQLException
  {
    _array.setObjectArray(a, index);
  }

  public OdmrAttrUsage getElement(long index) throws SQLException
  {
    return (OdmrAttrUsage) _array.getObjectElement(index);
  }

  public void setElement(OdmrAttrUsage a, long index) throws SQLException
  {
    _array.setObjectElement(a, index);
  }
}
