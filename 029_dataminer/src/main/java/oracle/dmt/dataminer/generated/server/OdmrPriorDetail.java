/*
 * Maps the database object type ODMRSYS.ODMR_PRIOR_DETAIL to a Java object with three attributes
 * held by position in a MutableStruct: position 0 is read as a String, positions 1 and 2 as
 * BigDecimal. Instances are built in Java through the constructors, or from a fetched STRUCT
 * through create, and toDatum converts them back. OdmrPrior uses this factory for its collection
 * elements, and OdmrPriorDetailRef uses it for referenced values.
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

public class OdmrPriorDetail implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_PRIOR_DETAIL";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  protected MutableStruct _struct;

  /**
   * Static fields initialize in textual order, so these two arrays must stay above the singleton
   * below, whose constructor already passes them to MutableStruct.
   */
  protected static int[] _sqlType =
            {
              12,2,2
            };
  /**
   * All three entries stay null, so no attribute gets its own factory.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[3];
  protected static final OdmrPriorDetail _OdmrPriorDetailFactory = new OdmrPriorDetail();

  public static ORADataFactory getORADataFactory()
  { return _OdmrPriorDetailFactory; }
  /* constructor */
  protected void _init_struct(boolean init)
  {
    if (init) _struct = new MutableStruct(new Object[3], _sqlType, _factory);
  }

  public OdmrPriorDetail()
  {
    _init_struct(true);
  }

  public OdmrPriorDetail(String targetValueStr, BigDecimal targetValueNum, BigDecimal priorProb) throws SQLException
  {
    _init_struct(true);
    setTargetValueStr(targetValueStr);
    setTargetValueNum(targetValueNum);
    setPriorProb(priorProb);
  }

  /* ORAData interface */
  public Datum toDatum(Connection connection) throws SQLException
  {
    return _struct.toDatum(connection, _SQL_NAME);
  }

  /* ORADataFactory interface */
  public ORAData create(Datum datum, int sqlType) throws SQLException
  {
    return create(null, datum, sqlType);
  }

  /**
   * A non-null detail has its struct replaced in place instead of a new object being made; a null
   * datum still returns null, and sqlType is not used.
   */
  protected ORAData create(OdmrPriorDetail detail, Datum datum, int sqlType) throws SQLException
  {
    if (datum == null) return null;
    if (detail == null) detail = new OdmrPriorDetail();
    detail._struct = new MutableStruct((STRUCT) datum, _sqlType, _factory);
    return detail;
  }

  /* accessor methods */
  public String getTargetValueStr() throws SQLException
  {
    return (String) _struct.getAttribute(0);
  }

  public void setTargetValueStr(String targetValueStr) throws SQLException
  {
    _struct.setAttribute(0, targetValueStr);
  }

  public BigDecimal getTargetValueNum() throws SQLException
  {
    return (BigDecimal) _struct.getAttribute(1);
  }

  public void setTargetValueNum(BigDecimal targetValueNum) throws SQLException
  {
    _struct.setAttribute(1, targetValueNum);
  }

  public BigDecimal getPriorProb() throws SQLException
  {
    return (BigDecimal) _struct.getAttribute(2);
  }

  public void setPriorProb(BigDecimal priorProb) throws SQLException
  {
    _struct.setAttribute(2, priorProb);
  }

}
