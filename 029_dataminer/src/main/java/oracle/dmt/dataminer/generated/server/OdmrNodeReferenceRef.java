/*
 * Wraps a database REF to an object of the type named by OdmrNodeReference._SQL_NAME. toDatum
 * returns the wrapped REF and ignores the connection. getValue dereferences it with getSTRUCT and
 * converts the result with OdmrNodeReference's factory. setValue converts the object on the REF's
 * own connection and writes it through the REF.
 */
package oracle.dmt.dataminer.generated.server;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.REF;
import oracle.sql.STRUCT;

public class OdmrNodeReferenceRef implements ORAData, ORADataFactory {

    public static final String _SQL_BASETYPE = OdmrNodeReference._SQL_NAME;
    public static final int _SQL_TYPECODE = OracleTypes.REF;
    REF _ref;
    
    private static final OdmrNodeReferenceRef _OdmrNodeReferenceRefFactory = new OdmrNodeReferenceRef();
    
    public static ORADataFactory getORADataFactory() { return _OdmrNodeReferenceRefFactory; }
    /* ORAData interface */
    public Datum toDatum(Connection c) throws SQLException { return _ref; }
    public ORAData create(Datum d, int sqlType) throws SQLException { 
        if (d == null) return null;
        OdmrNodeReferenceRef r = new OdmrNodeReferenceRef(); r._ref = (REF) d; return r; 
    }
    /**
     * Works only for wrappers whose toDatum ignores the connection, since null is passed. A cast
     * or conversion failure becomes an SQLException naming the source class.
     */
    public static OdmrNodeReferenceRef cast(ORAData o) throws SQLException {
        if (o == null) return null;
        try { return (OdmrNodeReferenceRef) getORADataFactory().create(o.toDatum(null), OracleTypes.REF); } 
        catch (Exception exn) { throw new SQLException("Unable to convert " + o.getClass().getName() + " to OdmrNodeReferenceRef: " + exn.toString()); }
    }
    public oracle.dmt.dataminer.generated.server.OdmrNodeReference getValue() throws SQLException { 
        return (oracle.dmt.dataminer.generated.server.OdmrNodeReference) oracle.dmt.dataminer.generated.server.OdmrNodeReference.getORADataFactory().create(_ref.getSTRUCT(), OracleTypes.REF); 
    }
    
    /**
     * Requires a non-null c, and a wrapper built by create, since the shared factory instance
     * holds a null _ref.
     */
    public void setValue(oracle.dmt.dataminer.generated.server.OdmrNodeReference c) throws SQLException { 
        _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection())); 
    }
    
}
