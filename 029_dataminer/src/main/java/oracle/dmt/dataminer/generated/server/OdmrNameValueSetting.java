/*
 * Maps a three-attribute database object type, named by _SQL_NAME, to a Java object holding a
 * setting name, a string value and a numeric value in MutableStruct slots 0, 1 and 2. Values go
 * out through toDatum when bound and come back through the shared factory's create when read.
 */
package oracle.dmt.dataminer.generated.server;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public class OdmrNameValueSetting implements ORAData, ORADataFactory {

    public static final String _SQL_NAME = "ODMRSYS.ODMR_NAME_VALUE_SETTING";
    public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
    protected MutableStruct _struct;
    /**
     * Slot type codes from java.sql.Types: 12 (VARCHAR) for the two string slots and 2 (NUMERIC)
     * for slot 2, which the accessors carry as BigDecimal.
     */
    protected static int[] _sqlType =  { 12,12,2 };
    /**
     * All three slots stay null because no attribute is itself an object or collection type.
     */
    protected static ORADataFactory[] _factory = new ORADataFactory[3];
    /**
     * Declared after _sqlType and _factory so that this constructor sees both already initialised.
     */
    protected static final OdmrNameValueSetting _OdmrNameValueSettingFactory = new OdmrNameValueSetting();
    
    public static ORADataFactory getORADataFactory() { return _OdmrNameValueSettingFactory; }
    /* constructor(s) */
    protected void _init_struct(boolean init) { if (init) { _struct = new MutableStruct(new Object[3], _sqlType, _factory); } }
    public OdmrNameValueSetting() { _init_struct(true);}
    public OdmrNameValueSetting(String settingName, String settingStrValue, BigDecimal settingNumValue) throws SQLException { _init_struct(true);
        setSettingName(settingName);
        setSettingStrValue(settingStrValue);
        setSettingNumValue(settingNumValue);
    }
    /* ORAData interface */
    public Datum toDatum(Connection c) throws SQLException { return _struct.toDatum(c, _SQL_NAME); }
    public ORAData create(Datum d, int sqlType) throws SQLException { return create(null, d, sqlType); }
    /**
     * A SQL NULL gives null. Otherwise the datum must be a STRUCT and is wrapped in a fresh object
     * unless o is supplied.
     */
    protected ORAData create(OdmrNameValueSetting o, Datum d, int sqlType) throws SQLException { if (d == null) return null; if (o == null) o = new OdmrNameValueSetting(); o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory); return o; }
    /* accessor methods */
    public String getSettingName() throws SQLException { return (String) _struct.getAttribute(0); }
    
    public void setSettingName(String settingName) throws SQLException { _struct.setAttribute(0, settingName); }
    
    public String getSettingStrValue() throws SQLException { return (String) _struct.getAttribute(1); }
    
    public void setSettingStrValue(String settingStrValue) throws SQLException { _struct.setAttribute(1, settingStrValue); }
    
    public BigDecimal getSettingNumValue() throws SQLException { return (BigDecimal) _struct.getAttribute(2); }
    
    public void setSettingNumValue(BigDecimal settingNumValue) throws SQLException { _struct.setAttribute(2, settingNumValue); }
    
}
