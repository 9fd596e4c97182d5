/*
 * Maps the database collection type ODMR_RECODE_DEFINITIONS to Java, keeping its elements in one
 * MutableArray whose elements are built through OdmrRecodeDefinition's factory. An instance comes
 * either from a Java array, through the constructor, or from a driver ARRAY, through create.
 * toDatum turns it back into a collection of the named type on the given connection. The accessors
 * read or replace the whole array, a slice starting at an index, or a single element.
 */
package oracle.dmt.dataminer.generated.server;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableArray;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

// ODMR_RECODE_DEFINITIONS
public class OdmrRecodeDefinitions 
  implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_RECODE_DEFINITIONS";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
  MutableArray _array;
  
  private static final OdmrRecodeDefinitions 
    _OdmrRecodeDefinitionsFactory = new OdmrRecodeDefinitions();
  
  public static ORADataFactory getORADataFactory()
  { return _OdmrRecodeDefinitionsFactory; }
  
  /* constructors */
  public OdmrRecodeDefinitions()
  { this((OdmrRecodeDefinition[])null); }
  /**
   * The constructor and create pass the same element type code and the same element factory, so
   * both ways of building the collection handle elements alike.
   */
  public OdmrRecodeDefinitions(OdmrRecodeDefinition[] a)
  { _array = new MutableArray(2002, a, OdmrRecodeDefinition.getORADataFactory()); }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _array.toDatum(c, _SQL_NAME);
  }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    // Creates an empty wrapper and then replaces its array with one built over the driver's ARRAY.
    // A datum that is not an ARRAY fails the cast.
    OdmrRecodeDefinitions a = new OdmrRecodeDefinitions();
    a._array = new MutableArray(2002, (ARRAY) d, OdmrRecodeDefinition.getORADataFactory());
    return a;
  }
  public int length() throws SQLException
  { return _array.length(); }
  
  public int getBaseType() throws SQLException
  { return _array.getBaseType(); }
  public String getBaseTypeName() throws SQLException
  { return _array.getBaseTypeName(); }
  public ArrayDescriptor getDescriptor() throws SQLException
  { return _array.getDescriptor(); }
  /* array accessor methods */
  public OdmrRecodeDefinition[] getArray() throws SQLException
  { 
    // The typed array is sized from length(), so the cast of the result to OdmrRecodeDefinition[]
    // holds.
    return (OdmrRecodeDefinition[]) _array.getObjectArray(
      new OdmrRecodeDefinition[_array.length()]); 
  }
  public OdmrRecodeDefinition[] getArray(long index, int count) throws SQLException
  { 
    // The result is sized by sliceLength(index, count) rather than by count, so the typed array
    // matches the slice that MutableArray fills.
    return (OdmrRecodeDefinition[]) _array.getObjectArray(
       index, new OdmrRecodeDefinition[_array.sliceLength(index, count)]); }
  public void setArray(OdmrRecodeDefinition[] a) throws SQLException
  { _array.setObjectArray(a); }
  public void setArray(OdmrRecodeDefinition[] a, long index) throws SQLException
  { _array.setObjectArray(a, index); }
  public OdmrRecodeDefinition getElement(long index) throws SQLException
  { return (OdmrRecodeDefinition) _array.getObjectElement(index); }
  public void setElement(OdmrRecodeDefinition a, long index) throws SQLException
  { _array.setObjectElement(a, index); }
}
