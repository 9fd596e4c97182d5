/*
 * Wraps a database REF to a SYS.DM_PREDICATE object, so code can hold the pointer and read or
 * write the predicate it targets. create wraps an incoming REF, and cast converts another ORAData
 * value. getValue builds a DmPredicate from the referenced STRUCT, and setValue writes one back
 * using the REF's own connection.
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

public class DmPredicateRef implements ORAData, ORADataFactory {

  public final static String _SQL_BASETYPE = "SYS.DM_PREDICATE";
  public final static int _SQL_TYPECODE = OracleTypes.REF;

  REF _ref;

  private static final DmPredicateRef _DmPredicateRefFactory = new DmPredicateRef();

  public static ORADataFactory getORADataFactory() {
    return _DmPredicateRefFactory;
  }

  // ORAData interface
  public Datum toDatum(Connection c) throws SQLException {
    // The connection argument is ignored; the REF itself is returned.
    return _ref;
  }

  // ORADataFactory interface
  public ORAData create(Datum d, int sqlType) throws SQLException {
    if (d == null) return null;
    DmPredicateRef r = new DmPredicateRef();
    r._ref = (REF) d;
    return r;
  }

  public static DmPredicateRef cast(ORAData o) throws SQLException {
    if (o == null) return null;
    try {
      // o.toDatum is called with no connection. Any exception, including a failed cast to REF, is
      // rethrown as a SQLException that names o's class.
      return (DmPredicateRef) getORADataFactory().create(o.toDatum(null), OracleTypes.REF);
    } catch (Exception e) {
      throw new SQLException("Unable to convert " + o.getClass().getName()
          + " to DmPredicateRef: " + e.toString());
    }
  }

  public DmPredicate getValue() throws SQLException {
    // Requires _ref, which only create sets. The shared factory instance holds no REF.
    return (DmPredicate) DmPredicate.getORADataFactory().create(_ref.getSTRUCT(), OracleTypes.REF);
  }

  public void setValue(DmPredicate c) throws SQLException {
    // Converting with the REF's connection keeps the write in the session the REF belongs to.
    _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection()));
  }

}
