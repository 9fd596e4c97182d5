/*
 * Wraps a database REF that points to an ODMRSYS.ODMR_COST_MATRIX_DETAIL object. create keeps the
 * fetched REF unchanged, and toDatum returns that REF without using the connection. getValue
 * dereferences it into an OdmrCostMatrixDetail. setValue stores an object through it on the REF's
 * own connection.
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

public class OdmrCostMatrixDetailRef implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "ODMRSYS.ODMR_COST_MATRIX_DETAIL";
  public static final int _SQL_TYPECODE = OracleTypes.REF;

  REF _ref;

  private static final OdmrCostMatrixDetailRef _OdmrCostMatrixDetailRefFactory = new OdmrCostMatrixDetailRef();

  public static ORADataFactory getORADataFactory()
  { return _OdmrCostMatrixDetailRefFactory; }

  /* constructor */
  public OdmrCostMatrixDetailRef()
  {
  }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  { return _ref; }

  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    // Null in gives null out; a datum of any other kind than REF fails the cast.
    if (d == null) return null;
    OdmrCostMatrixDetailRef r = new OdmrCostMatrixDetailRef();
    r._ref = (REF) d;
    return r;
  }

  public static OdmrCostMatrixDetailRef cast(ORAData o) throws SQLException
  {
    if (o == null) return null;
    // Passes o through toDatum(null) and this factory, so o's datum has to be a REF. Any exception
    // on the way is rethrown as an SQLException naming o's class.
    try { return (OdmrCostMatrixDetailRef) getORADataFactory().create(o.toDatum(null), OracleTypes.REF); }
    catch (Exception exn)
    { throw new SQLException("Unable to convert " + o.getClass().getName() + " to OdmrCostMatrixDetailRef: " + exn.toString()); }
  }

  /**
   * Requires _ref to be set, as create does; OdmrCostMatrixDetail's create ignores the sqlType
   * given here.
   */
  public OdmrCostMatrixDetail getValue() throws SQLException
  { return (OdmrCostMatrixDetail) OdmrCostMatrixDetail.getORADataFactory().create(
    _ref.getSTRUCT(), OracleTypes.REF); }

  /**
   * The STRUCT is built on the REF's connection and then written through the REF.
   */
  public void setValue(OdmrCostMatrixDetail c) throws SQLException
  { _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection())); }

}
