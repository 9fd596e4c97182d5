/*
 * Maps the database object type SYS.DM_RULE onto a Java object. It holds a rule id, antecedent and
 * consequent predicate lists, rule support, confidence and lift, the support of each side, and an
 * item count. Nine positional slots in a MutableStruct hold the values, and the accessors index
 * them 0 to 8 in that order. Slots 1 and 2 carry DmPredicates factories, so both lists come back
 * as DmPredicates, whose elements in turn become DmPredicate objects. The static instance is the
 * factory that turns each incoming STRUCT into a new DmRule.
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

public class DmRule implements ORAData, ORADataFactory {

  public final static String _SQL_NAME = "SYS.DM_RULE";
  public final static int _SQL_TYPECODE = OracleTypes.STRUCT;

  protected MutableStruct _struct;

  /**
   * Nine type codes, one per slot and in accessor order. The equal codes at positions 1 and 2
   * belong to the two slots that get factories below.
   */
  protected static int[] _sqlType = { 4, 2003, 2003, 2, 2, 2, 2, 2, 4 };
  /**
   * Shared by all instances. Only entries 1 and 2 are filled; the rest stay null and those slots
   * hold plain values.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[9];

  static {
    // Antecedent and consequent both hold predicate lists, so they share the same DmPredicates
    // factory.
    _factory[1] = DmPredicates.getORADataFactory();
    _factory[2] = DmPredicates.getORADataFactory();
  }

  /**
   * Must follow the static block. Static fields initialize top to bottom, so the factory
   * instance's struct then sees both predicate factories.
   */
  protected static final DmRule _DmRuleFactory = new DmRule();

  public static ORADataFactory getORADataFactory() {
    return _DmRuleFactory;
  }

  // constructors
  protected void _init_struct(boolean init) {
    // With false, _struct is left null and every accessor fails until create assigns one.
    if (init) _struct = new MutableStruct(new Object[9], _sqlType, _factory);
  }

  public DmRule() {
    _init_struct(true);
  }

  public DmRule(Integer ruleId, DmPredicates antecedent, DmPredicates consequent,
      BigDecimal ruleSupport, BigDecimal ruleConfidence, BigDecimal ruleLift,
      BigDecimal antecedentSupport, BigDecimal consequentSupport, Integer numberOfItems)
      throws SQLException {
    // The struct is created first, then the setters fill slots 0 to 8 in order.
    _init_struct(true);
    setRuleId(ruleId);
    setAntecedent(antecedent);
    setConsequent(consequent);
    setRuleSupport(ruleSupport);
    setRuleConfidence(ruleConfidence);
    setRuleLift(ruleLift);
    setAntecedentSupport(antecedentSupport);
    setConsequentSupport(consequentSupport);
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

  protected ORAData create(DmRule o, Datum d, int sqlType) throws SQLException {
    // SQL NULL maps to a null rule.
    if (d == null) return null;
    if (o == null) o = new DmRule();
    // A given object keeps its identity and only its struct changes. With null, a fresh DmRule is
    // made, so the shared factory is not modified.
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }

  public Integer getRuleId() throws SQLException {
    return (Integer) _struct.getAttribute(0);
  }

  public void setRuleId(Integer ruleId) throws SQLException {
    _struct.setAttribute(0, ruleId);
  }

  public DmPredicates getAntecedent() throws SQLException {
    // Returns the DmPredicates built by the slot-1 factory; a null attribute comes back as null.
    return (DmPredicates) _struct.getAttribute(1);
  }

  public void setAntecedent(DmPredicates antecedent) throws SQLException {
    _struct.setAttribute(1, antecedent);
  }

  public DmPredicates getConsequent() throws SQLException {
    // Slot 2 is converted by the same DmPredicates factory as the antecedent.
    return (DmPredicates) _struct.getAttribute(2);
  }

  public void setConsequent(DmPredicates consequent) throws SQLException {
    _struct.setAttribute(2, consequent);
  }

  public BigDecimal getRuleSupport() throws SQLException {
    return (BigDecimal) _struct.getAttribute(3);
  }

  public void setRuleSupport(BigDecimal ruleSupport) throws SQLException {
    _struct.setAttribute(3, ruleSupport);
  }

  public BigDecimal getRuleConfidence() throws SQLException {
    return (BigDecimal) _struct.getAttribute(4);
  }

  public void setRuleConfidence(BigDecimal ruleConfidence) throws SQLException {
    _struct.setAttribute(4, ruleConfidence);
  }

  public BigDecimal getRuleLift() throws SQLException {
    return (BigDecimal) _struct.getAttribute(5);
  }

  public void setRuleLift(BigDecimal ruleLift) throws SQLException {
    _struct.setAttribute(5, ruleLift);
  }

  public BigDecimal getAntecedentSupport() throws SQLException {
    return (BigDecimal) _struct.getAttribute(6);
  }

  public void setAntecedentSupport(BigDecimal antecedentSupport) throws SQLException {
    _struct.setAttribute(6, antecedentSupport);
  }

  public BigDecimal getConsequentSupport() throws SQLException {
    return (BigDecimal) _struct.getAttribute(7);
  }

  public void setConsequentSupport(BigDecimal consequentSupport) throws SQLException {
    _struct.setAttribute(7, consequentSupport);
  }

  public Integer getNumberOfItems() throws SQLException {
    // Read as Integer here, while DmItemset reads its item count as BigDecimal. The cast must
    // match the value the struct produces for slot 8.
    return (Integer) _struct.getAttribute(8);
  }

  public void setNumberOfItems(Integer numberOfItems) throws SQLException {
    _struct.setAttribute(8, numberOfItems);
  }

}
