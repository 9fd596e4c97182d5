/*
 * Wraps a reference to a SYS.DM_CLUSTER object and moves between that reference and DmCluster
 * values. create stores a REF datum, and toDatum hands it back unchanged. getValue and setValue
 * read or write the referenced object through the REF's own connection. cast converts another
 * ORAData wrapper by passing it through toDatum(null) and then create.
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

public class DmClusterRef implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "SYS.DM_CLUSTER";
  public static final int _SQL_TYPECODE = OracleTypes.REF;

   REF _ref;

  private static final DmClusterRef _DmClusterRefFactory = new DmClusterRef();

  public static ORADataFactory getORADataFactory() { return _DmClusterRefFactory; }
  /* constructor */
  public DmClusterRef()
  {
  }

// methods
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    // Returns the stored REF itself and ignores c. The result is null for an instance made with
    // the no-argument constructor.
    return _ref;
  }

  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    DmClusterRef r =    new DmClusterRef();
    r._ref = (REF) d;
    return r;
  }

  public static DmClusterRef cast(ORAData o) throws SQLException
  {
    if ( o == null ) return null;
    // Passes a null connection, so this works only for wrappers whose toDatum needs none. Any
    // failure, including a bad cast, is rethrown as SQLException naming the source class.
    try { return   (DmClusterRef) getORADataFactory().create(o.toDatum(null), _SQL_TYPECODE); }
    catch (Exception exn)
    {
      throw new SQLException("Unable to convert "+o.getClass().getName()+" to DmClusterRef: "+exn.toString());
    }
  }

  public   DmCluster getValue() throws SQLException
  {
    // Fetches the referenced struct and wraps it with DmCluster's factory, which ignores the type
    // code passed here.
    return (  DmCluster) DmCluster.getORADataFactory().create(
      _ref.getSTRUCT(), _SQL_TYPECODE);
  }

  public void setValue(  DmCluster c) throws SQLException
  {
    // Converts c using the REF's connection, so the struct is built for the same session, and then
    // writes it to the referenced object.
    _ref.setValue( (STRUCT) c.toDatum(_ref.getJavaSqlConnection()) );
  }

}
