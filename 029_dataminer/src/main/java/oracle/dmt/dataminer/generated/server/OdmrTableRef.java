/*
 * Holds a REF to an ODMRSYS.ODMR_TABLE object and exposes it as an OdmrTable. The shared factory's
 * create wraps a fetched Datum. toDatum passes the REF back unchanged, and getValue or setValue
 * reach the object through it.
 */
package oracle.dmt.dataminer.generated.server;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.REF;
import oracle.sql.STRUCT;

public class OdmrTableRef implements ORAData, ORADataFactory {
    public static final String _SQL_BASETYPE = "ODMRSYS.ODMR_TABLE";
    public static final int _SQL_TYPECODE = 2006;
    REF _ref;

    private static final OdmrTableRef _OdmrTableRefFactory = new OdmrTableRef();

    public static oracle.sql.ORADataFactory getORADataFactory() {
        return _OdmrTableRefFactory;
    }

    public Datum toDatum(Connection conn) throws SQLException {
        return _ref;
    }

    public ORAData create(Datum d, int sqlType) throws SQLException {
        if (d == null) return null;
        OdmrTableRef r = new OdmrTableRef();
        r._ref = (REF) d;
        return r;
    }

    /**
     * A null obj gives null. Otherwise obj is turned into a Datum with a null connection and
     * rewrapped, and a non-REF Datum becomes a SQLException naming obj's class.
     */
    public static OdmrTableRef cast(ORAData obj) throws SQLException {
        if (obj == null) return null;
        try {
            return (OdmrTableRef) getORADataFactory().create(obj.toDatum(null), 2006);
        } catch (Exception ex) {
            throw new SQLException("Unable to convert " + obj.getClass().getName() + " to OdmrTableRef: " + ex.toString());
        }
    }

    /**
     * Fetches the STRUCT behind the REF and decodes it through OdmrTable's factory. This needs an
     * instance made by create, since only those carry a REF.
     */
    public OdmrTable getValue() throws SQLException {
        return (OdmrTable) OdmrTable.getORADataFactory().create(_ref.getSTRUCT(), 2006);
    }

    public void setValue(OdmrTable c) throws SQLException {
        _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection()));
    }
}
