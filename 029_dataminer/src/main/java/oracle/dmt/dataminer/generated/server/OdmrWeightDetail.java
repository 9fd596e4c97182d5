/*
 * Maps the object type ODMRSYS.ODMR_WEIGHT_DETAIL to Java with three positional attributes in a
 * MutableStruct: 0 target value as text, 1 target value as a number, 2 weight. A new instance
 * starts with all three attributes null. create wraps a STRUCT read by the driver, and toDatum
 * rebuilds a STRUCT of the named type from the current values. Getters cast and setters store at
 * those fixed indices, which must agree with _sqlType.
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

// ODMR_WEIGHT_DETAIL Object
// TYPE "ODMRSYS"."ODMR_WEIGHT_DETAIL" AS object(
//     TARGET_VALUE_STR VARCHAR2,
//     TARGET_VALUE_NUM NUMBER,
//     WEIGHT           NUMBER
//     )
public class OdmrWeightDetail implements ORAData, ORADataFactory
{
    public static final String _SQL_NAME = "ODMRSYS.ODMR_WEIGHT_DETAIL";
    public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
    protected MutableStruct _struct;
    /**
     * java.sql.Types codes by position: 12 is VARCHAR for the string target, and 2 is NUMERIC for
     * the numeric target and the weight.
     */
    protected static int[] _sqlType = { 12, 2, 2 };
    /**
     * Three slots, all left null, so no attribute is converted by a nested factory.
     */
    protected static ORADataFactory[] _factory = new ORADataFactory[3];
    /**
     * Must follow _sqlType and _factory: static initialisation runs top to bottom, and this
     * constructor passes both arrays to MutableStruct.
     */
    protected static final OdmrWeightDetail _OdmrWeightDetailFactory = new OdmrWeightDetail();

    public static ORADataFactory getORADataFactory()
    {
        return _OdmrWeightDetailFactory;
    }
    protected void _init_struct(boolean init)
    {
        if (init) _struct = new MutableStruct(new Object[3], _sqlType, _factory);
    }

    public OdmrWeightDetail()
    {
        // Auto-generated constructor
        _init_struct(true);
    }

    /**
     * Builds an empty struct first, then fills positions 0, 1 and 2 through the setters.
     */
    public OdmrWeightDetail(String targetValueStr, BigDecimal targetValueNum, BigDecimal weight) throws SQLException
    {
        // Auto-generated constructor
        _init_struct(true);
        setTargetValueStr(targetValueStr);
        setTargetValueNum(targetValueNum);
        setWeight(weight);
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
     * The public create passes a null o, so each read builds a new object. sqlType is not used,
     * null datums give null, and a non-STRUCT datum fails the cast.
     */
    protected ORAData create(OdmrWeightDetail o, Datum d, int sqlType) throws java.sql.SQLException
    {
        if (d == null) return null;
        if (o == null) o = new OdmrWeightDetail();
        o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
        return o;
    }

    // accessor methods
    public String getTargetValueStr() throws java.sql.SQLException {
        return (String) _struct.getAttribute(0);
    }

    public void setTargetValueStr(String targetValueStr) throws java.sql.SQLException {
        _struct.setAttribute(0, targetValueStr);
    }

    public BigDecimal getTargetValueNum() throws java.sql.SQLException {
        return (BigDecimal) _struct.getAttribute(1);
    }

    public void setTargetValueNum(BigDecimal targetValueNum) throws java.sql.SQLException {
        _struct.setAttribute(1, targetValueNum);
    }

    public BigDecimal getWeight() throws java.sql.SQLException {
        return (BigDecimal) _struct.getAttribute(2);
    }

    public void setWeight(BigDecimal weight) throws java.sql.SQLException {
        _struct.setAttribute(2, weight);
    }

}
