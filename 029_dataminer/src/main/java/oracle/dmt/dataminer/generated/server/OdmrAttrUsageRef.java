/*
 * Wraps a database REF to an ODMRSYS.ODMR_ATTR_USAGE object. create keeps the driver's REF
 * unchanged, and toDatum returns the same REF. getValue dereferences it into an OdmrAttrUsage, and
 * setValue writes an OdmrAttrUsage back through it on the REF's own connection.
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

public class OdmrAttrUsageRef implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "ODMRSYS.ODMR_ATTR_USAGE";
  public static final int _SQL_TYPECODE = OracleTypes.REF;
  REF _ref;

  private static final OdmrAttrUsageRef _OdmrAttrUsageRefFactory = new OdmrAttrUsageRef();

  public static ORADataFactory getORADataFactory()
  { return _OdmrAttrUsageRefFactory; }

  /* constructor */
  public OdmrAttrUsageRef()
  {
  }

  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    // The connection is not used; without a prior create, this returns null.
    return _ref;
  }

  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException 
  {
    if (d == null) return null;
    OdmrAttrUsageRef r = new OdmrAttrUsageRef();
    // A datum of any other kind throws ClassCastException here.
    r._ref = (REF) d;
    return r;
  }

  public static OdmrAttrUsageRef cast(ORAData o) throws SQLException 
  {
    if (o == null) return null;
    // Converts another ORAData by taking its datum and re-wrapping it; a null datum gives null.
    // Any exception, such as from a non-REF datum, is rethrown as SQLException with the source
    // class name.
    try { return (OdmrAttrUsageRef) getORADataFactory().create(
             o.toDatum(null), OracleTypes.REF); }
    catch (Exception exn)
      { throw new SQLException("Unable to convert " +
          o.getClass().getName() + " to OdmrAttrUsageRef: " + exn.toString()); }
  }

  public OdmrAttrUsage getValue() throws SQLException
  {
    // OdmrAttrUsage's create ignores the sqlType argument, so only the fetched STRUCT matters.
    return (OdmrAttrUsage)
      OdmrAttrUsage.getORADataFactory().create(
        _ref.getSTRUCT(), OracleTypes.REF);
  }

  public void setValue(OdmrAttrUsage c) throws SQLException
  {
    // c must be non-null, and it is converted on the same connection the REF belongs to.
    _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection()));
  }

}
