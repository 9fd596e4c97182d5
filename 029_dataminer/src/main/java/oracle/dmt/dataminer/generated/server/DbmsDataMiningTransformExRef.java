/*
 * Wraps a database REF to the DBMS_DATA_MINING_TRANSFORM_EX object so it can be passed through
 * JDBC as is, since toDatum returns the REF unchanged. getValue dereferences it into a
 * DbmsDataMiningTransformEx through that class's factory. setValue writes a struct built on the
 * REF's own connection back to the referenced object.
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

/**
 ** Ref class for SYS.DBMS_DATA_MINING_TRANSFORM_EX
 **/
public class DbmsDataMiningTransformExRef implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "SYS.DBMS_DATA_MINING_TRANSFORM_EX";
  public static final int    _SQL_TYPECODE = OracleTypes.REF;

  REF                        _ref;

  private static final DbmsDataMiningTransformExRef _DbmsDataMiningTransformExRefFactory = new DbmsDataMiningTransformExRef();
  
  public static ORADataFactory getORADataFactory()
  { return _DbmsDataMiningTransformExRefFactory; }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  { return _ref; }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { if (d == null) return null;
    DbmsDataMiningTransformExRef r = new DbmsDataMiningTransformExRef();
    r._ref = (REF) d;
    return r;
  }
  public static DbmsDataMiningTransformExRef cast(ORAData o) throws SQLException
  {
    if (o == null) return null;
    // Goes through toDatum with no connection and casts the result to REF inside create; any
    // failure, such as a datum that is not a REF, is rethrown as an SQLException that names the
    // source class.
    try { return(DbmsDataMiningTransformExRef) getORADataFactory().create(
       o.toDatum(null), _SQL_TYPECODE); }
    catch (Exception exn)
    { throw new SQLException("Unable to convert "+o.getClass().getName()+" to DbmsDataMiningTransformExRef: "+exn.toString()); }
  }
  public DbmsDataMiningTransformEx getValue() throws SQLException
  {
     // DbmsDataMiningTransformEx's create ignores the OracleTypes.REF passed here.
     return (DbmsDataMiningTransformEx)
       DbmsDataMiningTransformEx.getORADataFactory().create(
          _ref.getSTRUCT(), OracleTypes.REF);
  }

  public void setValue(DbmsDataMiningTransformEx c) throws SQLException
  { _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection())); }
}
