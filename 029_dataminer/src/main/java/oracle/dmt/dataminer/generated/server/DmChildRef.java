/*
 * Wraps a database REF to a DM_CHILD object. toDatum returns the REF unchanged, getValue
 * dereferences it into a DmChild through that class's factory, and setValue writes a struct built
 * on the REF's connection back through it.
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
 ** Ref class for sys.dm_child
 **/
public class DmChildRef implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "SYS.DM_CHILD";
  public static final int    _SQL_TYPECODE = OracleTypes.REF;

  REF                        _ref;

  private static final DmChildRef _DmChildRefFactory = new DmChildRef();
  
  public static ORADataFactory getORADataFactory()
  { return _DmChildRefFactory; }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  { return _ref; }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { if (d == null) return null;
    DmChildRef r = new DmChildRef();
    r._ref = (REF) d;
    return r;
  }
  public static DmChildRef cast(ORAData o) throws SQLException
  {
    if (o == null) return null;
    // Converts through toDatum with no connection and a REF cast in create; any failure, such as a
    // datum that is not a REF, is rethrown as an SQLException with the source class name.
    try { return(DmChildRef) getORADataFactory().create(
       o.toDatum(null), _SQL_TYPECODE); }
    catch (Exception exn)
    { throw new SQLException("Unable to convert "+o.getClass().getName()+" to DmChildRef: "+exn.toString()); }
  }
  public DmChild getValue() throws SQLException
  {
     // DmChild's create ignores the OracleTypes.REF passed here.
     return (DmChild)
       DmChild.getORADataFactory().create(
          _ref.getSTRUCT(), OracleTypes.REF);
  }

  public void setValue(DmChild c) throws SQLException
  { _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection())); }
}
