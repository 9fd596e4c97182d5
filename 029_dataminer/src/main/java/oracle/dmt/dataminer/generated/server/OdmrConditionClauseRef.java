/*
 * Wraps a database REF that points to an ODMRSYS.ODMR_CONDITION_CLAUSE object. The static
 * factory's create stores the fetched REF as is, and toDatum hands that same REF back, ignoring
 * the connection. getValue dereferences the REF into an OdmrConditionClause. setValue writes an
 * object back through the REF on the REF's own connection.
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

public class OdmrConditionClauseRef implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "ODMRSYS.ODMR_CONDITION_CLAUSE";
  public static final int _SQL_TYPECODE = OracleTypes.REF;

  REF _ref;

  private static final OdmrConditionClauseRef _OdmrConditionClauseRefFactory = new OdmrConditionClauseRef();

  public static ORADataFactory getORADataFactory()
  { return _OdmrConditionClauseRefFactory; }

  /* constructor */
  public OdmrConditionClauseRef()
  {
  }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  { return _ref; }

  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    // A null datum yields null; any datum that is not a REF fails the cast.
    if (d == null) return null;
    OdmrConditionClauseRef r = new OdmrConditionClauseRef();
    r._ref = (REF) d;
    return r;
  }

  public static OdmrConditionClauseRef cast(ORAData o) throws SQLException
  {
    if (o == null) return null;
    // Round-trips o through toDatum(null) and this factory, so o's datum must be a REF. Any
    // exception, including a failed cast, is rethrown as an SQLException that names o's class.
    try { return (OdmrConditionClauseRef) getORADataFactory().create(o.toDatum(null), OracleTypes.REF); }
    catch (Exception exn)
    { throw new SQLException("Unable to convert " + o.getClass().getName() + " to OdmrConditionClauseRef: " + exn.toString()); }
  }

  /**
   * Needs a REF already set, as create sets it; OdmrConditionClause's create does not read the
   * sqlType passed here.
   */
  public OdmrConditionClause getValue() throws SQLException
  { return (OdmrConditionClause) OdmrConditionClause.getORADataFactory().create(
    _ref.getSTRUCT(), OracleTypes.REF); }

  /**
   * Builds the STRUCT on the connection the REF belongs to before writing it through the REF.
   */
  public void setValue(OdmrConditionClause c) throws SQLException
  { _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection())); }

}
