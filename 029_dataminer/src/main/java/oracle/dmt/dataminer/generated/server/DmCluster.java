/*
 * Maps the database object type SYS.DM_CLUSTER to a Java object whose eleven attributes sit by
 * position in a MutableStruct. The static _sqlType and _factory tables use the same positions as
 * the getters and setters, and they tell the struct how to convert each slot. Slots 6 to 10 hold
 * nested mapped objects, each converted by that class's own factory. A shared prototype instance
 * serves as the factory: create wraps a STRUCT read from the driver, and toDatum turns the current
 * attribute values back into a STRUCT of the named SQL type for a given connection.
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

public class  DmCluster  implements ORAData, ORADataFactory
{
  /**
   * This SQL type name is passed to toDatum so that the driver builds a value of exactly this
   * object type.
   */
  public static final String _SQL_NAME = "SYS.DM_CLUSTER";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  /**
   * Holds every attribute value. create replaces the whole struct, so nothing from an earlier
   * wrapped value survives.
   */
  protected MutableStruct _struct;

  /**
   * Holds one type code per attribute, in attribute order. Position i must agree with the cast in
   * the getter for attribute i; for example, position 1 goes with the String clusterId.
   */
  protected static int[] _sqlType =
  {
    2, 12, 2, 2, 2, 2, 2003, 2003, 2003, 2003, 2002
  };
  /**
   * Holds factories only for attributes that are themselves mapped objects. Slots 0 to 5 stay null
   * because they hold plain values, and the array length must equal the attribute count.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[11];

   /**
    * Runs when the class loads, so using DmCluster also loads the five nested mapped classes it
    * names.
    */
   static
  {
    _factory[6] = oracle.dmt.dataminer.generated.server.DmPredicates.getORADataFactory();
    _factory[7] = oracle.dmt.dataminer.generated.server.DmChildren.getORADataFactory();
    _factory[8] = oracle.dmt.dataminer.generated.server.DmCentroids.getORADataFactory();
    _factory[9] = oracle.dmt.dataminer.generated.server.DmHistograms.getORADataFactory();
    _factory[10] = oracle.dmt.dataminer.generated.server.DmRule.getORADataFactory();
  }
  
  /**
   * This prototype is returned by getORADataFactory. It is declared after the static tables
   * because static initializers run in text order, and this constructor's call to _init_struct
   * reads both _sqlType and _factory.
   */
  protected static final DmCluster _DmClusterFactory = new DmCluster();

  public static ORADataFactory getORADataFactory()
  { return _DmClusterFactory; }

  /**
   * Builds a fresh empty struct only when init is true; a false argument leaves _struct as it is.
   */
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[11], _sqlType, _factory); }

  public DmCluster()
  { _init_struct(true);
  }

  /**
   * Sets each attribute through its setter in index order, and any SQLException from a setter
   * propagates to the caller.
   */
  public DmCluster(java.math.BigDecimal id, String clusterId, java.math.BigDecimal recordCount, java.math.BigDecimal parent, java.math.BigDecimal treeLevel, java.math.BigDecimal dispersion, oracle.dmt.dataminer.generated.server.DmPredicates splitPredicate, oracle.dmt.dataminer.generated.server.DmChildren child, oracle.dmt.dataminer.generated.server.DmCentroids centroid, oracle.dmt.dataminer.generated.server.DmHistograms histogram, oracle.dmt.dataminer.generated.server.DmRule rule) throws java.sql.SQLException
  { _init_struct(true);
    setId(id);
    setClusterId(clusterId);
    setRecordCount(recordCount);
    setParent(parent);
    setTreeLevel(treeLevel);
    setDispersion(dispersion);
    setSplitPredicate(splitPredicate);
    setChild(child);
    setCentroid(centroid);
    setHistogram(histogram);
    setRule(rule);
  }

  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  { return _struct.toDatum(c, _SQL_NAME); }

  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { return create(null, d, sqlType); }
  /**
   * A null datum returns null rather than an empty object, so a SQL NULL maps to Java null. When o
   * is given, its struct is replaced in place. The public create always passes null, so each call
   * gives a new instance and sqlType is never consulted. A datum that is not a STRUCT fails the
   * cast.
   */
  protected ORAData create(DmCluster o, Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    if (o == null) o = new DmCluster();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }

  public java.math.BigDecimal getId() throws SQLException
  { return (java.math.BigDecimal) _struct.getAttribute(0); }

  public void setId(java.math.BigDecimal id) throws SQLException
  { _struct.setAttribute(0, id); }

  public String getClusterId() throws SQLException
  { return (String) _struct.getAttribute(1); }

  public void setClusterId(String clusterId) throws SQLException
  { _struct.setAttribute(1, clusterId); }

  public java.math.BigDecimal getRecordCount() throws SQLException
  { return (java.math.BigDecimal) _struct.getAttribute(2); }

  public void setRecordCount(java.math.BigDecimal recordCount) throws SQLException
  { _struct.setAttribute(2, recordCount); }

  public java.math.BigDecimal getParent() throws SQLException
  { return (java.math.BigDecimal) _struct.getAttribute(3); }

  public void setParent(java.math.BigDecimal parent) throws SQLException
  { _struct.setAttribute(3, parent); }

  public java.math.BigDecimal getTreeLevel() throws SQLException
  { return (java.math.BigDecimal) _struct.getAttribute(4); }

  public void setTreeLevel(java.math.BigDecimal treeLevel) throws SQLException
  { _struct.setAttribute(4, treeLevel); }

  public java.math.BigDecimal getDispersion() throws SQLException
  { return (java.math.BigDecimal) _struct.getAttribute(5); }

  public void setDispersion(java.math.BigDecimal dispersion) throws SQLException
  { _struct.setAttribute(5, dispersion); }

  /**
   * The cast here relies on the DmPredicates factory registered at index 6 of _factory.
   */
  public oracle.dmt.dataminer.generated.server.DmPredicates getSplitPredicate() throws SQLException
  { return (oracle.dmt.dataminer.generated.server.DmPredicates) _struct.getAttribute(6); }

  public void setSplitPredicate(oracle.dmt.dataminer.generated.server.DmPredicates splitPredicate) throws SQLException
  { _struct.setAttribute(6, splitPredicate); }

  public oracle.dmt.dataminer.generated.server.DmChildren getChild() throws SQLException
  { return (oracle.dmt.dataminer.generated.server.DmChildren) _struct.getAttribute(7); }

  public void setChild(oracle.dmt.dataminer.generated.server.DmChildren child) throws SQLException
  { _struct.setAttribute(7, child); }

  public oracle.dmt.dataminer.generated.server.DmCentroids getCentroid() throws SQLException
  { return (oracle.dmt.dataminer.generated.server.DmCentroids) _struct.getAttribute(8); }

  public void setCentroid(oracle.dmt.dataminer.generated.server.DmCentroids centroid) throws SQLException
  { _struct.setAttribute(8, centroid); }

  public oracle.dmt.dataminer.generated.server.DmHistograms getHistogram() throws SQLException
  { return (oracle.dmt.dataminer.generated.server.DmHistograms) _struct.getAttribute(9); }

  public void setHistogram(oracle.dmt.dataminer.generated.server.DmHistograms histogram) throws SQLException
  { _struct.setAttribute(9, histogram); }

  public oracle.dmt.dataminer.generated.server.DmRule getRule() throws SQLException
  { return (oracle.dmt.dataminer.generated.server.DmRule) _struct.getAttribute(10); }

  public void setRule(oracle.dmt.dataminer.generated.server.DmRule rule) throws SQLException
  { _struct.setAttribute(10, rule); }

}
