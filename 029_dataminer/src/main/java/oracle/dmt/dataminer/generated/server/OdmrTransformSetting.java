/*
 * Maps the object type ODMRSYS.ODMR_TRANSFORM_SETTING to Java, holding its four attribute values
 * by position in a MutableStruct: 0 transform id, 1 setting name, 2 string value, 3 numeric value.
 * A new instance starts with four null attributes. create wraps a STRUCT fetched by the driver,
 * and toDatum turns the current values back into a STRUCT of the named type. The accessors cast
 * and store by those fixed positions, so the positions must stay in step with _sqlType.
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

// TYPE ODMRSYS.ODMR_TRANSFORM_SETTING AS OBJECT(
//          XFORM_ID          NUMBER,
//          SETTING_NAME      civarchar2,
//          SETTING_STR_VALUE civarchar2,
//          SETTING_NUM_VALUE NUMBER
//          )
public class OdmrTransformSetting implements ORAData, ORADataFactory
{
    public static final String _SQL_NAME = "ODMRSYS.ODMR_TRANSFORM_SETTING";
    public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
    protected MutableStruct _struct;
    /**
     * java.sql.Types codes by attribute position: 2 is NUMERIC and 12 is VARCHAR. These match the
     * BigDecimal and String casts in the getters.
     */
    protected static int[] _sqlType = { 2, 12, 12, 2 };
    /**
     * One slot per attribute. Every slot stays null in this class, so no attribute goes through a
     * nested ORAData factory.
     */
    protected static ORADataFactory[] _factory = new ORADataFactory[4];
    /**
     * Declared after _sqlType and _factory because its constructor passes both to MutableStruct.
     * Static fields initialise in textual order, so placing this line earlier would hand it null
     * arrays.
     */
    protected static final OdmrTransformSetting _OdmrTransformSettingFactory = new OdmrTransformSetting();

    public static ORADataFactory getORADataFactory()
    {
        return _OdmrTransformSettingFactory;
    }
    protected void _init_struct(boolean init)
    {
        if (init) _struct = new MutableStruct(new Object[4], _sqlType, _factory);
    }

    public OdmrTransformSetting()
    {
        // Auto-generated constructor
        _init_struct(true);
    }

    /**
     * Each setter stores its value at its own position in the fresh struct, so null arguments
     * simply leave those attributes null.
     */
    public OdmrTransformSetting(BigDecimal xformId, String settingName, String settingStrValue, BigDecimal settingNumValue) throws SQLException
    {
        // Auto-generated constructor
        _init_struct(true);
        setXformId(xformId);
        setSettingName(settingName);
        setSettingStrValue(settingStrValue);
        setSettingNumValue(settingNumValue);
    }

    @Override
    public Datum toDatum(Connection conn) throws java.sql.SQLException
    {
        return  _struct.toDatum(conn, _SQL_NAME);
    }

    /** {@inheritDoc} */
    @Override
    public ORAData create(Datum d, int sqlType) throws java.sql.SQLException
    {
        return create(null, d, sqlType);
    }

    /**
     * Reuses o when one is given and otherwise builds a new instance; the one-argument create
     * always passes null, so every read gives a fresh object. sqlType is not used. A non-STRUCT
     * datum fails the cast.
     */
    protected ORAData create(OdmrTransformSetting o, Datum d, int sqlType) throws java.sql.SQLException
    {
        if (d == null) return null;
        if (o == null) o = new OdmrTransformSetting();
        o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
        return o;
    }

    // accessor methods
    public BigDecimal getXformId() throws java.sql.SQLException {
        return (BigDecimal) _struct.getAttribute(0);
    }

    public void setXformId(BigDecimal xformId) throws java.sql.SQLException {
        _struct.setAttribute(0, xformId);
    }

    public String getSettingName() throws java.sql.SQLException {
        return (String) _struct.getAttribute(1);
    }

    public void setSettingName(String settingName) throws java.sql.SQLException {
        _struct.setAttribute(1, settingName);
    }

    public String getSettingStrValue() throws java.sql.SQLException {
        return (String) _struct.getAttribute(2);
    }

    public void setSettingStrValue(String settingStrValue) throws java.sql.SQLException {
        _struct.setAttribute(2, settingStrValue);
    }

    public BigDecimal getSettingNumValue() throws java.sql.SQLException {
        return (BigDecimal) _struct.getAttribute(3);
    }

    public void setSettingNumValue(BigDecimal settingNumValue) throws java.sql.SQLException {
        _struct.setAttribute(3, settingNumValue);
    }
}
