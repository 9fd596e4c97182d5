/*
 * Wraps an Oracle REF to an ODMR_LTABLE_RELATIONSHIP object. create stores the REF and toDatum
 * returns it untouched. getValue dereferences it into an OdmrLtableRelationship, including the
 * nested keys, and setValue pushes an object back through the REF.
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

public class OdmrLtableRelationshipRef implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "ODMRSYS.ODMR_LTABLE_RELATIONSHIP";
  public static final int _SQL_TYPECODE = OracleTypes.REF;

  REF _ref;

  private static final OdmrLtableRelationshipRef _OdmrLtableRelationshipRefFactory =
    new OdmrLtableRelationshipRef();

  public static ORADataFactory getORADataFactory()
  { return _OdmrLtableRelationshipRefFactory; }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    // The connection parameter is unused, so toDatum(null) is valid here.
    return _ref;
  }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    OdmrLtableRelationshipRef r = new OdmrLtableRelationshipRef();
    r._ref = (REF) d;
    return r;
  }
  public static OdmrLtableRelationshipRef cast(ORAData o) throws SQLException
  {
    if (o == null) return null;
    // The source's datum is run through the singleton factory. Any exception, including a
    // ClassCastException for a non-REF datum, is rethrown as an SQLException carrying the source
    // class name.
    try { return (OdmrLtableRelationshipRef) getORADataFactory().create(o.toDatum(null), OracleTypes.REF); }
    catch (Exception exn)
    { throw new SQLException("Unable to convert " + o.getClass().getName() + " to OdmrLtableRelationshipRef: " + exn.toString()); }
  }
  public OdmrLtableRelationship getValue() throws SQLException
  {
    return (OdmrLtableRelationship) OdmrLtableRelationship.getORADataFactory().create(_ref.getSTRUCT(), OracleTypes.REF);
  }
  public void setValue(OdmrLtableRelationship c) throws SQLException
  {
    // Requires a non-null relationship, which is converted to a STRUCT on the REF's connection.
    _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection()));
  }
}
