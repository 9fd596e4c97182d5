/*
 * Wraps a database REF to an ODMRSYS.ODMR_TRANSFORM_SETTING object. create stores the driver's REF
 * as it is, and toDatum returns that same REF without using the connection. getValue fetches the
 * referenced STRUCT and builds an OdmrTransformSetting from it, while setValue writes one back
 * through the REF.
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

// wrapper for REF
public class OdmrTransformSettingRef implements ORAData, ORADataFactory
{
    /**
     * Base Type that this REF points to.
     */
    public static final String _SQL_BASETYPE = "ODMRSYS.ODMR_TRANSFORM_SETTING";

    /**
     * Type definition 
     */
    public static final int _SQL_TYPECODE = OracleTypes.REF;
    private static final OdmrTransformSettingRef _OdmrTransformSettingRefFactory = new OdmrTransformSettingRef();

    REF _ref;

    public static ORADataFactory getORADataFactory()
    {
        return _OdmrTransformSettingRefFactory;
    }

    @Override
    public Datum toDatum(Connection conn) throws java.sql.SQLException
    {
        return _ref;
    }

    /** {@inheritDoc} */
    @Override
    public ORAData create(Datum d, int sqlType) throws java.sql.SQLException
    {
        if (d == null) return null;
        OdmrTransformSettingRef r = new OdmrTransformSettingRef();
        r._ref = (REF) d;
        return r;
    }

    static public OdmrTransformSettingRef cast(ORAData o) throws java.sql.SQLException
    {
        if (o == null) return null;
        try {
            // Converts another ORAData by taking its datum with a null connection and rewrapping
            // it. Any failure, such as a datum that is not a REF, is rethrown as SQLException
            // naming the source class.
            return (OdmrTransformSettingRef) getORADataFactory().create(o.toDatum(null), _SQL_TYPECODE);
        } catch (Exception exn) {
            throw new java.sql.SQLException("Unable to convert " + o.getClass().getName() + " to OdmrTransformSettingRef: " + exn.toString());
        }
    }

    public OdmrTransformSetting getValue() throws java.sql.SQLException
    {
        // The REF type code passed here is ignored by OdmrTransformSetting.create, which only
        // needs the STRUCT.
        return (OdmrTransformSetting) OdmrTransformSetting.getORADataFactory().create(_ref.getSTRUCT(), _SQL_TYPECODE);
    }

    public void setValue(OdmrTransformSetting c) throws java.sql.SQLException
    {
        // c must be non-null. It is converted on the connection that the REF reports, and the
        // resulting STRUCT is stored through the REF.
        _ref.setValue((STRUCT)(c.toDatum(_ref.getJavaSqlConnection())));
    }
}
