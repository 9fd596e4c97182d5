/*
 * Maps the database object type ODMR_TABLE, a schema name and a table name, to a Java object for
 * the Oracle JDBC driver. Both attributes are Strings held in one MutableStruct at indexes 0 and
 * 1. The two-argument constructor fills them, create wraps a STRUCT read from the driver, and
 * toDatum builds one of the named type on a connection.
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

public class OdmrTable 
  implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_TABLE";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
  protected MutableStruct _struct;
  /**
   * Both slots share code 12 and are read back as String; this array's length must stay equal to
   * the attribute count used in _init_struct.
   */
  protected static int[] _sqlType = { 12,12 };
  protected static ORADataFactory[] _factory = new ORADataFactory[2];
  /**
   * This field is placed after _sqlType and _factory, which its constructor reads during static
   * initialization.
   */
  protected static final OdmrTable _OdmrTableFactory = new OdmrTable();
  
  public static ORADataFactory getORADataFactory()
  { return _OdmrTableFactory; }
  /* constructor */
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[2], _sqlType, _factory); }
  public OdmrTable()
  { _init_struct(true); }
  public OdmrTable(String schemaName, String tableName) throws SQLException
  { 
    _init_struct(true);
    setSchemaName(schemaName);
    setTableName(tableName);
  }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  { return _struct.toDatum(c, _SQL_NAME); }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { return create(null, d, sqlType); }
  /**
   * When o is given, its struct is replaced and its old values are dropped. A null datum gives
   * null, and a datum that is not a STRUCT fails the cast.
   */
  protected ORAData create(OdmrTable o, Datum d, int sqlType) throws SQLException
  { 
    if (d == null) return null;
    if (o == null) o = new OdmrTable();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o; }
  /* accessor methods */
  public String getSchemaName() throws SQLException
  { return (String) _struct.getAttribute(0); }
  public void setSchemaName( String schemaName ) throws SQLException
  { _struct.setAttribute(0, schemaName); }
  public String getTableName() throws SQLException
  { return (String) _struct.getAttribute(1); }
  public void setTableName( String tableName ) throws SQLException
  { _struct.setAttribute(1, tableName); }
}
