/*
 * Maps the database collection type ODMRSYS.ODMR_TABLES to Java as an array of OdmrTable objects.
 * One MutableArray holds the elements. The driver reads a value through the shared factory's
 * create method, which wraps a fetched ARRAY, and binds one through toDatum, which builds an ARRAY
 * of the named type on the given connection. Each element is converted by OdmrTable's own factory,
 * and the accessors only forward to the MutableArray.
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

// ODMRSYS.ODMR_TABLES Nested Table holding OdmrTable
// wrapper class
public class OdmrTables implements ORAData, ORADataFactory
{
    public static final String _SQL_NAME = "ODMRSYS.ODMR_TABLES";
    public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
    /**
     * Single factory returned to the driver. It is built once at class load with a null element
     * array, and create always returns a new wrapper, so this instance is never changed.
     */
    private static final OdmrTables _OdmrTablesFactory = new OdmrTables();

    MutableArray _array;

    public static ORADataFactory getORADataFactory()
    {
        return _OdmrTablesFactory;
    }

    public OdmrTables()
    {
        // Auto-generated constructor
        this((OdmrTable [])null);
    }

    /**
     * A null array, as the no-argument constructor passes, gives a wrapper with no elements set.
     * Elements are handled as STRUCT values.
     */
    public OdmrTables(OdmrTable[] a)
    {
        // Auto-generated constructor
        _array = new MutableArray(Types.STRUCT, a, OdmrTable.getORADataFactory());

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
        // A SQL NULL collection yields a Java null, not an empty wrapper. A datum that is not an
        // ARRAY fails the cast with ClassCastException.
        if (d == null) return null;
        OdmrTables a = new OdmrTables();
        a._array = new MutableArray(Types.STRUCT, (ARRAY)d, OdmrTable.getORADataFactory());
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

    public OdmrTable[] getArray() throws SQLException
    {
        // The typed array is sized to the current length so the result really is an OdmrTable[]
        // and the cast holds.
        return (OdmrTable[])_array.getObjectArray(new OdmrTable[_array.length()]);
    }

    public OdmrTable[] getArray(long index, int count) throws SQLException
    {
        return (OdmrTable[])_array.getObjectArray(index, new OdmrTable[_array.sliceLength(index, count)]);
    }

    public void setArray(OdmrTable[] a) throws SQLException
    {
        _array.setObjectArray(a);
    }

    public void setArray(OdmrTable[] a, long index) throws SQLException
    {
        _array.setObjectArray(a, index);
    }

    public OdmrTable getElement(long index) throws SQLException
    {
        return (OdmrTable)_array.getObjectElement(index);
    }

    public void setElement(OdmrTable a, long index) throws SQLException
    {
        _array.setObjectElement(a, index);
    }
}
