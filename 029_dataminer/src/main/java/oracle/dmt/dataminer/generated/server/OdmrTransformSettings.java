/*
 * Wraps the collection type ODMRSYS.ODMR_TRANSFORM_SETTINGS, whose elements are
 * OdmrTransformSetting objects. A MutableArray holds the elements and converts each one through
 * OdmrTransformSetting's factory. The driver obtains new wrappers through create on the shared
 * factory instance and gets an ARRAY of the named type back from toDatum. All length, type and
 * element methods forward to that one MutableArray.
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

// TYPE ODMRSYS.ODMR_TRANSFORM_SETTINGS (ODMRSYS.ODMR_TRANSFORM_SETTING)
public class OdmrTransformSettings implements ORAData, ORADataFactory
{
    public static final String _SQL_NAME = "ODMRSYS.ODMR_TRANSFORM_SETTINGS";
    public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
    /**
     * Shared factory handed out by getORADataFactory. It is constructed with a null array during
     * class initialisation.
     */
    private static final OdmrTransformSettings _OdmrTransformSettingsFactory = new OdmrTransformSettings();

    MutableArray _array;

    public static ORADataFactory getORADataFactory()
    {
        return _OdmrTransformSettingsFactory;
    }

    public OdmrTransformSettings()
    {
        // Auto-generated constructor
        this((OdmrTransformSetting [])null);
    }

    /**
     * Elements are declared as STRUCT, which matches the object type that OdmrTransformSetting
     * maps.
     */
    public OdmrTransformSettings(OdmrTransformSetting[] a)
    {
        // Auto-generated constructor
        _array = new MutableArray(Types.STRUCT, a, OdmrTransformSetting.getORADataFactory());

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
        // Returns null for a SQL NULL collection. Otherwise the datum must be an ARRAY, or the
        // cast throws ClassCastException.
        if (d == null) return null;
        OdmrTransformSettings a = new OdmrTransformSettings();
        a._array = new MutableArray(Types.STRUCT, (ARRAY)d, OdmrTransformSetting.getORADataFactory());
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

    public OdmrTransformSetting[] getArray() throws SQLException
    {
        return (OdmrTransformSetting[])_array.getObjectArray(new OdmrTransformSetting[_array.length()]);
    }

    public OdmrTransformSetting[] getArray(long index, int count) throws SQLException
    {
        // The result array gets its size from sliceLength(index, count) before it is filled, so
        // the typed array fits the slice exactly.
        return (OdmrTransformSetting[])_array.getObjectArray(index, new OdmrTransformSetting[_array.sliceLength(index, count)]);
    }

    public void setArray(OdmrTransformSetting[] a) throws SQLException
    {
        _array.setObjectArray(a);
    }

    public void setArray(OdmrTransformSetting[] a, long index) throws SQLException
    {
        // Writes a into the collection beginning at index. It changes only the in-memory elements
        // until toDatum is called.
        _array.setObjectArray(a, index);
    }

    public OdmrTransformSetting getElement(long index) throws SQLException
    {
        return (OdmrTransformSetting)_array.getObjectElement(index);
    }

    public void setElement(OdmrTransformSetting a, long index) throws SQLException
    {
        _array.setObjectElement(a, index);
    }
}
