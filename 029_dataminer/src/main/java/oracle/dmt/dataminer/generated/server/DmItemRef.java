/*
 * Wraps a reference to a SYS.DM_ITEM object. create stores the REF, and toDatum returns it as is.
 * getValue and setValue go through the REF's own connection to reach the referenced item, and cast
 * rewraps another ORAData through toDatum(null).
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

public class DmItemRef implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "SYS.DM_ITEM";
  public static final int _SQL_TYPECODE = OracleTypes.REF;

   REF _ref;

  private static final DmItemRef _DmItemRefFactory = new DmItemRef();

  public static ORADataFactory getORADataFactory() { return _DmItemRefFactory; }
  /* constructor */
  public DmItemRef()
  {
  }

// methods
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    // Returns the stored REF without using c. The result is null for an instance made with the
    // no-argument constructor.
    return _ref;
  }

  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    DmItemRef r =    new DmItemRef();
    r._ref = (REF) d;
    return r;
  }

  public static DmItemRef cast(ORAData o) throws SQLException
  {
    if ( o == null ) return null;
    // Calls toDatum with no connection. Every exception comes back as a SQLException naming the
    // source class.
    try { return   (DmItemRef) getORADataFactory().create(o.toDatum(null), _SQL_TYPECODE); }
    catch (Exception exn)
    {
      throw new SQLException("Unable to convert "+o.getClass().getName()+" to DmItemRef: "+exn.toString());
    }
  }

  public   DmItem getValue() throws SQLException
  {
    // Wraps the fetched struct with DmItem's factory, which ignores the type code passed.
    return (  DmItem) DmItem.getORADataFactory().create(
      _ref.getSTRUCT(), _SQL_TYPECODE);
  }

  public void setValue(  DmItem c) throws SQLException
  {
    // Converts c on the REF's own connection and then stores the result into the referenced
    // object.
    _ref.setValue( (STRUCT) c.toDatum(_ref.getJavaSqlConnection()) );
  }

}
