/*
 * Exposes the ODMRSYS.ODMR_TABLE_RELATIONSHIP_KEYS collection as a typed OdmrTableRelationshipKey
 * array, held in one MutableArray. create wraps a fetched ARRAY, toDatum writes the array back
 * under the collection name, and OdmrTableRelationshipKey's factory converts the elements in both
 * directions. Every other method delegates directly to the same MutableArray.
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

public class OdmrTableRelationshipKeys implements ORAData, ORADataFactory {
    public static final String _SQL_NAME = "ODMRSYS.ODMR_TABLE_RELATIONSHIP_KEYS";
    public static final int _SQL_TYPECODE = 2003;
    MutableArray _array;

    /**
     * This is what getORADataFactory returns. It comes from the default constructor, so its array
     * is built from null elements.
     */
    private static final OdmrTableRelationshipKeys _OdmrTableRelationshipKeysFactory = new OdmrTableRelationshipKeys();

    public static oracle.sql.ORADataFactory getORADataFactory() {
        return _OdmrTableRelationshipKeysFactory;
    }

    public OdmrTableRelationshipKeys() { this((OdmrTableRelationshipKey[]) null); }
    public OdmrTableRelationshipKeys(OdmrTableRelationshipKey[] a) {
        // 2002 is the element code, the same as OdmrTableRelationshipKey's _SQL_TYPECODE, and that
        // class's factory decodes each element.
        _array = new MutableArray(2002, a, OdmrTableRelationshipKey.getORADataFactory() );
    }

    public Datum toDatum(Connection c) throws SQLException {
        return _array.toDatum(c, "ODMRSYS.ODMR_TABLE_RELATIONSHIP_KEYS");
    }

    public ORAData create(Datum d, int sqlType) throws SQLException {
        if (d == null) return null;
        OdmrTableRelationshipKeys a = new OdmrTableRelationshipKeys();
        // A non-ARRAY d fails the cast, and a null d returns null. Otherwise the default array is
        // swapped for one wrapping d.
        a._array = new MutableArray(2002, (ARRAY) d, OdmrTableRelationshipKey.getORADataFactory() );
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

    public OdmrTableRelationshipKey[] getArray() throws SQLException {
        return (OdmrTableRelationshipKey[])_array.getObjectArray(new OdmrTableRelationshipKey[_array.length()]);
    }

    public OdmrTableRelationshipKey[] getArray(long index, int count) throws SQLException {
        // The result length comes from sliceLength(index, count) rather than count, and
        // getObjectArray fills it starting at index.
        return (OdmrTableRelationshipKey[])_array.getObjectArray(index, new OdmrTableRelationshipKey[_array.sliceLength(index, count)]);
    }

    public void setArray(OdmrTableRelationshipKey[] a) throws SQLException {
        _array.setObjectArray(a);
    }

    public void setArray(OdmrTableRelationshipKey[] a, long index) throws SQLException {
        _array.setObjectArray(a, index);
    }

    public OdmrTableRelationshipKey getElement(long index) throws SQLException {
        return (OdmrTableRelationshipKey)_array.getObjectElement(index);
    }

    public void setElement(OdmrTableRelationshipKey a, long index) throws SQLException {
        _array.setObjectElement(a, index);
    }
}
