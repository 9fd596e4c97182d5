/*
 * Maps the object type ODMRSYS.ODMR_BIN_DEFINITION to a Java object with three attributes: a bin
 * name, a string value and a numeric value. They sit in a MutableStruct at indexes 0 to 2, each
 * reached by its own getter and setter. toDatum builds the STRUCT named _SQL_NAME on a connection.
 * create wraps a fetched STRUCT into a new or existing instance.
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

public class OdmrBinDefinition implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_BIN_DEFINITION";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  protected MutableStruct _struct;

  /**
   * JDBC codes per slot: 12 is VARCHAR for the bin name and string value, and 2 is NUMERIC for the
   * number value, in getter index order.
   */
  protected static int[] _sqlType =  { 12,12,2 };
  /**
   * No slot holds a nested object type, so every factory entry stays null.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[3];
  /**
   * Declared after _sqlType and _factory because static fields initialize in textual order and
   * this constructor uses both.
   */
  protected static final OdmrBinDefinition _OdmrBinDefinitionFactory = new OdmrBinDefinition();

  public static ORADataFactory getORADataFactory()
  { return _OdmrBinDefinitionFactory; }
  /* constructor */
  public OdmrBinDefinition()
  {
    _init_struct(true);
  }

  public OdmrBinDefinition(java.lang.String bin_name, java.lang.String str_value,
                  java.math.BigDecimal num_value) throws SQLException
  {
    // The struct is built first so that the setters have slots to write into.
    _init_struct(true);
    setBinName(bin_name);
    setStrValue(str_value);
    setNumValue(num_value);
  }

  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _struct.toDatum(c, _SQL_NAME);
  }

  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException 
  { return create(null, d, sqlType); }

  protected ORAData create(OdmrBinDefinition o, Datum d, int sqlType) throws SQLException 
  {
    if (d == null) return null;
    // A supplied instance is reused and its struct replaced; a null datum returns null before this
    // point.
    if (o == null) o = new OdmrBinDefinition();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }

  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[3], _sqlType, _factory); }

  public java.lang.String getBinName() throws SQLException
  { return (java.lang.String) _struct.getAttribute(0); }

  public void setBinName(java.lang.String bin_name) throws SQLException
  { _struct.setAttribute(0, bin_name); }

  public java.lang.String getStrValue() throws SQLException
  { return (java.lang.String) _struct.getAttribute(1); }

  public void setStrValue(java.lang.String str_value) throws SQLException
  { _struct.setAttribute(1, str_value); }

  public java.math.BigDecimal getNumValue() throws SQLException
  { return (java.math.BigDecimal) _struct.getAttribute(2); }

  public void setNumValue(java.math.BigDecimal num_value) throws SQLException
  { _struct.setAttribute(2, num_value); }
}
