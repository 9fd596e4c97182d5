/*
 * Wraps a database REF to a DM_CENTROID object. toDatum hands back the REF unchanged, getValue
 * dereferences it into a DmCentroid through that class's factory, and setValue writes a struct
 * built on the REF's connection back through it.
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
 ** Ref class for sys.dm_centroid
 **/
public class DmCentroidRef implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "SYS.DM_CENTROID";
  public static final int    _SQL_TYPECODE = OracleTypes.REF;

  REF                        _ref;

  private static final DmCentroidRef _DmCentroidRefFactory = new DmCentroidRef();
  
  public static ORADataFactory getORADataFactory()
  { return _DmCentroidRefFactory; }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  { return _ref; }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { if (d == null) return null;
    DmCentroidRef r = new DmCentroidRef();
    r._ref = (REF) d;
    return r;
  }
  public static DmCentroidRef cast(ORAData o) throws SQLException
  {
    if (o == null) return null;
    // Converts through toDatum with no connection and a REF cast in create; any failure, including
    // a datum that is not a REF, becomes an SQLException naming the source class.
    try { return(DmCentroidRef) getORADataFactory().create(
       o.toDatum(null), _SQL_TYPECODE); }
    catch (Exception exn)
    { throw new SQLException("Unable to convert "+o.getClass().getName()+" to DmCentroidRef: "+exn.toString()); }
  }
  public DmCentroid getValue() throws SQLException
  {
     return (DmCentroid)
       DmCentroid.getORADataFactory().create(
          _ref.getSTRUCT(), OracleTypes.REF);
  }

  public void setValue(DmCentroid c) throws SQLException
  { _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection())); }
}
