/*
 * Wraps a database REF to an object of the type named by OdmrModelBuild._SQL_NAME, so the
 * reference can be passed around and the referenced object fetched or overwritten. toDatum returns
 * the wrapped REF unchanged and ignores its connection. getValue dereferences with _ref.getSTRUCT
 * and converts the result with OdmrModelBuild's factory. setValue converts the object on the REF's
 * own connection and writes it back through the REF.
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

public class OdmrModelBuildRef implements ORAData, ORADataFactory {

    public static final String _SQL_BASETYPE = OdmrModelBuild._SQL_NAME;
    public static final int _SQL_TYPECODE = OracleTypes.REF;
    REF _ref;
    
    private static final OdmrModelBuildRef _OdmrModelBuildRefFactory = new OdmrModelBuildRef();
    
    public static ORADataFactory getORADataFactory() { return _OdmrModelBuildRefFactory; }
    /* ORAData interface */
    public Datum toDatum(Connection c) throws SQLException { return _ref; }
    public ORAData create(Datum d, int sqlType) throws SQLException { 
        if (d == null) return null;
        OdmrModelBuildRef r = new OdmrModelBuildRef(); r._ref = (REF) d; return r; 
    }
    /**
     * Passes another ORAData's datum, obtained with a null connection, to this class's factory. It
     * therefore fits only wrappers whose toDatum ignores the connection. Any failure, such as a
     * datum that is not a REF, is rethrown as SQLException naming the source class.
     */
    public static OdmrModelBuildRef cast(ORAData o) throws SQLException {
        if (o == null) return null;
        try { return (OdmrModelBuildRef) getORADataFactory().create(o.toDatum(null), OracleTypes.REF); } 
        catch (Exception exn) { throw new SQLException("Unable to convert " + o.getClass().getName() + " to OdmrModelBuildRef: " + exn.toString()); }
    }
    public oracle.dmt.dataminer.generated.server.OdmrModelBuild getValue() throws SQLException { 
        return (oracle.dmt.dataminer.generated.server.OdmrModelBuild) oracle.dmt.dataminer.generated.server.OdmrModelBuild.getORADataFactory().create(_ref.getSTRUCT(), OracleTypes.REF); 
    }
    
    public void setValue(oracle.dmt.dataminer.generated.server.OdmrModelBuild c) throws SQLException { 
        _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection())); 
    }
    
}
