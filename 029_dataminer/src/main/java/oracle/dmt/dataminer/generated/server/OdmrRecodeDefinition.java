/*
 * Maps the twelve-attribute database object type named in _SQL_NAME to a Java object that the
 * Oracle JDBC driver can read and write. All state sits in one MutableStruct, addressed by
 * attribute index 0 to 11; each getter casts its slot to String or BigDecimal, and each setter
 * writes that slot back. A value read from the database enters through create, which wraps the
 * driver's STRUCT, and leaves through toDatum, which builds a STRUCT of the named type on a given
 * connection. The static instance returned by getORADataFactory is the factory that
 * OdmrRecodeDefinitions and OdmrRecodeDefinitionRef use to build elements and values.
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

public class OdmrRecodeDefinition 
  implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_RECODE_DEFINITION";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
  protected MutableStruct _struct;
  /**
   * Holds one SQL type code per attribute, in attribute order. Slots coded 12 are read back as
   * String and slots coded 2 as BigDecimal. Adding or reordering an attribute means changing this
   * array, the two length-12 arrays and the getter and setter indexes together.
   */
  protected static int[] _sqlType = { 12,2,12,12,12,12,12,12,2,2,2,2 };
  /**
   * The entries stay null because every attribute is a plain String or BigDecimal, so no nested
   * factory is needed.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[12];
  /**
   * This field is declared after _sqlType and _factory because static fields initialize in textual
   * order and this constructor call reads both. If it were moved above them, the factory's
   * MutableStruct would be built with null arrays.
   */
  protected static final OdmrRecodeDefinition _OdmrRecodeDefinitionFactory = new OdmrRecodeDefinition();
  
  public static ORADataFactory getORADataFactory()
  { return _OdmrRecodeDefinitionFactory; }
  /* constructor */
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[12], _sqlType, _factory); }
  public OdmrRecodeDefinition()
  { _init_struct(true); }
  public OdmrRecodeDefinition(String recodeType, BigDecimal recodeSeq,
                              String sourceValDataType, String replaceValDataType,
                              String strValue, String strRangeMinVal,
                              String strRangeMaxVal, String strReplaceValue,
                              BigDecimal numValue, BigDecimal numRangeMinVal,
                              BigDecimal numRangeMaxVal, BigDecimal numReplaceValue) throws SQLException
  { 
    // This call must run before the setters, which write into _struct.
    _init_struct(true);
    setRecodeType(recodeType);
    setRecodeSeq(recodeSeq);
    setSourceValDataType(sourceValDataType);
    setReplaceValDataType(replaceValDataType);
    setStrValue(strValue);
    setStrRangeMinVal(strRangeMinVal);
    setStrRangeMaxVal(strRangeMaxVal);
    setStrReplaceValue(strReplaceValue);
    setNumValue(numValue);
    setNumRangeMinVal(numRangeMinVal);
    setNumRangeMaxVal(numRangeMaxVal);
    setNumReplaceValue(numReplaceValue);
  }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  { return _struct.toDatum(c, _SQL_NAME); }
  /* ORADataFactory interface */
  public ORAData create( Datum d, int sqlType ) throws SQLException
  { return create(null, d, sqlType); }
  /**
   * When o is given, it is reused and its whole struct is replaced, so earlier attribute values
   * are dropped; the public create passes null to get a fresh object. A null datum yields null
   * rather than an empty object, and a datum that is not a STRUCT fails the cast with
   * ClassCastException. The sqlType argument is not used.
   */
  protected ORAData create(OdmrRecodeDefinition o, Datum d, int sqlType) throws SQLException
  { 
    if (d == null) return null;
    if (o == null) o = new OdmrRecodeDefinition();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o; }
  /* accessor methods */
  public String getRecodeType() throws SQLException
  { return (String) _struct.getAttribute(0); }
  /**
   * The index passed to setAttribute must match this attribute's position in _sqlType and in the
   * getter.
   */
  public void setRecodeType( String recodeType ) throws SQLException
  { _struct.setAttribute(0, recodeType); }
  public BigDecimal getRecodeSeq() throws SQLException
  { return (BigDecimal) _struct.getAttribute(1); }
  public void setRecodeSeq( BigDecimal recodeSeq ) throws SQLException
  { _struct.setAttribute(1, recodeSeq); }
  public String getSourceValDataType() throws SQLException
  { return (String) _struct.getAttribute(2); }
  public void setSourceValDataType( String sourceValDataType ) throws SQLException
  { _struct.setAttribute(2, sourceValDataType); }
  public String getReplaceValDataType() throws SQLException
  { return (String) _struct.getAttribute(3); }
  public void setReplaceValDataType( String replaceValDataType ) throws SQLException
  { _struct.setAttribute(3, replaceValDataType); }
  public String getStrValue() throws SQLException
  { return (String) _struct.getAttribute(4); }
  public void setStrValue( String strValue ) throws SQLException
  { _struct.setAttribute(4, strValue); }
  public String getStrRangeMinVal() throws SQLException
  { return (String) _struct.getAttribute(5); }
  public void setStrRangeMinVal( String strRangeMinVal ) throws SQLException
  { _struct.setAttribute(5, strRangeMinVal); }
  public String getStrRangeMaxVal() throws SQLException
  { return (String) _struct.getAttribute(6); }
  public void setStrRangeMaxVal( String strRangeMaxVal ) throws SQLException
  { _struct.setAttribute(6, strRangeMaxVal); }
  public String getStrReplaceValue() throws SQLException
  { return (String) _struct.getAttribute(7); }
  public void setStrReplaceValue( String strReplaceValue ) throws SQLException
  { _struct.setAttribute(7, strReplaceValue); }
  public BigDecimal getNumValue() throws SQLException
  { return (BigDecimal) _struct.getAttribute(8); }
  public void setNumValue( BigDecimal numValue ) throws SQLException
  { _struct.setAttribute(8, numValue); }
  public BigDecimal getNumRangeMinVal() throws SQLException
  { return (BigDecimal) _struct.getAttribute(9); }
  public void setNumRangeMinVal( BigDecimal numRangeMinVal ) throws SQLException
  { _struct.setAttribute(9, numRangeMinVal); }
  public BigDecimal getNumRangeMaxVal() throws SQLException
  { return (BigDecimal) _struct.getAttribute(10); }
  public void setNumRangeMaxVal( BigDecimal numRangeMaxVal ) throws SQLException
  { _struct.setAttribute(10, numRangeMaxVal); }
  public BigDecimal getNumReplaceValue() throws SQLException
  { return (BigDecimal) _struct.getAttribute(11); }
  public void setNumReplaceValue( BigDecimal numReplaceValue ) throws SQLException
  { _struct.setAttribute(11, numReplaceValue); }
}
