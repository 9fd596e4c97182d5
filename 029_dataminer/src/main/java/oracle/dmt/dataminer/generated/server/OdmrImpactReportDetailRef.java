/*
 * Wraps an Oracle REF to an ODMR_IMPACT_REPORT_DETAIL object. create keeps the REF, toDatum
 * returns it, and getValue follows it to build an OdmrImpactReportDetail from the referenced
 * STRUCT. setValue writes an object through the REF.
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

public class OdmrImpactReportDetailRef implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "ODMRSYS.ODMR_IMPACT_REPORT_DETAIL";
  public static final int _SQL_TYPECODE = OracleTypes.REF;

  REF _ref;

  private static final OdmrImpactReportDetailRef _OdmrImpactReportDetailRefFactory =
    new OdmrImpactReportDetailRef();

  public static ORADataFactory getORADataFactory()
  { return _OdmrImpactReportDetailRefFactory; }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    // No conversion is done here; the REF is handed back as is, whatever connection is given.
    return _ref;
  }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    OdmrImpactReportDetailRef r = new OdmrImpactReportDetailRef();
    r._ref = (REF) d;
    return r;
  }
  public static OdmrImpactReportDetailRef cast(ORAData o) throws SQLException
  {
    if (o == null) return null;
    // Passing null as the connection works when the source's toDatum ignores it, as this class
    // does. Any failure, including a non-REF datum failing the cast in create, becomes an
    // SQLException naming the source class.
    try { return (OdmrImpactReportDetailRef) getORADataFactory().create(o.toDatum(null), OracleTypes.REF); }
    catch (Exception exn)
    { throw new SQLException("Unable to convert " + o.getClass().getName() + " to OdmrImpactReportDetailRef: " + exn.toString()); }
  }
  public OdmrImpactReportDetail getValue() throws SQLException
  {
    return (OdmrImpactReportDetail) OdmrImpactReportDetail.getORADataFactory().create(_ref.getSTRUCT(), OracleTypes.REF);
  }
  public void setValue(OdmrImpactReportDetail c) throws SQLException
  {
    // c must not be null. It is converted on the REF's own connection before being stored.
    _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection()));
  }
}
