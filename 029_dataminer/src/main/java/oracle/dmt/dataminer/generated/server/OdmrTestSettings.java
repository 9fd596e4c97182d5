/*
 * Wraps the nested table ODMRSYS.ODMR_TEST_SETTINGS, whose elements are OdmrNameValueSetting
 * objects, so it can be read from and bound to SQL calls. Reads go through create, which puts the
 * driver's ARRAY into a MutableArray; OdmrNameValueSetting's factory converts each element. Writes
 * go through toDatum, which builds an ARRAY of the named type. Every other method forwards to that
 * single MutableArray, so all of a wrapper's state lives there.
 */
package oracle.dmt.dataminer.generated.server;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableArray;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

// TYPE "ODMRSYS"."ODMR_TEST_SETTINGS" AS TABLE OF ODMRSYS.ODMR_NAME_VALUE_SETTING   
public class OdmrTestSettings implements ORAData, ORADataFactory
{
    public static final String _SQL_NAME = "ODMRSYS.ODMR_TEST_SETTINGS";
    public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
    /**
     * Factory the driver calls create on. It is built during class initialisation, so
     * getORADataFactory never returns null.
     */
    private static final OdmrTestSettings _OdmrTestSettingsFactory = new OdmrTestSettings();

    MutableArray _array;

    public static ORADataFactory getORADataFactory()
    {
        return _OdmrTestSettingsFactory;
    }

    public OdmrTestSettings()
    {
        // Auto-generated constructor
        this((OdmrNameValueSetting [])null);
    }

    public OdmrTestSettings(OdmrNameValueSetting[] a)
    {
        // Auto-generated constructor
        _array = new MutableArray(Types.STRUCT, a, OdmrNameValueSetting.getORADataFactory());

    }

    @Override
    public Datum toDatum(Connection conn) throws java.sql.SQLException
    {
        return _array.toDatum(conn, _SQL_NAME);
    }

    /** {@inheritDoc} */
    @Override
    public ORAData create(Datum d, int sqlType) throws java.sql.SQLException
    {
        // SQL NULL maps to null rather than to an empty collection, so callers must check before
        // calling length or getArray.
        if (d == null) return null;
        OdmrTestSettings a = new OdmrTestSettings();
        a._array = new MutableArray(Types.STRUCT, (ARRAY)d, OdmrNameValueSetting.getORADataFactory());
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

    // array accessor methods

    public OdmrNameValueSetting[] getArray() throws SQLException
    {
        // Sized from length() so the elements land in an OdmrNameValueSetting[] and the cast
        // succeeds.
        return (OdmrNameValueSetting[])_array.getObjectArray(new OdmrNameValueSetting[_array.length()]);
    }

    public OdmrNameValueSetting[] getArray(long index, int count) throws SQLException
    {
        // The target array is sized by sliceLength(index, count), so its length matches the part
        // of the collection that MutableArray fills.
        return (OdmrNameValueSetting[])_array.getObjectArray(index, new OdmrNameValueSetting[_array.sliceLength(index, count)]);
    }

    public void setArray(OdmrNameValueSetting[] a) throws SQLException
    {
        _array.setObjectArray(a);
    }

    public void setArray(OdmrNameValueSetting[] a, long index) throws SQLException
    {
        // Writes the elements of a into the collection starting at index. The change reaches SQL
        // only through a later toDatum.
        _array.setObjectArray(a, index);
    }

    public OdmrNameValueSetting getElement(long index) throws SQLException
    {
        return (OdmrNameValueSetting)_array.getObjectElement(index);
    }

    public void setElement(OdmrNameValueSetting a, long index) throws SQLException
    {
        _array.setObjectElement(a, index);
    }
}
