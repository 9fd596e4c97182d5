/*
 * Wraps a database REF to an ODMRSYS.ODMR_BIN_DEFINITION object. The driver supplies the REF
 * through create, and toDatum hands it back unchanged. getValue fetches the referenced object as
 * an OdmrBinDefinition, and setValue converts one on the REF's connection and stores it through
 * the reference.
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

public class OdmrBinDefinitionRef implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "ODMRSYS.ODMR_BIN_DEFINITION";
  public static final int _SQL_TYPECODE = OracleTypes.REF;
  REF _ref;

  private static final OdmrBinDefinitionRef _OdmrBinDefinitionRefFactory = new OdmrBinDefinitionRef();

  public static ORADataFactory getORADataFactory()
  { return _OdmrBinDefinitionRefFactory; }

  /* constructor */
  public OdmrBinDefinitionRef()
  {
  }

  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    // The connection argument is ignored; an instance built with the no-arg constructor holds no
    // REF and returns null.
    return _ref;
  }

  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException 
  {
    if (d == null) return null;
    OdmrBinDefinitionRef r = new OdmrBinDefinitionRef();
    // A non-REF datum throws ClassCastException.
    r._ref = (REF) d;
    return r;
  }

  public static OdmrBinDefinitionRef cast(ORAData o) throws SQLException 
  {
    if (o == null) return null;
    // Re-wraps another ORAData's datum, and returns null if that datum is null. Any exception,
    // such as one from a datum that is not a REF, becomes a SQLException naming the source class.
    try { return (OdmrBinDefinitionRef) getORADataFactory().create(
             o.toDatum(null), OracleTypes.REF); }
    catch (Exception exn)
      { throw new SQLException("Unable to convert " +
          o.getClass().getName() + " to OdmrBinDefinitionRef: " + exn.toString()); }
  }

  public OdmrBinDefinition getValue() throws SQLException
  {
    // OdmrBinDefinition's create ignores sqlType and wraps the STRUCT read through the REF.
    return (OdmrBinDefinition)
      OdmrBinDefinition.getORADataFactory().create(
        _ref.getSTRUCT(), OracleTypes.REF);
  }

  public void setValue(OdmrBinDefinition c) throws SQLException
  {
    // c must be non-null; it is turned into a STRUCT on the REF's connection before being written.
    _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection()));
  }

}
