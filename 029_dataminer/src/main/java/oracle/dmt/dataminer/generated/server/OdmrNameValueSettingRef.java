/*
 * Wraps a database REF to an object of the type named by OdmrNameValueSetting._SQL_NAME. toDatum
 * returns the wrapped REF as is. getValue fetches the referenced STRUCT and converts it with
 * OdmrNameValueSetting's factory. setValue converts the object on the REF's connection and stores
 * it through the REF.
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

public class OdmrNameValueSettingRef implements ORAData, ORADataFactory {

    public static final String _SQL_BASETYPE = OdmrNameValueSetting._SQL_NAME;
    public static final int _SQL_TYPECODE = OracleTypes.REF;
    REF _ref;
    
    private static final OdmrNameValueSettingRef _OdmrNameValueSettingRefFactory = new OdmrNameValueSettingRef();
    
    public static ORADataFactory getORADataFactory() { return _OdmrNameValueSettingRefFactory; }
    /* ORAData interface */
    public Datum toDatum(Connection c) throws SQLException { return _ref; }
    public ORAData create(Datum d, int sqlType) throws SQLException { 
        if (d == null) return null;
        OdmrNameValueSettingRef r = new OdmrNameValueSettingRef(); r._ref = (REF) d; return r; 
    }
    /**
     * Uses the other object's datum with a null connection, so it fits only wrappers whose toDatum
     * ignores the connection. A failed cast or conversion is rethrown as SQLException naming the
     * source class.
     */
    public static OdmrNameValueSettingRef cast(ORAData o) throws SQLException {
        if (o == null) return null;
        try { return (OdmrNameValueSettingRef) getORADataFactory().create(o.toDatum(null), OracleTypes.REF); } 
        catch (Exception exn) { throw new SQLException("Unable to convert " + o.getClass().getName() + " to OdmrNameValueSettingRef: " + exn.toString()); }
    }
    public oracle.dmt.dataminer.generated.server.OdmrNameValueSetting getValue() throws SQLException { 
        return (oracle.dmt.dataminer.generated.server.OdmrNameValueSetting) oracle.dmt.dataminer.generated.server.OdmrNameValueSetting.getORADataFactory().create(_ref.getSTRUCT(), OracleTypes.REF); 
    }
    
    /**
     * c must be non-null, and this wrapper must come from create; the shared factory instance
     * holds a null _ref.
     */
    public void setValue(oracle.dmt.dataminer.generated.server.OdmrNameValueSetting c) throws SQLException { 
        _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection())); 
    }
    
}
