/*
 * Wraps a database REF to an ODMR_TAB_COL_MAP object. create stores the driver's REF, and toDatum
 * returns it unchanged. getValue fetches the referenced object as an OdmrTabColMap, and setValue
 * writes one back through the reference.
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

public class OdmrTabColMapRef 
  implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "ODMRSYS.ODMR_TAB_COL_MAP";
  public static final int _SQL_TYPECODE = OracleTypes.REF;
  /**
   * This field is null on the shared factory and on any other instance not made by create, so
   * getValue and setValue need a REF set by create.
   */
  REF _ref;
  private static final OdmrTabColMapRef _OdmrTabColMapRefFactory = new OdmrTabColMapRef();
  public static ORADataFactory getORADataFactory()
  { return _OdmrTabColMapRefFactory; }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _ref;
  }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    if (d == null)
      return null;
    OdmrTabColMapRef r = new OdmrTabColMapRef();
    r._ref = (REF) d;
    return r;
  }
  public static OdmrTabColMapRef cast(ORAData o) throws SQLException
  {
    if (o == null)
      return null;
    try
    {
      // Goes through o.toDatum with no connection. Any failure, such as a non-REF datum, becomes
      // an SQLException naming o's class.
      return (OdmrTabColMapRef)
        getORADataFactory().create(o.toDatum(null), OracleTypes.REF);
    }
    catch (Exception exn)
    {
      throw new SQLException("Unable to convert " + o.getClass().getName() +
                             " to OdmrTabColMapRef: " + exn.toString());
    }
  }
  public OdmrTabColMap getValue() throws SQLException
  {
    return (OdmrTabColMap) OdmrTabColMap.getORADataFactory().create(
      _ref.getSTRUCT(), OracleTypes.REF); 
  }
  /**
   * Converts the object on the REF's own connection, then stores it through the reference.
   */
  public void setValue(OdmrTabColMap c) throws SQLException
  { _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection())); }
}
