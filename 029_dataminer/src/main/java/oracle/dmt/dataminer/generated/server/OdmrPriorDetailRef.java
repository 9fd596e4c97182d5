/*
 * Wraps a database REF to an ODMRSYS.ODMR_PRIOR_DETAIL object. The factory wraps a fetched REF in
 * a new instance, and toDatum hands the same REF back. getValue and setValue read and write the
 * referenced object through that REF.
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

public class OdmrPriorDetailRef implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "ODMRSYS.ODMR_PRIOR_DETAIL";
  public static final int _SQL_TYPECODE = OracleTypes.REF;

  REF _ref;

  private static final OdmrPriorDetailRef _OdmrPriorDetailRefFactory = new OdmrPriorDetailRef();

  public static ORADataFactory getORADataFactory()
  { return _OdmrPriorDetailRefFactory; }

  /* constructor */
  public OdmrPriorDetailRef()
  {
  }

  /* ORAData interface */
  public Datum toDatum(Connection connection) throws SQLException
  {
    // The connection argument is not used; a default-constructed instance returns null here.
    return _ref;
  }

  /* ORADataFactory interface */
  public ORAData create(Datum datum, int sqlType) throws SQLException
  {
    if (datum == null) return null;
    OdmrPriorDetailRef ref = new OdmrPriorDetailRef();
    ref._ref = (REF) datum;
    return ref;
  }

  public static OdmrPriorDetailRef cast(ORAData data) throws SQLException
  {
    if (data == null) return null;
    // toDatum is called with a null connection, and any failure, such as a datum that is not a
    // REF, is rethrown as a SQLException naming the source class.
    try { return (OdmrPriorDetailRef) getORADataFactory().create(data.toDatum(null), OracleTypes.REF); }
    catch (Exception exn)
    { throw new SQLException("Unable to convert "+data.getClass().getName()+" to OdmrPriorDetailRef: "+exn.toString()); }
  }

  public OdmrPriorDetail getValue() throws SQLException
  {
    return (OdmrPriorDetail) OdmrPriorDetail.getORADataFactory().create(_ref.getSTRUCT(), OracleTypes.REF);
  }

  public void setValue(OdmrPriorDetail detail) throws SQLException
  {
    // The STRUCT is built on the REF's own connection before being written through it.
    _ref.setValue((STRUCT) detail.toDatum(_ref.getJavaSqlConnection()));
  }

}
