/*
 * Maps SYS.DM_HISTOGRAM_BIN to a Java object with seven positional attributes in a MutableStruct:
 * attribute name and subname, bin id, lower and upper bound, label and count. No attribute is a
 * mapped object, so no entry of _factory is ever set. The shared prototype from getORADataFactory
 * builds instances from driver STRUCTs through create. toDatum turns the current values back into
 * a STRUCT of the named type.
 */
package oracle.dmt.dataminer.generated.server;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public class  DmHistogramBin  implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.DM_HISTOGRAM_BIN";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  protected MutableStruct _struct;

  /**
   * Position i must agree with the cast in the getter for attribute i; for example, position 5
   * goes with the String label.
   */
  protected static int[] _sqlType =
  {
    12, 12, 2, 2, 2, 12, 2
  };
  /**
   * Never filled in, but its length must still equal the seven attributes.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[7];
  
  /**
   * Declared after _sqlType and _factory so that both are set when this constructor calls
   * _init_struct.
   */
  protected static final DmHistogramBin _DmHistogramBinFactory = new DmHistogramBin();

  public static ORADataFactory getORADataFactory()
  { return _DmHistogramBinFactory; }

  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[7], _sqlType, _factory); }

  public DmHistogramBin()
  { _init_struct(true);
  }

  /**
   * The parameter cnt feeds setCount for attribute 6. The setters run in index order, and any
   * SQLException propagates.
   */
  public DmHistogramBin(String attributeName, String attributeSubname, java.math.BigDecimal binId, java.math.BigDecimal lowerBound, java.math.BigDecimal upperBound, String label, java.math.BigDecimal cnt) throws java.sql.SQLException
  { _init_struct(true);
    setAttributeName(attributeName);
    setAttributeSubname(attributeSubname);
    setBinId(binId);
    setLowerBound(lowerBound);
    setUpperBound(upperBound);
    setLabel(label);
    setCount(cnt);
  }

  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  { return _struct.toDatum(c, _SQL_NAME); }

  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { return create(null, d, sqlType); }
  /**
   * A null datum gives null. Otherwise the struct of o, or of a new instance when o is null, is
   * replaced with one wrapping d, and sqlType is not consulted.
   */
  protected ORAData create(DmHistogramBin o, Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    if (o == null) o = new DmHistogramBin();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }

  public String getAttributeName() throws SQLException
  { return (String) _struct.getAttribute(0); }

  public void setAttributeName(String attributeName) throws SQLException
  { _struct.setAttribute(0, attributeName); }

  public String getAttributeSubname() throws SQLException
  { return (String) _struct.getAttribute(1); }

  public void setAttributeSubname(String attributeSubname) throws SQLException
  { _struct.setAttribute(1, attributeSubname); }

  public java.math.BigDecimal getBinId() throws SQLException
  { return (java.math.BigDecimal) _struct.getAttribute(2); }

  public void setBinId(java.math.BigDecimal binId) throws SQLException
  { _struct.setAttribute(2, binId); }

  /**
   * Returns the bound as stored; nothing here checks that the lower bound is at most the upper
   * bound.
   */
  public java.math.BigDecimal getLowerBound() throws SQLException
  { return (java.math.BigDecimal) _struct.getAttribute(3); }

  public void setLowerBound(java.math.BigDecimal lowerBound) throws SQLException
  { _struct.setAttribute(3, lowerBound); }

  public java.math.BigDecimal getUpperBound() throws SQLException
  { return (java.math.BigDecimal) _struct.getAttribute(4); }

  public void setUpperBound(java.math.BigDecimal upperBound) throws SQLException
  { _struct.setAttribute(4, upperBound); }

  public String getLabel() throws SQLException
  { return (String) _struct.getAttribute(5); }

  public void setLabel(String label) throws SQLException
  { _struct.setAttribute(5, label); }

  public java.math.BigDecimal getCount() throws SQLException
  { return (java.math.BigDecimal) _struct.getAttribute(6); }

  public void setCount(java.math.BigDecimal cnt) throws SQLException
  { _struct.setAttribute(6, cnt); }

}
