/*
 * Maps the database collection type ODMRSYS.ODMR_APPLY_SETTINGS to a Java array of
 * OdmrNameValueSetting elements, kept in a single MutableArray. The driver builds instances
 * through create from a fetched ARRAY. toDatum turns the current contents back into a collection
 * named _SQL_NAME for the given connection. The element factory handles per-element conversion,
 * and each accessor works on the same _array state.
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

public class OdmrApplySettings implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_APPLY_SETTINGS";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
  MutableArray _array;

  /**
   * Returned by getORADataFactory; the driver only calls create on it, so its own empty array is
   * not what callers receive.
   */
  private static final OdmrApplySettings _OdmrApplySettingsFactory = new OdmrApplySettings();

  public static ORADataFactory getORADataFactory()
  { return _OdmrApplySettingsFactory; }
  /* constructors */
  public OdmrApplySettings()
  {
    this((OdmrNameValueSetting[])null);
  }

  public OdmrApplySettings(OdmrNameValueSetting[] a)
  {
    // 2002 is the JDBC STRUCT code, which marks the elements as object values built by
    // OdmrNameValueSetting's factory.
    _array = new MutableArray(2002, a, OdmrNameValueSetting.getORADataFactory());
  }

  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _array.toDatum(c, _SQL_NAME);
  }

  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException 
  {
    // A NULL collection from the database maps to Java null.
    if (d == null) return null;
    OdmrApplySettings a = new OdmrApplySettings();
    // Replaces the empty array set up by the no-arg constructor with one wrapping the driver's
    // ARRAY; a non-ARRAY datum throws ClassCastException.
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
    // A new array of length() slots is passed in so the returned array is correctly typed and
    // fully sized.
    return (OdmrNameValueSetting[]) _array.getObjectArray(
      new OdmrNameValueSetting[_array.length()]);
  }

  public OdmrNameValueSetting[] getArray(long index, int count) throws SQLException
  {
    // The slice length comes from sliceLength(index, count), not from count directly.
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
