/*
 * Wraps a database REF that points at a SYS.DM_ITEMSET object, so code can hold the pointer and
 * load or store the object it targets. create wraps an incoming REF, and cast turns another
 * ORAData value into this wrapper. getValue and setValue go through the REF, using the REF's own
 * connection when writing.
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

public class DmItemsetRef implements ORAData, ORADataFactory {

  public final static String _SQL_BASETYPE = "SYS.DM_ITEMSET";
  public final static int _SQL_TYPECODE = OracleTypes.REF;

  REF _ref;

  private static final DmItemsetRef _DmItemsetRefFactory = new DmItemsetRef();

  public static ORADataFactory getORADataFactory() {
    return _DmItemsetRefFactory;
  }

  // ORAData interface
  public Datum toDatum(Connection c) throws SQLException {
    // The connection argument is ignored; the stored REF itself is the datum.
    return _ref;
  }

  // ORADataFactory interface
  public ORAData create(Datum d, int sqlType) throws SQLException {
    if (d == null) return null;
    DmItemsetRef r = new DmItemsetRef();
    r._ref = (REF) d;
    return r;
  }

  public static DmItemsetRef cast(ORAData o) throws SQLException {
    if (o == null) return null;
    try {
      // No connection is passed to o.toDatum. Any failure, such as the datum not being a REF,
      // becomes a SQLException naming o's class.
      return (DmItemsetRef) getORADataFactory().create(o.toDatum(null), OracleTypes.REF);
    } catch (Exception e) {
      throw new SQLException("Unable to convert " + o.getClass().getName() + " to DmItemsetRef: "
          + e.toString());
    }
  }

  public DmItemset getValue() throws SQLException {
    // Needs _ref to be set, which only create does; the shared factory instance holds none.
    return (DmItemset) DmItemset.getORADataFactory()
        .create(_ref.getSTRUCT(), OracleTypes.REF);
  }

  public void setValue(DmItemset c) throws SQLException {
    // The DmItemset is converted with the REF's own connection, so it is written in the same
    // session the REF came from.
    _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection()));
  }

}
