/*
 * Maps the database object type SYS.DM_ITEMSET onto a Java object: an item set with an id, a
 * DmItems collection, a support value and an item count. A MutableStruct stores the four
 * attributes by position, and each getter or setter reads or writes one slot, casting to its Java
 * type. The shared _sqlType and _factory arrays tell the struct how to convert each slot. Only
 * slot 1 has a factory, so the nested collection comes back as DmItems while the other slots hold
 * plain values.
 */
package oracle.dmt.dataminer.generated.server;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public class DmItemset implements ORAData, ORADataFactory {

  public final static String _SQL_NAME = "SYS.DM_ITEMSET";
  public final static int _SQL_TYPECODE = OracleTypes.STRUCT;

  protected MutableStruct _struct;

  /**
   * One SQL type code per attribute, in the same order as the accessor indexes 0 to 3.
   */
  protected static int[] _sqlType = { 4, 2003, 2, 2 };
  protected static ORADataFactory[] _factory = new ORADataFactory[4];

  static {
    // Filling slot 1 here, before _DmItemsetFactory below is built, means every struct sees the
    // DmItems factory, the factory instance's own struct included.
    _factory[1] = DmItems.getORADataFactory();
  }

  /**
   * Must stay after _factory and the static block. Static fields initialize top to bottom, so
   * moving this line up would give its constructor a null or unfilled _factory.
   */
  protected static final DmItemset _DmItemsetFactory = new DmItemset();

  public static ORADataFactory getORADataFactory() {
    return _DmItemsetFactory;
  }

  // constructors
  protected void _init_struct(boolean init) {
    // With false, _struct stays null, and getters fail until create assigns a struct.
    if (init) _struct = new MutableStruct(new Object[4], _sqlType, _factory);
  }

  public DmItemset() {
    _init_struct(true);
  }

  public DmItemset(Integer itemsetId, DmItems items, BigDecimal support, BigDecimal numberOfItems)
      throws SQLException {
    _init_struct(true);
    setItemsetId(itemsetId);
    setItems(items);
    setSupport(support);
    setNumberOfItems(numberOfItems);
  }

  // ORAData interface
  public Datum toDatum(Connection c) throws SQLException {
    return _struct.toDatum(c, _SQL_NAME);
  }

  // ORADataFactory interface
  public ORAData create(Datum d, int sqlType) throws SQLException {
    return create(null, d, sqlType);
  }

  protected ORAData create(DmItemset o, Datum d, int sqlType) throws SQLException {
    if (d == null) return null;
    // A passed object is reused, and only its struct is swapped. With null, a new instance is
    // made, so the shared factory itself stays untouched.
    if (o == null) o = new DmItemset();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }

  public Integer getItemsetId() throws SQLException {
    return (Integer) _struct.getAttribute(0);
  }

  public void setItemsetId(Integer itemsetId) throws SQLException {
    _struct.setAttribute(0, itemsetId);
  }

  public DmItems getItems() throws SQLException {
    return (DmItems) _struct.getAttribute(1);
  }

  public void setItems(DmItems items) throws SQLException {
    _struct.setAttribute(1, items);
  }

  public BigDecimal getSupport() throws SQLException {
    return (BigDecimal) _struct.getAttribute(2);
  }

  public void setSupport(BigDecimal support) throws SQLException {
    _struct.setAttribute(2, support);
  }

  public BigDecimal getNumberOfItems() throws SQLException {
    return (BigDecimal) _struct.getAttribute(3);
  }

  public void setNumberOfItems(BigDecimal numberOfItems) throws SQLException {
    _struct.setAttribute(3, numberOfItems);
  }

}
