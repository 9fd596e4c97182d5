/*
 * Wraps the SQL collection SYS.DM_ITEMSETS as a typed Java array of DmItemset values. Every method
 * hands off to one MutableArray, which uses DmItemset's factory to turn each database element into
 * a DmItemset, and through that into nested DmItems. getORADataFactory returns the static
 * instance. Its create leaves that instance alone and returns a new wrapper for each incoming
 * ARRAY.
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

public class DmItemsets implements ORAData, ORADataFactory {

  public final static String _SQL_NAME = "SYS.DM_ITEMSETS";
  public final static int _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  private static final DmItemsets _DmItemsetsFactory = new DmItemsets();

  public static ORADataFactory getORADataFactory() {
    return _DmItemsetsFactory;
  }

  // constructors
  public DmItemsets() {
    // Starts from a null element array; create relies on this and then replaces _array with one
    // over the read ARRAY.
    this((DmItemset[]) null);
  }

  public DmItemsets(DmItemset[] a) {
    _array = new MutableArray(2002, a, DmItemset.getORADataFactory());
  }

  // ORAData interface
  public Datum toDatum(Connection c) throws SQLException {
    return _array.toDatum(c, _SQL_NAME);
  }

  // ORADataFactory interface
  public ORAData create(Datum d, int sqlType) throws SQLException {
    // SQL NULL stays null rather than becoming an empty collection.
    if (d == null) return null;
    DmItemsets a = new DmItemsets();
    a._array = new MutableArray(2002, (ARRAY) d, DmItemset.getORADataFactory());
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

  public DmItemset[] getArray() throws SQLException {
    // The array is sized to length() so that getObjectArray fills a DmItemset array of the same
    // size.
    return (DmItemset[]) _array.getObjectArray(new DmItemset[_array.length()]);
  }

  public DmItemset[] getArray(long index, int count) throws SQLException {
    // The target is sized by sliceLength for the same index and count, and getObjectArray fills it
    // starting at index.
    return (DmItemset[]) _array.getObjectArray(index, new DmItemset[_array.sliceLength(index, count)]);
  }

  public void setArray(DmItemset[] a) throws SQLException {
    _array.setObjectArray(a);
  }

  public void setArray(DmItemset[] a, long index) throws SQLException {
    _array.setObjectArray(a, index);
  }

  public DmItemset getElement(long index) throws SQLException {
    return (DmItemset) _array.getObjectElement(index);
  }

  public void setElement(DmItemset a, long index) throws SQLException {
    _array.setObjectElement(a, index);
  }

}
