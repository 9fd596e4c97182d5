/*
 * Maps the ODMRSYS.ODMR_TABLE_RELATIONSHIP_KEY object type onto typed getters and setters over a
 * MutableStruct of four attributes. By index, these are the join operator String, the parent and
 * child column id BigDecimals, and the outer-join String. _sqlType gives each index its SQL type
 * code. create wraps a fetched STRUCT, and toDatum rebuilds one under _SQL_NAME.
 */
package oracle.dmt.dataminer.generated.server;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public class OdmrTableRelationshipKey implements ORAData, ORADataFactory {
    public static final String _SQL_NAME = "ODMRSYS.ODMR_TABLE_RELATIONSHIP_KEY";
    public static final int _SQL_TYPECODE = 2002;

    protected MutableStruct _struct;

    /**
     * Codes are listed in index order. Index 3 has its own code, different from index 0's, even
     * though both read back as String.
     */
    protected static int[] _sqlType =  { 12,2,2,1 };
    /**
     * No slot is ever assigned, because all four attributes are scalar.
     */
    protected static ORADataFactory[] _factory = new ORADataFactory[4];

    protected static final OdmrTableRelationshipKey _OdmrTableRelationshipKeyFactory = new OdmrTableRelationshipKey();

    public static ORADataFactory getORADataFactory() {
	return _OdmrTableRelationshipKeyFactory;
    }
    /* constructor */
    protected void _init_struct(boolean init) {
	// create calls the default constructor and then replaces this struct with one built from the
	// fetched STRUCT.
	if (init) { _struct = new MutableStruct(new Object[4], _sqlType, _factory); }
    }
    public OdmrTableRelationshipKey() {
	_init_struct(true);
    }
    /**
     * Fills attributes 0 to 3 in order; any setter can throw SQLException.
     */
    public OdmrTableRelationshipKey(String JoinOp, BigDecimal ParentColId, BigDecimal ChildColId, String OuterJoin) throws SQLException {
	_init_struct(true);
	setJoinOp(JoinOp);
	setParentColId(ParentColId);
	setChildColId(ChildColId);
	setOuterJoin(OuterJoin);
    }
    /* ORAData interface */
    public Datum toDatum(Connection c) throws SQLException {
	return _struct.toDatum(c, _SQL_NAME);
    }
    /* ORADataFactory interface */
    public ORAData create(Datum d, int sqlType) throws SQLException {
	return create(null, d, sqlType);
    }
    /**
     * An o passed in is refilled in place; the public create always passes null, so each call
     * returns a new key. A null Datum returns null, and a non-STRUCT Datum fails the cast.
     */
    protected ORAData create(OdmrTableRelationshipKey o, Datum d, int sqlType) throws SQLException {
	if (d == null) return null;
	if (o == null) o = new OdmrTableRelationshipKey();
	o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
	return o;
    }
    public String getJoinOp() throws SQLException {
	return (String) _struct.getAttribute(0);
    }

    public void setJoinOp(String JoinOp) throws SQLException {
	 _struct.setAttribute(0, JoinOp);
    }

    public BigDecimal getParentColId() throws SQLException {
	return (BigDecimal) _struct.getAttribute(1);
    }

    public void setParentColId(BigDecimal ParentColId) throws SQLException {
	 _struct.setAttribute(1, ParentColId);
    }

    public BigDecimal getChildColId() throws SQLException {
	return (BigDecimal) _struct.getAttribute(2);
    }

    public void setChildColId(BigDecimal ChildColId) throws SQLException {
	 _struct.setAttribute(2, ChildColId);
    }

    public String getOuterJoin() throws SQLException {
	return (String) _struct.getAttribute(3);
    }

    public void setOuterJoin(String OuterJoin) throws SQLException {
	 _struct.setAttribute(3, OuterJoin);
    }

}
