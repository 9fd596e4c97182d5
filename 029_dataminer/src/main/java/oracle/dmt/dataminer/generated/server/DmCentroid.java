/*
 * Maps a five-attribute database object to Java: attribute name and subname, mean, mode value and
 * variance, held in one MutableStruct with no nested factories. The constructors start from an
 * empty struct and fill it through the setters. create wraps a STRUCT read from the database, and
 * toDatum turns it back into a database value named by _SQL_NAME. DmCentroids uses the static
 * factory to turn each collection element into a DmCentroid.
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

/**
 ** A value class for sys.dm_centroid
 **/
public class DmCentroid implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.DM_CENTROID";
  public static final int    _SQL_TYPECODE = OracleTypes.STRUCT;

  protected MutableStruct    _struct;

  /**
   * One type code per attribute, in accessor index order; the three arrays of size 5, here and in
   * _init_struct, must agree.
   */
  protected static int[]     _sqlType =  { 12, 12, 2, 12, 2 };
  /**
   * All slots are left null because every attribute is read back as a String or BigDecimal, not
   * through a nested factory.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[5];

  /**
   * Must stay below _sqlType and _factory, since its constructor reads both through _init_struct.
   */
  protected static final DmCentroid _DmCentroidFactory = new DmCentroid();
  
  public static ORADataFactory getORADataFactory()
  { return _DmCentroidFactory; }
  /* constructors */
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[5], _sqlType, _factory); }
  public DmCentroid()
  { _init_struct(true); }
  public DmCentroid(String attributeName, String attributeSubname, BigDecimal mean, String modeValue, BigDecimal variance)
          throws SQLException
  { _init_struct(true);
    setAttributeName(attributeName);
    setAttributeSubname(attributeSubname);
    setMean(mean);
    setModeValue(modeValue);
    setVariance(variance);
  }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  { return _struct.toDatum(c, _SQL_NAME); }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { return create(null, d, sqlType);  }
  /**
   * A null datum gives null rather than an empty centroid, and sqlType is not used.
   */
  protected ORAData create(DmCentroid o, Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    if (o == null) o = new DmCentroid();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }
  /* accessor methods */
  public String getAttributeName() throws SQLException
  { return (String) _struct.getAttribute(0); }

  public void setAttributeName(String attributeName) throws SQLException
  { _struct.setAttribute(0, attributeName); }

  public String getAttributeSubname() throws SQLException
  { return (String) _struct.getAttribute(1); }

  public void setAttributeSubname(String attributeSubname) throws SQLException
  { _struct.setAttribute(1, attributeSubname); }

  public BigDecimal getMean() throws SQLException
  { return (BigDecimal) _struct.getAttribute(2); }

  public void setMean(BigDecimal mean) throws SQLException
  { _struct.setAttribute(2, mean); }

  public String getModeValue() throws SQLException
  { return (String) _struct.getAttribute(3); }

  public void setModeValue(String modeValue) throws SQLException
  { _struct.setAttribute(3, modeValue); }

  public BigDecimal getVariance() throws SQLException
  { return (BigDecimal) _struct.getAttribute(4); }

  public void setVariance(BigDecimal variance) throws SQLException
  { _struct.setAttribute(4, variance); }
}
