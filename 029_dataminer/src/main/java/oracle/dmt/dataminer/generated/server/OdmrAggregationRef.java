/*
 * Wraps a database REF to an ODMRSYS.ODMR_AGGREGATION object, so callers can hold the reference
 * and fetch or overwrite the object it points to. create stores the driver's REF unchanged and
 * toDatum hands the same REF back. getValue and setValue go through the REF to the object, using
 * OdmrAggregation's factory and toDatum for conversion.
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

public class OdmrAggregationRef implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "ODMRSYS.ODMR_AGGREGATION";
  public static final int _SQL_TYPECODE = OracleTypes.REF;
  REF _ref;

  private static final OdmrAggregationRef _OdmrAggregationRefFactory = new OdmrAggregationRef();

  public static ORADataFactory getORADataFactory()
  { return _OdmrAggregationRefFactory; }

  /* constructor */
  public OdmrAggregationRef()
  {
  }

  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    // The connection is ignored; an instance made with the no-arg constructor returns null here.
    return _ref;
  }

  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException 
  {
    if (d == null) return null;
    OdmrAggregationRef r = new OdmrAggregationRef();
    // Any datum that is not a REF throws ClassCastException.
    r._ref = (REF) d;
    return r;
  }

  public static OdmrAggregationRef cast(ORAData o) throws SQLException 
  {
    if (o == null) return null;
    // Re-wraps another ORAData's datum as this type, and yields null if that datum is null. Any
    // failure, including a datum that is not a REF, surfaces as a SQLException naming the source
    // class.
    try { return (OdmrAggregationRef) getORADataFactory().create(
             o.toDatum(null), OracleTypes.REF); }
    catch (Exception exn)
      { throw new SQLException("Unable to convert " +
          o.getClass().getName() + " to OdmrAggregationRef: " + exn.toString()); }
  }

  public OdmrAggregation getValue() throws SQLException
  {
    return (OdmrAggregation)
      OdmrAggregation.getORADataFactory().create(
        _ref.getSTRUCT(), OracleTypes.REF);
  }

  public void setValue(OdmrAggregation c) throws SQLException
  {
    // The object is converted on the REF's own connection before it is written through the
    // reference, so c must be non-null.
    _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection()));
  }

}
