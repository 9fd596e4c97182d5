/*
 * Maps the collection type SYS.ORA_MINING_VARCHAR2_NT to a Java String array. A MutableArray holds
 * the values as VARCHAR elements with no element factory, since plain strings need no ORAData
 * conversion. The driver wraps a fetched ARRAY through create on the shared factory, and toDatum
 * builds an ARRAY of the named type for binding. The remaining methods forward to the
 * MutableArray.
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

// SYS.ORA_MINING_VARCHAR2_NT Nested Table of VARCHAR2
// wrapper class
public class OraMiningVarchar2Nt implements ORAData, ORADataFactory
{
    public static final String _SQL_NAME = "SYS.ORA_MINING_VARCHAR2_NT";
    public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
    /**
     * Factory instance given to the driver, built at class load with a null array.
     */
    private static final OraMiningVarchar2Nt _OraMiningVarchar2NtFactory = new OraMiningVarchar2Nt();

    MutableArray _array;

    public static ORADataFactory getORADataFactory()
    {
        return _OraMiningVarchar2NtFactory;
    }

    public OraMiningVarchar2Nt()
    {
        // Auto-generated constructor
        this((String [])null);
    }

    /**
     * A null array gives a collection with no elements set. The null factory means elements are
     * kept as strings rather than converted objects.
     */
    public OraMiningVarchar2Nt(String[] a)
    {
        // Auto-generated constructor
        _array = new MutableArray(Types.VARCHAR, a, null);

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
        // A SQL NULL yields null, not an empty list. A datum that is not an ARRAY fails the cast
        // with ClassCastException.
        if (d == null) return null;
        OraMiningVarchar2Nt a = new OraMiningVarchar2Nt();
        a._array = new MutableArray(Types.VARCHAR, (ARRAY)d, null);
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

    public String[] getArray() throws SQLException
    {
        // A String[] of the current length is passed in so the result can be cast to String[].
        return (String[])_array.getObjectArray(new String[_array.length()]);
    }

    public String[] getArray(long index, int count) throws SQLException
    {
        // The result array is sized by sliceLength(index, count) before MutableArray fills it.
        return (String[])_array.getObjectArray(index, new String[_array.sliceLength(index, count)]);
    }

    public void setArray(String[] a) throws SQLException
    {
        _array.setObjectArray(a);
    }

    public void setArray(String[] a, long index) throws SQLException
    {
        _array.setObjectArray(a, index);
    }

    public String getElement(long index) throws SQLException
    {
        return (String)_array.getObjectElement(index);
    }

    public void setElement(String a, long index) throws SQLException
    {
        // Replaces one string at index. The change reaches the database only when the wrapper is
        // converted with toDatum.
        _array.setObjectElement(a, index);
    }
}
