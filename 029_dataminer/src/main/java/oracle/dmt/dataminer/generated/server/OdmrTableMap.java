/*
 * Maps the ODMRSYS.ODMR_TABLE_MAP object type onto typed getters and setters over a MutableStruct.
 * Attributes are fixed by index: 0 is a BigDecimal table id, 1 and 2 are the schema and table name
 * Strings, and 3 is a nested OdmrTabColMaps collection. _sqlType and _factory tell the struct each
 * index's SQL type and, for the collection, which factory converts it. create wraps a fetched
 * STRUCT, and toDatum rebuilds one under _SQL_NAME.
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

public class OdmrTableMap implements ORAData, ORADataFactory {
    public static final String _SQL_NAME = "ODMRSYS.ODMR_TABLE_MAP";
    public static final int _SQL_TYPECODE = 2002;

    protected MutableStruct _struct;

    /**
     * Holds one SQL type code per attribute index, in getter order. Index 3 uses 2003, the same
     * code the collection classes here declare as _SQL_TYPECODE.
     */
    protected static int[] _sqlType =  { 2,12,12,2003 };
    protected static ORADataFactory[] _factory = new ORADataFactory[4];

    static {
	// Only index 3 gets a factory, because it is the one attribute held as an ORAData collection.
	// Slots 0 to 2 keep their default null.
	_factory[3] = OdmrTabColMaps.getORADataFactory();
    }
    protected static final OdmrTableMap _OdmrTableMapFactory = new OdmrTableMap();

    public static ORADataFactory getORADataFactory() {
	return _OdmrTableMapFactory;
    }
    /* constructor */
    protected void _init_struct(boolean init) {
	// With init false, _struct is left unset; create then assigns it from a fetched STRUCT.
	if (init) { _struct = new MutableStruct(new Object[4], _sqlType, _factory); }
    }
    public OdmrTableMap() {
	_init_struct(true);
    }
    /**
     * Sets all four attributes in index order on a new struct; any setter can throw SQLException.
     */
    public OdmrTableMap(BigDecimal DgTableId, String MapSchemaName, String MapTableName, OdmrTabColMaps TableColumnMap) throws SQLException {
	_init_struct(true);
	setDgTableId(DgTableId);
	setMapSchemaName(MapSchemaName);
	setMapTableName(MapTableName);
	setTableColumnMap(TableColumnMap);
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
     * If o is given, it is reused and refilled; the public create passes null, so a new instance
     * is made. A null Datum yields null rather than an empty map, and a Datum that is not a STRUCT
     * fails the cast.
     */
    protected ORAData create(OdmrTableMap o, Datum d, int sqlType) throws SQLException {
	if (d == null) return null;
	if (o == null) o = new OdmrTableMap();
	o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
	return o;
    }
    public BigDecimal getDgTableId() throws SQLException {
	return (BigDecimal) _struct.getAttribute(0);
    }

    public void setDgTableId(BigDecimal DgTableId) throws SQLException {
	 _struct.setAttribute(0, DgTableId);
    }

    public String getMapSchemaName() throws SQLException {
	return (String) _struct.getAttribute(1);
    }

    public void setMapSchemaName(String MapSchemaName) throws SQLException {
	 _struct.setAttribute(1, MapSchemaName);
    }

    public String getMapTableName() throws SQLException {
	return (String) _struct.getAttribute(2);
    }

    public void setMapTableName(String MapTableName) throws SQLException {
	 _struct.setAttribute(2, MapTableName);
    }

    public OdmrTabColMaps getTableColumnMap() throws SQLException {
	return (OdmrTabColMaps) _struct.getAttribute(3);
    }

    public void setTableColumnMap(OdmrTabColMaps TableColumnMap) throws SQLException {
	 _struct.setAttribute(3, TableColumnMap);
    }

}
