/*
 * Wraps a reference to a SYS.DM_HISTOGRAM_BIN object. create stores a REF datum, and toDatum
 * returns it unchanged. getValue reads the referenced bin and setValue writes one, both through
 * the REF's own connection. cast rewraps another ORAData by calling its toDatum with no
 * connection.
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

public class DmHistogramBinRef implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "SYS.DM_HISTOGRAM_BIN";
  public static final int _SQL_TYPECODE = OracleTypes.REF;

   REF _ref;

  private static final DmHistogramBinRef _DmHistogramBinRefFactory = new DmHistogramBinRef();

  public static ORADataFactory getORADataFactory() { return _DmHistogramBinRefFactory; }
  /* constructor */
  public DmHistogramBinRef()
  {
  }

// methods
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    // Returns the stored REF and ignores c. The result is null until create has set it.
    return _ref;
  }

  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    DmHistogramBinRef r =    new DmHistogramBinRef();
    r._ref = (REF) d;
    return r;
  }

  public static DmHistogramBinRef cast(ORAData o) throws SQLException
  {
    if ( o == null ) return null;
    // Works only for wrappers whose toDatum accepts a null connection. Every exception is turned
    // into a SQLException naming the source class.
    try { return   (DmHistogramBinRef) getORADataFactory().create(o.toDatum(null), _SQL_TYPECODE); }
    catch (Exception exn)
    {
      throw new SQLException("Unable to convert "+o.getClass().getName()+" to DmHistogramBinRef: "+exn.toString());
    }
  }

  public   DmHistogramBin getValue() throws SQLException
  {
    // Wraps the fetched struct with DmHistogramBin's factory, which does not use the type code
    // argument.
    return (  DmHistogramBin) DmHistogramBin.getORADataFactory().create(
      _ref.getSTRUCT(), _SQL_TYPECODE);
  }

  public void setValue(  DmHistogramBin c) throws SQLException
  {
    // Builds the struct on the REF's own connection before storing it into the referenced object.
    _ref.setValue( (STRUCT) c.toDatum(_ref.getJavaSqlConnection()) );
  }

}
