/*
 * Represents the database collection type in _SQL_NAME as a Java array of OdmrLtableRelationship
 * objects. A MutableArray stores the elements and converts them through OdmrLtableRelationship's
 * singleton factory, so each element also carries its nested keys collection. create wraps an
 * ARRAY from the driver and toDatum turns the elements back into one on a connection. The
 * remaining methods pass length, type details, and whole, slice and element access straight to the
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

public class OdmrLtableRelationships implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_LTABLE_RELATIONSHIPS";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  private static final OdmrLtableRelationships _OdmrLtableRelationshipsFactory =
    new OdmrLtableRelationships();

  public static ORADataFactory getORADataFactory()
  { return _OdmrLtableRelationshipsFactory; }
  /* constructors */
  public OdmrLtableRelationships()
  {
    this((OdmrLtableRelationship[]) null);
  }
  public OdmrLtableRelationships(OdmrLtableRelationship[] a)
  {
    // 2002 is the JDBC STRUCT code for the element type. The no-argument constructor passes a null
    // array here.
    _array = new MutableArray(2002, a, OdmrLtableRelationship.getORADataFactory());
  }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _array.toDatum(c, _SQL_NAME);
  }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    // Returns null for a null datum. Otherwise it builds an empty collection and replaces its
    // array with one wrapping d, which must be an ARRAY.
    if (d == null) return null;
    OdmrLtableRelationships a = new OdmrLtableRelationships();
    a._array = new MutableArray(2002, (ARRAY) d, OdmrLtableRelationship.getORADataFactory());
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
  public OdmrLtableRelationship[] getArray() throws SQLException
  {
    // The target array is sized from length() before MutableArray fills it.
    return (OdmrLtableRelationship[]) _array.getObjectArray(
      new OdmrLtableRelationship[_array.length()]);
  }
  public OdmrLtableRelationship[] getArray(long index, int count)
    throws SQLException
  {
    // The result is sized by sliceLength for the start index and count requested, rather than by
    // count directly.
    return (OdmrLtableRelationship[]) _array.getObjectArray(
      index, new OdmrLtableRelationship[_array.sliceLength(index, count)]);
  }
  public void setArray(OdmrLtableRelationship[] a) throws SQLException
  {
    _array.setObjectArray(a);
  }
  public void setArray(OdmrLtableRelationship[] a, long index)
    throws SQLException
  {
    _array.setObjectArray(a, index);
  }
  public OdmrLtableRelationship getElement(long index) throws SQLException
  {
    // The cast holds because the element factory given to MutableArray builds
    // OdmrLtableRelationship objects.
    return (OdmrLtableRelationship) _array.getObjectElement(index);
  }
  public void setElement(OdmrLtableRelationship a, long index)
    throws SQLException
  {
    _array.setObjectElement(a, index);
  }
}
