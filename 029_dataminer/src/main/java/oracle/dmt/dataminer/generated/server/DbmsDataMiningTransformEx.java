/*
 * Maps a three-attribute database object type to Java: a nested DbmsSqlVarchar2a statement array
 * and two Integer bounds, all held in one MutableStruct. The constructors start from an empty
 * struct and fill it through the setters. create wraps a STRUCT read from the database, and
 * toDatum turns the struct back into a database value named by _SQL_NAME.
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

/**
 ** A value class for SYS.DBMS_DATA_MINING_TRANSFORM_EX
 **/
public class DbmsDataMiningTransformEx implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.DBMS_DATA_MINING_TRANSFORM_EX";
  public static final int    _SQL_TYPECODE = OracleTypes.STRUCT;

  protected MutableStruct    _struct;

  protected static int[]     _sqlType =  { 2003, 4, 4 };
  protected static ORADataFactory[] _factory = new ORADataFactory[3];
  static
  {
    // Slot 0 gets the nested array's factory, so that attribute comes back as the DbmsSqlVarchar2a
    // that getLstmt casts to; slots 1 and 2 stay null for the plain Integer attributes.
    _factory[0] = DbmsSqlVarchar2a.getORADataFactory();
  }

  /**
   * Must stay below _sqlType, _factory and the static block, since its constructor reads both
   * arrays through _init_struct.
   */
  protected static final DbmsDataMiningTransformEx _DbmsDataMiningTransformExFactory = new DbmsDataMiningTransformEx();
  
  public static ORADataFactory getORADataFactory()
  { return _DbmsDataMiningTransformExFactory; }
  /* constructors */
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[3], _sqlType, _factory); }
  public DbmsDataMiningTransformEx()
  { _init_struct(true); }
  /**
   * Each setter writes one struct slot by index, 0 to 2, in the same order as the type codes list
   * them.
   */
  public DbmsDataMiningTransformEx(DbmsSqlVarchar2a lstmt, Integer lb, Integer ub)
          throws SQLException
  { _init_struct(true);
    setLstmt(lstmt);
    setLb(lb);
    setUb(ub);
  }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  { return _struct.toDatum(c, _SQL_NAME); }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { return create(null, d, sqlType);  }
  /**
   * A null datum gives null, not an empty object, and sqlType is not used.
   */
  protected ORAData create(DbmsDataMiningTransformEx o, Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    if (o == null) o = new DbmsDataMiningTransformEx();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }
  /* accessor methods */
  public DbmsSqlVarchar2a getLstmt() throws SQLException
  { return (DbmsSqlVarchar2a) _struct.getAttribute(0); }

  public void setLstmt(DbmsSqlVarchar2a lstmt) throws SQLException
  { _struct.setAttribute(0, lstmt); }

  public Integer getLb() throws SQLException
  { return (Integer) _struct.getAttribute(1); }

  public void setLb(Integer lb) throws SQLException
  { _struct.setAttribute(1, lb); }

  public Integer getUb() throws SQLException
  { return (Integer) _struct.getAttribute(2); }

  public void setUb(Integer ub) throws SQLException
  { _struct.setAttribute(2, ub); }
}
