/*
 * Wraps the ODMRSYS.ODMR_TABLE_MAPS collection as a typed OdmrTableMap array, held in one
 * MutableArray. Each element passes through OdmrTableMap's factory on the way in, when create
 * wraps a fetched ARRAY, and on the way out, when toDatum writes it under the collection's SQL
 * name. Length, descriptor, whole-array, slice and per-element calls all delegate to that
 * MutableArray.
 */
package oracle.dmt.dataminer.generated.server;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jpub.runtime.MutableArray;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

public class OdmrTableMaps implements ORAData, ORADataFactory {
    public static final String _SQL_NAME = "ODMRSYS.ODMR_TABLE_MAPS";
    public static final int _SQL_TYPECODE = 2003;
    MutableArray _array;

    /**
     * Returned by getORADataFactory, and built from a null element array by the default
     * constructor.
     */
    private static final OdmrTableMaps _OdmrTableMapsFactory = new OdmrTableMaps();

    public static oracle.sql.ORADataFactory getORADataFactory() {
        return _OdmrTableMapsFactory;
    }

    public OdmrTableMaps() { this((OdmrTableMap[]) null); }
    public OdmrTableMaps(OdmrTableMap[] a) {
        // Element code 2002 matches OdmrTableMap's own _SQL_TYPECODE, and that class's factory
        // builds each element.
        _array = new MutableArray(2002, a, OdmrTableMap.getORADataFactory() );
    }

    public Datum toDatum(Connection c) throws SQLException {
        return _array.toDatum(c, "ODMRSYS.ODMR_TABLE_MAPS");
    }

    public ORAData create(Datum d, int sqlType) throws SQLException {
        if (d == null) return null;
        OdmrTableMaps a = new OdmrTableMaps();
        // The fresh instance's array is overwritten, so the collection reflects d. A non-ARRAY d
        // fails the cast, and a null d returns null before any object is created.
        a._array = new MutableArray(2002, (ARRAY) d, OdmrTableMap.getORADataFactory() );
        return a;
    }

    public int length() throws SQLException {
        return _array.length();
    }

    public int getBaseType() throws SQLException {
        return _array.getBaseType();
    }

    public String getBaseTypeName() throws SQLException {
        return _array.getBaseTypeName();
    }

    public ArrayDescriptor getDescriptor() throws SQLException {
        return _array.getDescriptor();
    }

    public OdmrTableMap[] getArray() throws SQLException {
        return (OdmrTableMap[])_array.getObjectArray(new OdmrTableMap[_array.length()]);
    }

    public OdmrTableMap[] getArray(long index, int count) throws SQLException {
        // The slice is sized by sliceLength(index, count) and filled from index onward.
        return (OdmrTableMap[])_array.getObjectArray(index, new OdmrTableMap[_array.sliceLength(index, count)]);
    }

    public void setArray(OdmrTableMap[] a) throws SQLException {
        _array.setObjectArray(a);
    }

    public void setArray(OdmrTableMap[] a, long index) throws SQLException {
        _array.setObjectArray(a, index);
    }

    public OdmrTableMap getElement(long index) throws SQLException {
        return (OdmrTableMap)_array.getObjectElement(index);
    }

    public void setElement(OdmrTableMap a, long index) throws SQLException {
        _array.setObjectElement(a, index);
    }
}
