/*
 * Wraps a database REF that points at an ODMR_RECODE_DEFINITION object, so the reference itself
 * can travel through JDBC and be followed later. create stores the driver's REF, toDatum hands it
 * back unchanged, getValue fetches the referenced object as an OdmrRecodeDefinition, and setValue
 * writes one back through the same reference.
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

public class OdmrRecodeDefinitionRef 
  implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "ODMRSYS.ODMR_RECODE_DEFINITION";
  public static final int _SQL_TYPECODE = OracleTypes.REF;
  /**
   * This field is null on instances made by the implicit constructor, including the shared
   * factory. getValue and setValue need a REF that was set by create.
   */
  REF _ref;
  private static final OdmrRecodeDefinitionRef _OdmrRecodeDefinitionRefFactory = new OdmrRecodeDefinitionRef();
  public static ORADataFactory getORADataFactory()
  { return _OdmrRecodeDefinitionRefFactory; }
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
    OdmrRecodeDefinitionRef r = new OdmrRecodeDefinitionRef();
    r._ref = (REF) d;
    return r;
  }
  public static OdmrRecodeDefinitionRef cast(ORAData o) throws SQLException
  {
    if (o == null)
      return null;
    try
    {
      // Converts o by calling o.toDatum with a null connection. Any failure, such as a datum that
      // is not a REF, is rethrown as an SQLException that names o's class.
      return (OdmrRecodeDefinitionRef)
        getORADataFactory().create(o.toDatum(null), OracleTypes.REF);
    }
    catch (Exception exn)
    {
      throw new SQLException("Unable to convert " + o.getClass().getName() +
                             " to OdmrRecodeDefinitionRef: " + exn.toString());
    }
  }
  public OdmrRecodeDefinition getValue() throws SQLException
  {
    // OdmrRecodeDefinition.create ignores the sqlType argument, so passing REF here has no effect
    // on the result.
    return (OdmrRecodeDefinition) OdmrRecodeDefinition.getORADataFactory().create(
      _ref.getSTRUCT(), OracleTypes.REF); 
  }
  /**
   * Builds the STRUCT on the REF's own connection before writing it through the reference.
   */
  public void setValue(OdmrRecodeDefinition c) throws SQLException
  { _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection())); }
}
