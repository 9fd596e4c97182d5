/*
 * Maps the database object type ODMRSYS.ODMR_COST_MATRIX_DETAIL to a Java object with five
 * attributes. The attributes are an actual target value and a predicted target value, each held in
 * string and numeric form, plus a cost. Values sit in a MutableStruct whose slots follow the
 * _sqlType order, and each accessor touches one fixed slot. The static instance serves as the
 * factory that wraps a fetched STRUCT, and toDatum converts the struct back under the type's SQL
 * name.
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

public class OdmrCostMatrixDetail implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_COST_MATRIX_DETAIL";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  protected MutableStruct _struct;

  /**
   * Slot order must match the accessor indices: 0 and 2 are text, 1, 3 and 4 are NUMBER and come
   * back as BigDecimal. All instances share this array.
   */
  protected static int[] _sqlType =  { OracleTypes.VARCHAR, OracleTypes.NUMBER, OracleTypes.VARCHAR, OracleTypes.NUMBER, OracleTypes.NUMBER };
  /**
   * All five entries remain null, so no attribute goes through a nested factory.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[5];
  /**
   * Has to follow _sqlType and _factory, because static initialisers run in text order and this
   * constructor reads both; placed earlier, it would see nulls.
   */
  protected static final OdmrCostMatrixDetail _OdmrCostMatrixDetailFactory = new OdmrCostMatrixDetail();

  public static ORADataFactory getORADataFactory()
  { return _OdmrCostMatrixDetailFactory; }
  /* constructor */
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[5], _sqlType, _factory); }
  /**
   * Both public constructors call _init_struct(true) first to get five empty slots; false would
   * leave _struct null.
   */
  public OdmrCostMatrixDetail()
  { _init_struct(true); }
  public OdmrCostMatrixDetail(String actualTargetStrValue, BigDecimal actualTargetNumValue, String predictTargetStrValue, BigDecimal predictTargetNumValue, BigDecimal cost) throws SQLException
  { _init_struct(true);
    // The setters rely on the struct created by the call just before.
    setActualTargetStrValue(actualTargetStrValue);
    setActualTargetNumValue(actualTargetNumValue);
    setPredictTargetStrValue(predictTargetStrValue);
    setPredictTargetNumValue(predictTargetNumValue);
    setCost(cost);
  }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  { return _struct.toDatum(c, _SQL_NAME); }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { return create(null, d, sqlType); }
  /**
   * Refills a supplied instance o, or a new one when o is null, which is always the case through
   * the public create. sqlType goes unused. A null datum yields null, and a non-STRUCT datum fails
   * the cast.
   */
  protected ORAData create(OdmrCostMatrixDetail o, Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    if (o == null) o = new OdmrCostMatrixDetail();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }
  /* accessor methods */
  public String getActualTargetStrValue() throws SQLException
  { return (String) _struct.getAttribute(0); }

  public void setActualTargetStrValue(String actualTargetStrValue) throws SQLException
  { _struct.setAttribute(0, actualTargetStrValue); }

  /**
   * The BigDecimal cast relies on slot 1 being NUMBER; slots 3 and 4 follow the same rule.
   */
  public BigDecimal getActualTargetNumValue() throws SQLException
  { return (BigDecimal) _struct.getAttribute(1); }

  public void setActualTargetNumValue(BigDecimal actualTargetNumValue) throws SQLException
  { _struct.setAttribute(1, actualTargetNumValue); }

  public String getPredictTargetStrValue() throws SQLException
  { return (String) _struct.getAttribute(2); }

  public void setPredictTargetStrValue(String predictTargetStrValue) throws SQLException
  { _struct.setAttribute(2, predictTargetStrValue); }

  public BigDecimal getPredictTargetNumValue() throws SQLException
  { return (BigDecimal) _struct.getAttribute(3); }

  public void setPredictTargetNumValue(BigDecimal predictTargetNumValue) throws SQLException
  { _struct.setAttribute(3, predictTargetNumValue); }

  /**
   * Slot 4 is the last of the five.
   */
  public BigDecimal getCost() throws SQLException
  { return (BigDecimal) _struct.getAttribute(4); }

  public void setCost(BigDecimal cost) throws SQLException
  { _struct.setAttribute(4, cost); }

}
