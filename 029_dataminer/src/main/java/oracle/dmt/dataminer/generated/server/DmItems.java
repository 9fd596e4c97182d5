/*
 * Wraps the SQL collection SYS.DM_ITEMS as a typed Java array of DmItem so it can pass through
 * JDBC. A single MutableArray holds the elements, and every method here hands off to it, with
 * DmItem's factory turning each database element into a DmItem. The static instance is the factory
 * handed out to the driver or to an enclosing struct. Its create builds a fresh wrapper around
 * each incoming ARRAY, so the shared instance is not changed by reading.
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

public class DmItems implements ORAData, ORADataFactory {

  public final static String _SQL_NAME = "SYS.DM_ITEMS";
  public final static int _SQL_TYPECODE = OracleTypes.ARRAY;

  /**
   * Holds either the Java elements given to the constructor or the ARRAY read from the database;
   * create replaces it outright.
   */
  MutableArray _array;

  private static final DmItems _DmItemsFactory = new DmItems();

  public static ORADataFactory getORADataFactory() {
    return _DmItemsFactory;
  }

  // constructors
  public DmItems() {
    this((DmItem[]) null);
  }

  public DmItems(DmItem[] a) {
    _array = new MutableArray(2002, a, DmItem.getORADataFactory());
  }

  // ORAData interface
  public Datum toDatum(Connection c) throws SQLException {
    return _array.toDatum(c, _SQL_NAME);
  }

  // ORADataFactory interface
  public ORAData create(Datum d, int sqlType) throws SQLException {
    // A SQL NULL collection maps to a null reference, not to an empty DmItems.
    if (d == null) return null;
    DmItems a = new DmItems();
    // The wrapper from the no-argument constructor is reused here, and its empty MutableArray is
    // swapped for one over the read ARRAY.
    a._array = new MutableArray(2002, (ARRAY) d, DmItem.getORADataFactory());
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

  public DmItem[] getArray() throws SQLException {
    // The target array is sized to the current length, so getObjectArray fills a typed DmItem
    // array of the same size.
    return (DmItem[]) _array.getObjectArray(new DmItem[_array.length()]);
  }

  public DmItem[] getArray(long index, int count) throws SQLException {
    return (DmItem[]) _array.getObjectArray(index, new DmItem[_array.sliceLength(index, count)]);
  }

  public void setArray(DmItem[] a) throws SQLException {
    _array.setObjectArray(a);
  }

  public void setArray(DmItem[] a, long index) throws SQLException {
    _array.setObjectArray(a, index);
  }

  public DmItem getElement(long index) throws SQLException {
    return (DmItem) _array.getObjectElement(index);
  }

  public void setElement(DmItem a, long index) throws SQLException {
    _array.setObjectElement(a, index);
  }

}
