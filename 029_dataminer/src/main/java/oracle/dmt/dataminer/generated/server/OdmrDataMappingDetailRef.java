/*
 * Holds an Oracle REF to an ODMR_DATA_MAPPING_DETAIL object, so callers can pass the reference
 * itself through JDBC or follow it. create stores the REF as given. getValue fetches the
 * referenced STRUCT and builds an OdmrDataMappingDetail from it, and setValue writes an object
 * back through the REF.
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

public class OdmrDataMappingDetailRef implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "ODMRSYS.ODMR_DATA_MAPPING_DETAIL";
  public static final int _SQL_TYPECODE = OracleTypes.REF;

  REF _ref;

  private static final OdmrDataMappingDetailRef _OdmrDataMappingDetailRefFactory =
    new OdmrDataMappingDetailRef();

  public static ORADataFactory getORADataFactory()
  { return _OdmrDataMappingDetailRefFactory; }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    // Returns the stored REF unchanged, so the connection argument is ignored and may be null.
    return _ref;
  }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    OdmrDataMappingDetailRef r = new OdmrDataMappingDetailRef();
    r._ref = (REF) d;
    return r;
  }
  public static OdmrDataMappingDetailRef cast(ORAData o) throws SQLException
  {
    if (o == null) return null;
    // The source is turned into its datum and fed through the singleton factory. A datum that is
    // not a REF fails the cast inside create, and any exception is rethrown as an SQLException
    // naming the source class.
    try { return (OdmrDataMappingDetailRef) getORADataFactory().create(o.toDatum(null), OracleTypes.REF); }
    catch (Exception exn)
    { throw new SQLException("Unable to convert " + o.getClass().getName() + " to OdmrDataMappingDetailRef: " + exn.toString()); }
  }
  public OdmrDataMappingDetail getValue() throws SQLException
  {
    return (OdmrDataMappingDetail) OdmrDataMappingDetail.getORADataFactory().create(_ref.getSTRUCT(), OracleTypes.REF);
  }
  public void setValue(OdmrDataMappingDetail c) throws SQLException
  {
    // The object must be non-null, and its STRUCT is built on the connection the REF itself
    // reports.
    _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection()));
  }
}
