/*
 * Wraps the SQL collection SYS.DM_PREDICATES as a typed Java array of DmPredicate values. A single
 * MutableArray stores the elements and handles every call, using DmPredicate's factory to convert
 * each element read from the database. The static instance is the factory that DmRule registers
 * for its antecedent and consequent slots. Its create returns a new wrapper per incoming ARRAY and
 * leaves the shared instance unchanged.
 */
package oracle.dmt.dataminer.generated.server;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableArray;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

public class DmPredicates implements ORAData, ORADataFactory {

  public final static String _SQL_NAME = "SYS.DM_PREDICATES";
  public final static int _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  private static final DmPredicates _DmPredicatesFactory = new DmPredicates();

  public static ORADataFactory getORADataFactory() {
    return _DmPredicatesFactory;
  }

  // constructors
  public DmPredicates() {
    // Begins with no elements. create depends on this constructor and then overwrites _array.
    this((DmPredicate[]) null);
  }

  public DmPredicates(DmPredicate[] a) {
    _array = new MutableArray(2002, a, DmPredicate.getORADataFactory());
  }

  // ORAData interface
  public Datum toDatum(Connection c) throws SQLException {
    return _array.toDatum(c, _SQL_NAME);
  }

  // ORADataFactory interface
  public ORAData create(Datum d, int sqlType) throws SQLException {
    // A SQL NULL list stays null instead of becoming an empty DmPredicates.
    if (d == null) return null;
    DmPredicates a = new DmPredicates();
    a._array = new MutableArray(2002, (ARRAY) d, DmPredicate.getORADataFactory());
    return a;
  }

  public int length() throws SQLException {
    return _array.length();
  }

  public int getBaseType() throws SQLException {
    return _array.getBaseType();
  }

  public String getBaseTypeName() throws SQLException {
    return _array.getBaseTypeName();
  }

  public ArrayDescriptor getDescriptor() throws SQLException {
    return _array.getDescriptor();
  }

  public DmPredicate[] getArray() throws SQLException {
    // Sizing the target to length() lets getObjectArray fill a DmPredicate array of exactly that
    // size.
    return (DmPredicate[]) _array.getObjectArray(new DmPredicate[_array.length()]);
  }

  public DmPredicate[] getArray(long index, int count) throws SQLException {
    // The result is sized by sliceLength for this index and count, and filled from index onward.
    return (DmPredicate[]) _array.getObjectArray(index, new DmPredicate[_array
        .sliceLength(index, count)]);
  }

  public void setArray(DmPredicate[] a) throws SQLException {
    _array.setObjectArray(a);
  }

  public void setArray(DmPredicate[] a, long index) throws SQLException {
    _array.setObjectArray(a, index);
  }

  public DmPredicate getElement(long index) throws SQLException {
    return (DmPredicate) _array.getObjectElement(index);
  }

  public void setElement(DmPredicate a, long index) throws SQLException {
    _array.setObjectElement(a, index);
  }

}
