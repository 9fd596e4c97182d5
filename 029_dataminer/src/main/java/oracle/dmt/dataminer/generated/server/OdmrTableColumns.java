/*
 * Presents the ODMRSYS.ODMR_TABLE_COLUMNS collection as a typed array of OdmrTableColumn elements,
 * backed by one MutableArray. OdmrTableColumn's factory converts the elements, both when create
 * wraps a fetched ARRAY and when toDatum writes the collection back under its SQL name. Every
 * accessor and mutator delegates to that single MutableArray.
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

public class OdmrTableColumns implements ORAData, ORADataFactory {
    public static final String _SQL_NAME = "ODMRSYS.ODMR_TABLE_COLUMNS";
    public static final int _SQL_TYPECODE = 2003;
    MutableArray _array;

    /**
     * Serves as the factory that getORADataFactory returns. It is built through the no-argument
     * constructor, so its array starts from a null element array.
     */
    private static final OdmrTableColumns _OdmrTableColumnsFactory = new OdmrTableColumns();

    public static oracle.sql.ORADataFactory getORADataFactory() {
        return _OdmrTableColumnsFactory;
    }

    public OdmrTableColumns() { this((OdmrTableColumn[]) null); }
    public OdmrTableColumns(OdmrTableColumn[] a) {
        // 2002 is the element type code. It is the same value that the struct classes here declare
        // as _SQL_TYPECODE (for example OdmrTableMap), and it goes in alongside the factory that
        // builds each element.
        _array = new MutableArray(2002, a, OdmrTableColumn.getORADataFactory() );
    }

    public Datum toDatum(Connection c) throws SQLException {
        return _array.toDatum(c, "ODMRSYS.ODMR_TABLE_COLUMNS");
    }

    public ORAData create(Datum d, int sqlType) throws SQLException {
        if (d == null) return null;
        OdmrTableColumns a = new OdmrTableColumns();
        // The fresh instance's array, built from null, is replaced by one that wraps d. d must be
        // an ARRAY, or the cast throws ClassCastException; a null d returns null instead.
        a._array = new MutableArray(2002, (ARRAY) d, OdmrTableColumn.getORADataFactory() );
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

    public OdmrTableColumn[] getArray() throws SQLException {
        return (OdmrTableColumn[])_array.getObjectArray(new OdmrTableColumn[_array.length()]);
    }

    public OdmrTableColumn[] getArray(long index, int count) throws SQLException {
        // The result array is sized by sliceLength(index, count), not by count, and getObjectArray
        // fills it starting at index.
        return (OdmrTableColumn[])_array.getObjectArray(index, new OdmrTableColumn[_array.sliceLength(index, count)]);
    }

    public void setArray(OdmrTableColumn[] a) throws SQLException {
        _array.setObjectArray(a);
    }

    public void setArray(OdmrTableColumn[] a, long index) throws SQLException {
        _array.setObjectArray(a, index);
    }

    public OdmrTableColumn getElement(long index) throws SQLException {
        return (OdmrTableColumn)_array.getObjectElement(index);
    }

    public void setElement(OdmrTableColumn a, long index) throws SQLException {
        _array.setObjectElement(a, index);
    }
}
