/*
 * Holds a REF to an ODMRSYS.ODMR_TABLE_MAP object and turns it into or from an OdmrTableMap.
 * Fetched Datums enter through the shared factory's create. toDatum returns the REF unchanged, and
 * getValue and setValue dereference it.
 */
package oracle.dmt.dataminer.generated.server;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.REF;
import oracle.sql.STRUCT;

public class OdmrTableMapRef implements ORAData, ORADataFactory {
    public static final String _SQL_BASETYPE = "ODMRSYS.ODMR_TABLE_MAP";
    public static final int _SQL_TYPECODE = 2006;
    REF _ref;

    private static final OdmrTableMapRef _OdmrTableMapRefFactory = new OdmrTableMapRef();

    public static oracle.sql.ORADataFactory getORADataFactory() {
        return _OdmrTableMapRefFactory;
    }

    public Datum toDatum(Connection conn) throws SQLException {
        return _ref;
    }

    public ORAData create(Datum d, int sqlType) throws SQLException {
        if (d == null) return null;
        OdmrTableMapRef r = new OdmrTableMapRef();
        r._ref = (REF) d;
        return r;
    }

    /**
     * obj's toDatum is called with a null connection. A result that is not a REF surfaces as a
     * SQLException built from the ClassCastException text.
     */
    public static OdmrTableMapRef cast(ORAData obj) throws SQLException {
        if (obj == null) return null;
        try {
            return (OdmrTableMapRef) getORADataFactory().create(obj.toDatum(null), 2006);
        } catch (Exception ex) {
            throw new SQLException("Unable to convert " + obj.getClass().getName() + " to OdmrTableMapRef: " + ex.toString());
        }
    }

    /**
     * Loads the referenced STRUCT and decodes it with OdmrTableMap's factory. Only instances made
     * by create hold a REF; the shared factory instance does not.
     */
    public OdmrTableMap getValue() throws SQLException {
        return (OdmrTableMap) OdmrTableMap.getORADataFactory().create(_ref.getSTRUCT(), 2006);
    }

    public void setValue(OdmrTableMap c) throws SQLException {
        _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection()));
    }
}
