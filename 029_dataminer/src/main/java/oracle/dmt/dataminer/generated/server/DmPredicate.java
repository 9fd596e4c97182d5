/*
 * Maps the database object type SYS.DM_PREDICATE onto a Java object with seven attributes. These
 * are an attribute name and subname, a conditional operator, a numeric and a string value, and
 * support and confidence figures. The values live in a MutableStruct by position, 0 to 6 in that
 * order, and each accessor reads or writes one slot with a cast. No slot gets a factory, so every
 * attribute is a plain value. The static instance acts as the factory that turns incoming STRUCTs
 * into new DmPredicate objects, for DmPredicates and DmPredicateRef among others.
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

public class DmPredicate implements ORAData, ORADataFactory {

  public final static String _SQL_NAME = "SYS.DM_PREDICATE";
  public final static int _SQL_TYPECODE = OracleTypes.STRUCT;

  protected MutableStruct _struct;

  /**
   * Seven SQL type codes, one per slot. Their order must match the accessor indexes 0 to 6.
   */
  protected static int[] _sqlType = { 12, 12, 1, 2, 12, 2, 2 };
  /**
   * Every entry is left null, because no attribute needs a nested converter.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[7];

  /**
   * Built after _sqlType and _factory because static fields initialize top to bottom; placed
   * earlier, its struct would get null arrays.
   */
  protected static final DmPredicate _DmPredicateFactory = new DmPredicate();

  public static ORADataFactory getORADataFactory() {
    return _DmPredicateFactory;
  }

  // constructors
  protected void _init_struct(boolean init) {
    // Each instance gets its own value array, but all instances share the type and factory arrays.
    if (init) _struct = new MutableStruct(new Object[7], _sqlType, _factory);
  }

  public DmPredicate() {
    _init_struct(true);
  }

  public DmPredicate(String attributeName, String attributeSubname, String conditionalOperator,
      BigDecimal attributeNumValue, String attributeStrValue, BigDecimal attributeSupport,
      BigDecimal attributeConfidence) throws SQLException {
    // The struct must exist before the setters run, because each setter writes into it.
    _init_struct(true);
    setAttributeName(attributeName);
    setAttributeSubname(attributeSubname);
    setConditionalOperator(conditionalOperator);
    setAttributeNumValue(attributeNumValue);
    setAttributeStrValue(attributeStrValue);
    setAttributeSupport(attributeSupport);
    setAttributeConfidence(attributeConfidence);
  }

  // ORAData interface
  public Datum toDatum(Connection c) throws SQLException {
    return _struct.toDatum(c, _SQL_NAME);
  }

  // ORADataFactory interface
  public ORAData create(Datum d, int sqlType) throws SQLException {
    return create(null, d, sqlType);
  }

  protected ORAData create(DmPredicate o, Datum d, int sqlType) throws SQLException {
    // SQL NULL yields null, not an empty predicate.
    if (d == null) return null;
    if (o == null) o = new DmPredicate();
    // A passed object keeps its identity and only its struct is replaced. With null, a new
    // instance is made, so the shared factory is never modified.
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }

  public String getAttributeName() throws SQLException {
    return (String) _struct.getAttribute(0);
  }

  public void setAttributeName(String attributeName) throws SQLException {
    _struct.setAttribute(0, attributeName);
  }

  public String getAttributeSubname() throws SQLException {
    return (String) _struct.getAttribute(1);
  }

  public void setAttributeSubname(String attributeSubname) throws SQLException {
    _struct.setAttribute(1, attributeSubname);
  }

  public String getConditionalOperator() throws SQLException {
    return (String) _struct.getAttribute(2);
  }

  public void setConditionalOperator(String conditionalOperator) throws SQLException {
    _struct.setAttribute(2, conditionalOperator);
  }

  public BigDecimal getAttributeNumValue() throws SQLException {
    // If a slot holds a value of another type, this cast fails with a ClassCastException.
    return (BigDecimal) _struct.getAttribute(3);
  }

  public void setAttributeNumValue(BigDecimal attributeNumValue) throws SQLException {
    _struct.setAttribute(3, attributeNumValue);
  }

  public String getAttributeStrValue() throws SQLException {
    return (String) _struct.getAttribute(4);
  }

  public void setAttributeStrValue(String attributeStrValue) throws SQLException {
    _struct.setAttribute(4, attributeStrValue);
  }

  public BigDecimal getAttributeSupport() throws SQLException {
    return (BigDecimal) _struct.getAttribute(5);
  }

  public void setAttributeSupport(BigDecimal attributeSupport) throws SQLException {
    _struct.setAttribute(5, attributeSupport);
  }

  public BigDecimal getAttributeConfidence() throws SQLException {
    return (BigDecimal) _struct.getAttribute(6);
  }

  public void setAttributeConfidence(BigDecimal attributeConfidence) throws SQLException {
    _struct.setAttribute(6, attributeConfidence);
  }

}
