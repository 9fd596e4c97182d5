/*
 * Wraps a REF to an ODMRSYS.ODMR_TABLE_RELATIONSHIP_KEY object, so the key can be read and written
 * as an OdmrTableRelationshipKey. Fetched Datums become wrappers through the shared factory's
 * create. toDatum returns the REF itself, while getValue and setValue dereference it to load or
 * store the key.
 */
package oracle.dmt.dataminer.generated.server;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.REF;
import oracle.sql.STRUCT;

public class OdmrTableRelationshipKeyRef implements ORAData, ORADataFactory {
    public static final String _SQL_BASETYPE = "ODMRSYS.ODMR_TABLE_RELATIONSHIP_KEY";
    public static final int _SQL_TYPECODE = 2006;
    REF _ref;

    private static final OdmrTableRelationshipKeyRef _OdmrTableRelationshipKeyRefFactory = new OdmrTableRelationshipKeyRef();

    public static oracle.sql.ORADataFactory getORADataFactory() {
        return _OdmrTableRelationshipKeyRefFactory;
    }

    public Datum toDatum(Connection conn) throws SQLException {
        return _ref;
    }

    public ORAData create(Datum d, int sqlType) throws SQLException {
        if (d == null) return null;
        OdmrTableRelationshipKeyRef r = new OdmrTableRelationshipKeyRef();
        r._ref = (REF) d;
        return r;
    }

    /**
     * Rewraps obj's Datum, obtained with a null connection. Any failure, including a Datum that is
     * not a REF, is rethrown as a SQLException with obj's class name.
     */
    public static OdmrTableRelationshipKeyRef cast(ORAData obj) throws SQLException {
        if (obj == null) return null;
        try {
            return (OdmrTableRelationshipKeyRef) getORADataFactory().create(obj.toDatum(null), 2006);
        } catch (Exception ex) {
            throw new SQLException("Unable to convert " + obj.getClass().getName() + " to OdmrTableRelationshipKeyRef: " + ex.toString());
        }
    }

    /**
     * The shared factory instance has no REF, so only wrappers made by create can be dereferenced
     * here.
     */
    public OdmrTableRelationshipKey getValue() throws SQLException {
        return (OdmrTableRelationshipKey) OdmrTableRelationshipKey.getORADataFactory().create(_ref.getSTRUCT(), 2006);
    }

    public void setValue(OdmrTableRelationshipKey c) throws SQLException {
        // Serializes c through the REF's own connection, so c must not be null.
        _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection()));
    }
}
