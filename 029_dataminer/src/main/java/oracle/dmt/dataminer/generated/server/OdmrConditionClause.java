/*
 * Maps the database object type ODMRSYS.ODMR_CONDITION_CLAUSE to a Java object with six
 * attributes: a condition operator, a numeric left operand id, an operand operator, a right
 * operand type and two right operand values. Values live in a MutableStruct whose slots follow the
 * _sqlType order. Each getter or setter reads or writes one fixed slot by index. The static
 * instance acts as the factory that turns a fetched STRUCT into an instance, and toDatum converts
 * the struct back under the type's SQL name.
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

public class OdmrConditionClause implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_CONDITION_CLAUSE";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  protected MutableStruct _struct;

  /**
   * Slot order must match the indices the accessors use: 0, 2, 4 and 5 are text, 1 is NUMBER and
   * is read back as BigDecimal, 3 is CHAR. One array is shared by every instance.
   */
  protected static int[] _sqlType =  { OracleTypes.VARCHAR, OracleTypes.NUMBER, OracleTypes.VARCHAR, OracleTypes.CHAR, OracleTypes.VARCHAR, OracleTypes.VARCHAR };
  /**
   * All six entries stay null, so no attribute is built through a nested factory.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[6];
  /**
   * Must stay below _sqlType and _factory, because Java runs static initialisers in text order and
   * this constructor reads both; placed above them, it would build its struct from null arrays.
   */
  protected static final OdmrConditionClause _OdmrConditionClauseFactory = new OdmrConditionClause();

  public static ORADataFactory getORADataFactory()
  { return _OdmrConditionClauseFactory; }
  /* constructor */
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[6], _sqlType, _factory); }
  /**
   * Every public constructor calls _init_struct(true) first, giving six empty slots; a call with
   * false would leave _struct null.
   */
  public OdmrConditionClause()
  { _init_struct(true); }
  public OdmrConditionClause(String conditionOp, BigDecimal leftOperandId, String operandOp, String rightOperandType, String rightOperandValue1, String rightOperandValue2) throws SQLException
  { _init_struct(true);
    // Each setter needs the struct that _init_struct has just created.
    setConditionOp(conditionOp);
    setLeftOperandId(leftOperandId);
    setOperandOp(operandOp);
    setRightOperandType(rightOperandType);
    setRightOperandValue1(rightOperandValue1);
    setRightOperandValue2(rightOperandValue2);
  }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  { return _struct.toDatum(c, _SQL_NAME); }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { return create(null, d, sqlType); }
  /**
   * Lets a caller pass an existing instance o to refill. The public create passes null, so that
   * path always returns a fresh object. The sqlType argument is not read. A null datum gives null,
   * and a non-STRUCT datum fails the cast.
   */
  protected ORAData create(OdmrConditionClause o, Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    if (o == null) o = new OdmrConditionClause();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }
  /* accessor methods */
  public String getConditionOp() throws SQLException
  { return (String) _struct.getAttribute(0); }

  public void setConditionOp(String conditionOp) throws SQLException
  { _struct.setAttribute(0, conditionOp); }

  /**
   * The BigDecimal cast matches the NUMBER entry at slot 1.
   */
  public BigDecimal getLeftOperandId() throws SQLException
  { return (BigDecimal) _struct.getAttribute(1); }

  public void setLeftOperandId(BigDecimal leftOperandId) throws SQLException
  { _struct.setAttribute(1, leftOperandId); }

  public String getOperandOp() throws SQLException
  { return (String) _struct.getAttribute(2); }

  public void setOperandOp(String operandOp) throws SQLException
  { _struct.setAttribute(2, operandOp); }

  /**
   * Slot 3 is declared CHAR but is still read and written as a String.
   */
  public String getRightOperandType() throws SQLException
  { return (String) _struct.getAttribute(3); }

  public void setRightOperandType(String rightOperandType) throws SQLException
  { _struct.setAttribute(3, rightOperandType); }

  public String getRightOperandValue1() throws SQLException
  { return (String) _struct.getAttribute(4); }

  public void setRightOperandValue1(String rightOperandValue1) throws SQLException
  { _struct.setAttribute(4, rightOperandValue1); }

  public String getRightOperandValue2() throws SQLException
  { return (String) _struct.getAttribute(5); }

  public void setRightOperandValue2(String rightOperandValue2) throws SQLException
  { _struct.setAttribute(5, rightOperandValue2); }

}
