/*
 * Wraps the collection type ODMRSYS.ODMR_WEIGHT, whose elements are OdmrWeightDetail objects. A
 * MutableArray holds the values. create builds a new wrapper around an ARRAY received from the
 * driver, and toDatum turns the current elements into an ARRAY of that named type on the given
 * connection. OdmrWeightDetail's factory converts each element, and every other method is a direct
 * pass-through to the MutableArray.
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

// ODMR_WEIGHT TABLE(ODMR_WEIGHT_DETAIL)
public class OdmrWeight implements ORAData, ORADataFactory
{
    public static final String _SQL_NAME = "ODMRSYS.ODMR_WEIGHT";
    public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
    /**
     * Built once at class load and returned by getORADataFactory for the driver to call create on.
     */
    private static final OdmrWeight _OdmrWeightFactory = new OdmrWeight();

    MutableArray _array;

    public static ORADataFactory getORADataFactory()
    {
        return _OdmrWeightFactory;
    }

    public OdmrWeight()
    {
        // Auto-generated constructor
        this((OdmrWeightDetail [])null);
    }

    /**
     * Passing null, as the no-argument constructor does, leaves the collection without elements.
     * Elements are STRUCT values built by OdmrWeightDetail's factory.
     */
    public OdmrWeight(OdmrWeightDetail[] a)
    {
        // Auto-generated constructor
        _array = new MutableArray(Types.STRUCT, a, OdmrWeightDetail.getORADataFactory());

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
        // A SQL NULL becomes null rather than an empty OdmrWeight. A datum that is not an ARRAY
        // fails the cast.
        if (d == null) return null;
        OdmrWeight a = new OdmrWeight();
        a._array = new MutableArray(Types.STRUCT, (ARRAY)d, OdmrWeightDetail.getORADataFactory());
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

    public OdmrWeightDetail[] getArray() throws SQLException
    {
        // Sized from length() so getObjectArray fills an OdmrWeightDetail[] and the cast is valid.
        return (OdmrWeightDetail[])_array.getObjectArray(new OdmrWeightDetail[_array.length()]);
    }

    public OdmrWeightDetail[] getArray(long index, int count) throws SQLException
    {
        return (OdmrWeightDetail[])_array.getObjectArray(index, new OdmrWeightDetail[_array.sliceLength(index, count)]);
    }

    public void setArray(OdmrWeightDetail[] a) throws SQLException
    {
        _array.setObjectArray(a);
    }

    public void setArray(OdmrWeightDetail[] a, long index) throws SQLException
    {
        _array.setObjectArray(a, index);
    }

    public OdmrWeightDetail getElement(long index) throws SQLException
    {
        // The element comes back as OdmrWeightDetail because the array was created with that
        // class's factory.
        return (OdmrWeightDetail)_array.getObjectElement(index);
    }

    public void setElement(OdmrWeightDetail a, long index) throws SQLException
    {
        _array.setObjectElement(a, index);
    }

}
