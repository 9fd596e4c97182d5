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

/**
 * Java view of the SYS.DM_RULES collection, whose elements are built and converted by the DmRule
 * factory.
 */
public class DmRules implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.DM_RULES";

  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  /**
   * A ORADataFactory object that can be used to create Java objects of type DmRules for use in SQLinput streams
   */
  private static final DmRules _DmRulesFactory = new DmRules();

  /**
   * Retrieves a factory for the DmRules type for use when reading the type from a SQLInput stream
   * @return a factory for creating DmRules objects
   */
  public static ORADataFactory getORADataFactory()
  {
    return _DmRulesFactory;
  }

  /**
   * Default constructor of type DmRules
   * Calls this((DmRule[]) null);
   */
  public DmRules()
  {
    this((DmRule[]) null);
  }

  /**
   * Create a new DmRules initialized to the passed in contents
   * @param contents the values to use to initialize the object
   */
  public DmRules(DmRule[] contents)
  {
    // 2002 is the java.sql.Types code for STRUCT, the element type; a null contents array gives an
    // empty, unset collection.
    _array = new MutableArray(2002, contents, DmRule.getORADataFactory());
  }

  /**
   * method toDatum
   * converts this DmRules to a Datum
   * @param connection
   * @throws SQLException
   * @return Datum
   */
  public  Datum toDatum(Connection connection) throws SQLException
  {
    // The collection type name must match the database type exactly, or the driver cannot build
    // the ARRAY.
    return _array.toDatum(connection, _SQL_NAME);
  }

  /**
   * method create
   * factory method create new object
   * @param opaqueDescriptor
   * @param typeCode
   * @throws SQLException
   * @return ORAData
   */
  public  ORAData create(Datum opaqueDescriptor, int typeCode) throws SQLException
  {
    if (opaqueDescriptor == null) return null;
    // The default constructor builds a throwaway empty array, which the next line replaces with
    // one wrapping the fetched ARRAY.
    DmRules result = new DmRules();
    result._array = new MutableArray(2002, (ARRAY) opaqueDescriptor, DmRule.getORADataFactory());
    return result;
  }

  /**
   * method length
   * getter method get size of array
   * @throws SQLException
   * @return int
   */
  public int length() throws SQLException
  {
    return _array.length();
  }

  /**
   * getter method get base type
   * @throws SQLException
   * @return int
   */
  public  int getBaseType() throws SQLException
  {
    return _array.getBaseType();
  }

  /**
   * getter method get base type name
   * @throws SQLException
   * @return String
   */
  public  String getBaseTypeName() throws SQLException
  {
    return _array.getBaseTypeName();
  }

  /**
   * getter method get descriptor
   * @throws SQLException
   * @return ArrayDescriptor
   */
  public  ArrayDescriptor getDescriptor() throws SQLException
  {
    return _array.getDescriptor();
  }

  /**
   * Getter method to retrieve the referenced array
   * @throws SQLException if the retrieval fails
   * @returns the referenced array as an array of DmRule
   */
  public DmRule[] getArray() throws SQLException
  {
    // The result array is sized from length() first, so the copy holds every element in order.
    return (DmRule[])_array.getObjectArray(new DmRule[_array.length()]);
  }

  /**
   * Getter method to retrieve the previously selected subarray
   * @throws SQLException if the retrieval fails
   * @returns the referenced subarray as an array of DmRule
   */
  public DmRule[] getArray(long index, int count) throws SQLException
  {
    // The index is the collection's own index, and sliceLength trims count so the slice stays
    // within the collection.
    return (DmRule[])_array.getObjectArray(index, new DmRule[_array.sliceLength(index,count)]);
  }

  /**
   * Setter method to set the referenced object to the passed in java array
   * @param a the new DmRule[] to referenced object
   */
  public void setArray(DmRule[] a) throws SQLException
  {
    _array.setObjectArray(a);
  }

  /**
   * Setter method to set the previously selected subarray to the passed in DmRule[]
   * @param a the new DmRule[] to referenced object
   */
  public void setArray(DmRule[] a, long index) throws SQLException
  {
    _array.setObjectArray(a, index);
  }

  /**
   * Utility member method to get a reference to an individual element of the referenced array
   * @param index the offset in the array of the element to retrieve
   * @throws SQLException if the retrieval fails
   * @returns the requested element
   */
  public DmRule getElement(long index) throws SQLException
  {
    return (DmRule)_array.getObjectElement(index);
  }

  /**
   * Utility member method to set a specific element in the referenced array.  
   * @param element the element to insert into the referenced entry
   * @param index the offset in the array of the entry to set.
   */
  public void setElement(DmRule element, long index) throws SQLException
  {
    _array.setObjectElement(element, index);
  }
}
