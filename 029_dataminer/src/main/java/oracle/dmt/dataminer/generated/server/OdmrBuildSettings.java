/*
 * Maps the database collection type ODMRSYS.ODMR_BUILD_SETTINGS to a Java object whose elements
 * are OdmrNameValueSetting values. All state lives in one MutableArray. The constructors and
 * create fill it from a Java array or from a fetched ARRAY. The accessors read and write elements
 * through it, and toDatum turns it back into a database value under the collection's SQL name. One
 * static instance serves as the factory that builds instances from fetched data.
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

public class OdmrBuildSettings implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_BUILD_SETTINGS";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  /**
   * Built during class initialisation, which also fetches OdmrNameValueSetting's factory at that
   * point; getORADataFactory returns this same object on every call.
   */
  private static final OdmrBuildSettings _OdmrBuildSettingsFactory = new OdmrBuildSettings();

  public static ORADataFactory getORADataFactory()
  { return _OdmrBuildSettingsFactory; }

  /* constructors */
  public OdmrBuildSettings()
  {
    // Starts from a null element array; create swaps in a MutableArray built from fetched data
    // afterwards.
    this((OdmrNameValueSetting[])null);
  }

  public OdmrBuildSettings(OdmrNameValueSetting[] a)
  {
    _array = new MutableArray(2002, a, OdmrNameValueSetting.getORADataFactory());
  }

  public Datum toDatum(Connection c) throws SQLException
  {
    // Converts on each call, using the caller's connection and the collection name above.
    return _array.toDatum(c, _SQL_NAME);
  }

  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    // A SQL NULL collection maps to a Java null rather than an empty wrapper; a non-null datum
    // that is not an ARRAY fails the cast with ClassCastException.
    if (d == null) return null;
    OdmrBuildSettings a = new OdmrBuildSettings();
    a._array = new MutableArray(2002, (ARRAY) d, OdmrNameValueSetting.getORADataFactory());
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
  public OdmrNameValueSetting[] getArray() throws SQLException
  {
    // The typed result array is sized from the current length so getObjectArray can fill it and
    // the cast to OdmrNameValueSetting[] holds.
    return (OdmrNameValueSetting[]) _array.getObjectArray(
      new OdmrNameValueSetting[_array.length()]);
  }

  public OdmrNameValueSetting[] getArray(long index, int count) throws SQLException
  {
    // Sizes the result with the library's sliceLength for this start and count, not with count
    // itself.
    return (OdmrNameValueSetting[]) _array.getObjectArray(index,
      new OdmrNameValueSetting[_array.sliceLength(index, count)]);
  }

  public void setArray(OdmrNameValueSetting[] a) throws SQLException
  {
    _array.setObjectArray(a);
  }

  public void setArray(OdmrNameValueSetting[] a, long index) throws SQLException
  {
    _array.setObjectArray(a, index);
  }

  public OdmrNameValueSetting getElement(long index) throws SQLException
  {
    return (OdmrNameValueSetting) _array.getObjectElement(index);
  }

  public void setElement(OdmrNameValueSetting a, long index) throws SQLException
  {
    _array.setObjectElement(a, index);
  }
}
