/*
 * Maps the database object type ODMR_TABLE_COLUMN, a numeric column id and a String alias, to a
 * Java object for the Oracle JDBC driver. Both values sit in one MutableStruct at indexes 0 and 1.
 * create wraps a STRUCT from the driver, and toDatum builds one of the named type on a connection.
 * getORADataFactory hands out the shared static instance as the factory.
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

public class OdmrTableColumn 
  implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_TABLE_COLUMN";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
  protected MutableStruct _struct;
  /**
   * Slot 0, coded 2, is read back as BigDecimal, and slot 1, coded 12, as String; this order must
   * match the getter and setter indexes.
   */
  protected static int[] _sqlType = { 2,12 };
  protected static ORADataFactory[] _factory = new ORADataFactory[2];
  /**
   * This field is declared after _sqlType and _factory, because the constructor it calls reads
   * them during static initialization.
   */
  protected static final OdmrTableColumn _OdmrTableColumnFactory = new OdmrTableColumn();
  
  public static ORADataFactory getORADataFactory()
  { return _OdmrTableColumnFactory; }
  /* constructor */
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[2], _sqlType, _factory); }
  public OdmrTableColumn()
  { _init_struct(true); }
  public OdmrTableColumn(BigDecimal columnId, String aliasColumn) throws SQLException
  { 
    _init_struct(true);
    setColumnId(columnId);
    setAliasColumn(aliasColumn);
  }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  { return _struct.toDatum(c, _SQL_NAME); }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { return create(null, d, sqlType); }
  /**
   * When o is given, it is reused with a new struct. A null datum returns null, and a non-STRUCT
   * datum fails the cast.
   */
  protected ORAData create(OdmrTableColumn o, Datum d, int sqlType) throws SQLException
  { 
    if (d == null) return null;
    if (o == null) o = new OdmrTableColumn();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o; }
  /* accessor methods */
  public BigDecimal getColumnId() throws SQLException
  { return (BigDecimal) _struct.getAttribute(0); }
  public void setColumnId( BigDecimal columnId ) throws SQLException
  { _struct.setAttribute(0, columnId); }
  public String getAliasColumn() throws SQLException
  { return (String) _struct.getAttribute(1); }
  public void setAliasColumn( String aliasColumn ) throws SQLException
  { _struct.setAttribute(1, aliasColumn); }
}
