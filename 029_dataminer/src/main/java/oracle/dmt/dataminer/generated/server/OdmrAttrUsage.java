/*
 * Maps the object type ODMRSYS.ODMR_ATTR_USAGE to a Java object with four attributes: a numeric
 * column id and three strings. Values live in a MutableStruct at indexes 0 to 3, and each getter
 * or setter reads or writes one slot. toDatum builds the STRUCT named _SQL_NAME on a connection.
 * Values read from the database go through create, which swaps in a struct wrapping the fetched
 * STRUCT.
 */
package oracle.dmt.dataminer.generated.server;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public class OdmrAttrUsage implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_ATTR_USAGE";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  protected MutableStruct _struct;

  /**
   * JDBC type codes for each slot: 2 is NUMERIC for the column id, and 1 is CHAR for the three
   * strings. Their positions must match the getter indexes.
   */
  protected static int[] _sqlType =  { 2,1,1,1 };
  /**
   * Per-slot factories for nested object types; every entry stays null because each attribute is a
   * plain number or string.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[4];
  /**
   * Must stay declared after _sqlType and _factory: static fields initialize in textual order, and
   * this constructor call passes both to MutableStruct.
   */
  protected static final OdmrAttrUsage _OdmrAttrUsageFactory = new OdmrAttrUsage();

  public static ORADataFactory getORADataFactory()
  { return _OdmrAttrUsageFactory; }
  /* constructor */
  public OdmrAttrUsage()
  {
    _init_struct(true);
  }

  public OdmrAttrUsage(java.math.BigDecimal column_id, java.lang.String mining_type,
                java.lang.String usage_type, java.lang.String is_suppl) throws SQLException
  {
    // The struct must exist before the setters write into it.
    _init_struct(true);
    setColumnId(column_id);
    setMiningType(mining_type);
    setUsageType(usage_type);
    setIsSuppl(is_suppl);
  }

  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _struct.toDatum(c, _SQL_NAME);
  }

  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException 
  { return create(null, d, sqlType); }

  protected ORAData create(OdmrAttrUsage o, Datum d, int sqlType) throws SQLException 
  {
    if (d == null) return null;
    // Passing an existing instance refills that instance instead of allocating a new one; a null
    // datum returns null before either happens.
    if (o == null) o = new OdmrAttrUsage();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }

  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[4], _sqlType, _factory); }

  public java.math.BigDecimal getColumnId() throws SQLException
  { return (java.math.BigDecimal) _struct.getAttribute(0); }

  public void setColumnId(java.math.BigDecimal column_id) throws SQLException
  { _struct.setAttribute(0, column_id); }

  public java.lang.String getMiningType() throws SQLException
  { return (java.lang.String) _struct.getAttribute(1); }

  public void setMiningType(java.lang.String mining_type) throws SQLException
  { _struct.setAttribute(1, mining_type); }

  public java.lang.String getUsageType() throws SQLException
  { return (java.lang.String) _struct.getAttribute(2); }

  public void setUsageType(java.lang.String usage_type) throws SQLException
  { _struct.setAttribute(2, usage_type); }

  public java.lang.String getIsSuppl() throws SQLException
  { return (java.lang.String) _struct.getAttribute(3); }

  public void setIsSuppl(java.lang.String is_suppl) throws SQLException
  { _struct.setAttribute(3, is_suppl); }
}
