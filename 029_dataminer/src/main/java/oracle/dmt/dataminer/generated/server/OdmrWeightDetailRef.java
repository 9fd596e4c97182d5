/*
 * Wraps a database REF to an ODMRSYS.ODMR_WEIGHT_DETAIL object. create keeps the driver's REF, and
 * toDatum returns that same REF without touching the connection. getValue reads the referenced
 * STRUCT into an OdmrWeightDetail, and setValue stores one back through the REF.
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
public class OdmrWeightDetailRef implements ORAData, ORADataFactory
{
    /**
     * Base Type that this REF points to.
     */
    public static final String _SQL_BASETYPE = "ODMRSYS.ODMR_WEIGHT_DETAIL";

    /**
     * Type definition 
     */
    public static final int _SQL_TYPECODE = OracleTypes.REF;
    private static final OdmrWeightDetailRef _OdmrWeightDetailRefFactory = new OdmrWeightDetailRef();

    REF _ref;

    public static ORADataFactory getORADataFactory()
    {
        return _OdmrWeightDetailRefFactory;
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
        OdmrWeightDetailRef r = new OdmrWeightDetailRef();
        r._ref = (REF) d;
        return r;
    }

    static public OdmrWeightDetailRef cast(ORAData o) throws java.sql.SQLException
    {
        if (o == null) return null;
        try {
            // Rewraps the datum of any ORAData fetched with a null connection. Failures, including
            // a datum that is not a REF, become a SQLException naming the source class.
            return (OdmrWeightDetailRef) getORADataFactory().create(o.toDatum(null), _SQL_TYPECODE);
        } catch (Exception exn) {
            throw new java.sql.SQLException("Unable to convert " + o.getClass().getName() + " to OdmrWeightDetailRef: " + exn.toString());
        }
    }

    public OdmrWeightDetail getValue() throws java.sql.SQLException
    {
        // OdmrWeightDetail.create ignores the REF type code passed here.
        return (OdmrWeightDetail) OdmrWeightDetail.getORADataFactory().create(_ref.getSTRUCT(), _SQL_TYPECODE);
    }

    public void setValue(OdmrWeightDetail c) throws java.sql.SQLException
    {
        // c must not be null. Its STRUCT is built on the REF's own connection before it is stored.
        _ref.setValue((STRUCT)(c.toDatum(_ref.getJavaSqlConnection())));
    }
}
