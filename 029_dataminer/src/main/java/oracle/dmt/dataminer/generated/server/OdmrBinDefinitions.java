/*
 * Maps the database collection type ODMRSYS.ODMR_BIN_DEFINITIONS to a Java array of
 * OdmrBinDefinition objects, backed by a single MutableArray. create wraps a collection fetched by
 * the driver, and toDatum rebuilds one named _SQL_NAME for a given connection. OdmrBinDefinition's
 * factory converts each element in both directions, and the length, descriptor and element
 * accessors all go through the same _array.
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

public class OdmrBinDefinitions implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_BIN_DEFINITIONS";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
  MutableArray _array;

  /**
   * The instance handed out by getORADataFactory; the driver calls create on it, which returns a
   * fresh wrapper.
   */
  private static final OdmrBinDefinitions _OdmrBinDefinitionsFactory = new OdmrBinDefinitions();

  public static ORADataFactory getORADataFactory()
  { return _OdmrBinDefinitionsFactory; }
  /* constructors */
  public OdmrBinDefinitions()
  {
    this((OdmrBinDefinition[])null);
  }

  public OdmrBinDefinitions(OdmrBinDefinition[] a)
  {
    // 2002 is the JDBC STRUCT code, so elements are built and written as OdmrBinDefinition
    // objects.
    _array = new MutableArray(2002, a, OdmrBinDefinition.getORADataFactory());
  }

  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _array.toDatum(c, _SQL_NAME);
  }

  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException 
  {
    // A NULL collection becomes Java null.
    if (d == null) return null;
    OdmrBinDefinitions a = new OdmrBinDefinitions();
    // Replaces the constructor's empty array with one wrapping the driver's ARRAY; a datum of
    // another kind throws ClassCastException.
    a._array = new MutableArray(2002, (ARRAY) d, OdmrBinDefinition.getORADataFactory());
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
  public OdmrBinDefinition[] getArray() throws SQLException
  {
    // Sizing the target from length() gives one slot per element and a correctly typed result.
    return (OdmrBinDefinition[]) _array.getObjectArray(
      new OdmrBinDefinition[_array.length()]);
  }

  public OdmrBinDefinition[] getArray(long index, int count) throws SQLException
  {
    // The slice size comes from sliceLength(index, count), so the result can be shorter than
    // count.
    return (OdmrBinDefinition[]) _array.getObjectArray(index,
      new OdmrBinDefinition[_array.sliceLength(index, count)]);
  }

  public void setArray(OdmrBinDefinition[] a) throws SQLException
  {
    _array.setObjectArray(a);
  }

  public void setArray(OdmrBinDefinition[] a, long index) throws SQLException
  {
    _array.setObjectArray(a, index);
  }

  public OdmrBinDefinition getElement(long index) throws SQLException
  {
    return (OdmrBinDefinition) _array.getObjectElement(index);
  }

  public void setElement(OdmrBinDefinition a, long index) throws SQLException
  {
    _array.setObjectElement(a, index);
  }
}
