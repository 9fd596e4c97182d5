/*
 * Maps the database object type named in _SQL_NAME to a Java object with two numeric and three
 * text attributes, so it can pass through JDBC. The values live in a MutableStruct. The
 * constructors allocate an empty five-slot struct, and create wraps a STRUCT read from the
 * database. Each getter or setter reads or writes one slot at a fixed index, and toDatum turns the
 * current slots back into a STRUCT on a given connection. The static singleton returned by
 * getORADataFactory is what the driver and the Ref class call to build instances.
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

public class OdmrDataMappingDetail implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_DATA_MAPPING_DETAIL";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  protected MutableStruct _struct;

  /**
   * JDBC type codes by attribute position: NUMERIC for the two BigDecimal slots and VARCHAR for
   * the three String slots. The order must match both the SQL type and the indices used by the
   * accessors.
   */
  protected static int[] _sqlType =
  {  2, 2, 12, 12, 12 };
  /**
   * Every entry stays null because no attribute is a nested object or collection. The array is
   * shared by every instance.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[5];
  /**
   * Declared after _sqlType and _factory, so static initialization has set both arrays before this
   * constructor calls _init_struct.
   */
  protected static final OdmrDataMappingDetail _OdmrDataMappingDetailFactory =
    new OdmrDataMappingDetail();

  public static ORADataFactory getORADataFactory()
  { return _OdmrDataMappingDetailFactory; }
  /* constructors */
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[5], _sqlType, _factory); }
  public OdmrDataMappingDetail()
  {
    this._init_struct(true);
  }
  public OdmrDataMappingDetail(BigDecimal sourceTableId,
    BigDecimal sourceColumnId, String targetSchema, String targetTable,
    String targetColumn) throws SQLException
  {
    this._init_struct(true);
    setSourceTableId(sourceTableId);
    setSourceColumnId(sourceColumnId);
    setTargetSchema(targetSchema);
    setTargetTable(targetTable);
    setTargetColumn(targetColumn);
  }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _struct.toDatum(c, _SQL_NAME);
  }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { return create(null, d, sqlType); }
  /**
   * A null datum gives null, not an empty object. When o is null, a fresh instance is made and its
   * empty struct is replaced at once by one wrapping d. sqlType is never read, and a d that is not
   * a STRUCT throws ClassCastException.
   */
  protected ORAData create(OdmrDataMappingDetail o, Datum d, int sqlType)
    throws SQLException
  {
    if (d == null) return null;
    if (o == null) o = new OdmrDataMappingDetail();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }
  /* accessor methods */
  public BigDecimal getSourceTableId() throws SQLException
  {
    return (BigDecimal) _struct.getAttribute(0);
  }

  public void setSourceTableId(BigDecimal sourceTableId) throws SQLException
  {
    _struct.setAttribute(0, sourceTableId);
  }

  public BigDecimal getSourceColumnId() throws SQLException
  {
    return (BigDecimal) _struct.getAttribute(1);
  }

  public void setSourceColumnId(BigDecimal sourceColumnId) throws SQLException
  {
    _struct.setAttribute(1, sourceColumnId);
  }

  public String getTargetSchema() throws SQLException
  {
    return (String) _struct.getAttribute(2);
  }

  public void setTargetSchema(String targetSchema) throws SQLException
  {
    _struct.setAttribute(2, targetSchema);
  }

  public String getTargetTable() throws SQLException
  {
    return (String) _struct.getAttribute(3);
  }

  public void setTargetTable(String targetTable) throws SQLException
  {
    _struct.setAttribute(3, targetTable);
  }

  public String getTargetColumn() throws SQLException
  {
    return (String) _struct.getAttribute(4);
  }

  public void setTargetColumn(String targetColumn) throws SQLException
  {
    _struct.setAttribute(4, targetColumn);
  }

}
