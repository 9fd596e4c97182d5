/*
 * Wraps a database REF that points at an ODMRSYS.ODMR_TABLE_COLUMN object, so the object can be
 * read and written as an OdmrTableColumn. The shared factory's create wraps a fetched Datum.
 * toDatum hands the same REF back for binding. getValue and setValue go through the REF to load or
 * store the object it points at.
 */
package oracle.dmt.dataminer.generated.server;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.REF;
import oracle.sql.STRUCT;

public class OdmrTableColumnRef implements ORAData, ORADataFactory {
    public static final String _SQL_BASETYPE = "ODMRSYS.ODMR_TABLE_COLUMN";
    public static final int _SQL_TYPECODE = 2006;
    REF _ref;

    private static final OdmrTableColumnRef _OdmrTableColumnRefFactory = new OdmrTableColumnRef();

    public static oracle.sql.ORADataFactory getORADataFactory() {
        return _OdmrTableColumnRefFactory;
    }

    public Datum toDatum(Connection conn) throws SQLException {
        return _ref;
    }

    public ORAData create(Datum d, int sqlType) throws SQLException {
        if (d == null) return null;
        OdmrTableColumnRef r = new OdmrTableColumnRef();
        r._ref = (REF) d;
        return r;
    }

    /**
     * Converts obj to its Datum form and rewraps it. If that Datum is not a REF, the cast inside
     * create fails, and the error comes back as a SQLException that names obj's class.
     */
    public static OdmrTableColumnRef cast(ORAData obj) throws SQLException {
        if (obj == null) return null;
        try {
            return (OdmrTableColumnRef) getORADataFactory().create(obj.toDatum(null), 2006);
        } catch (Exception ex) {
            throw new SQLException("Unable to convert " + obj.getClass().getName() + " to OdmrTableColumnRef: " + ex.toString());
        }
    }

    public OdmrTableColumn getValue() throws SQLException {
        return (OdmrTableColumn) OdmrTableColumn.getORADataFactory().create(_ref.getSTRUCT(), 2006);
    }

    public void setValue(OdmrTableColumn c) throws SQLException {
        // c is serialized with the REF's own connection and then stored through the REF, so c must
        // not be null.
        _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection()));
    }
}
