/*
 * Maps the database collection type ODMRSYS.ODMR_CONDITION_CLAUSES to a Java object holding
 * OdmrConditionClause elements. A single MutableArray carries all state. It is filled from a Java
 * array by the constructor or from a fetched ARRAY by create, and it is read and written through
 * the accessors. toDatum turns it back into a database value named by _SQL_NAME. The static
 * instance is the factory used to build instances from fetched data.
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

public class OdmrConditionClauses implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_CONDITION_CLAUSES";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  /**
   * Created at class initialisation, which also fetches OdmrConditionClause's factory then;
   * getORADataFactory always returns this instance.
   */
  private static final OdmrConditionClauses _OdmrConditionClausesFactory = new OdmrConditionClauses();

  public static ORADataFactory getORADataFactory()
  { return _OdmrConditionClausesFactory; }

  /* constructors */
  public OdmrConditionClauses()
  {
    // Begins with a null element array, which create overwrites with one built from the datum.
    this((OdmrConditionClause[])null);
  }

  public OdmrConditionClauses(OdmrConditionClause[] a)
  {
    _array = new MutableArray(2002, a, OdmrConditionClause.getORADataFactory());
  }

  public Datum toDatum(Connection c) throws SQLException
  {
    // Converts on each call with the connection the caller supplies.
    return _array.toDatum(c, _SQL_NAME);
  }

  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    // SQL NULL becomes Java null; a non-null datum that is not an ARRAY throws ClassCastException
    // at the cast.
    if (d == null) return null;
    OdmrConditionClauses a = new OdmrConditionClauses();
    a._array = new MutableArray(2002, (ARRAY) d, OdmrConditionClause.getORADataFactory());
    return a;
  }

  public int length() throws SQLException
  {
    return _array.length();
  }

  public int getBaseType() throws SQLException
  {
    return _array.getBaseType();
  }

  public String getBaseTypeName() throws SQLException
  {
    return _array.getBaseTypeName();
  }

  public ArrayDescriptor getDescriptor() throws SQLException
  {
    return _array.getDescriptor();
  }

  /* array accessor methods */
  public OdmrConditionClause[] getArray() throws SQLException
  {
    // Allocating the typed array at the current length lets the library fill it and makes the cast
    // to OdmrConditionClause[] valid.
    return (OdmrConditionClause[]) _array.getObjectArray(
      new OdmrConditionClause[_array.length()]);
  }

  public OdmrConditionClause[] getArray(long index, int count) throws SQLException
  {
    // The result length comes from sliceLength for this start and count, not from count directly.
    return (OdmrConditionClause[]) _array.getObjectArray(index,
      new OdmrConditionClause[_array.sliceLength(index, count)]);
  }

  public void setArray(OdmrConditionClause[] a) throws SQLException
  {
    _array.setObjectArray(a);
  }

  public void setArray(OdmrConditionClause[] a, long index) throws SQLException
  {
    // Writes the elements of a into the collection starting at index.
    _array.setObjectArray(a, index);
  }

  public OdmrConditionClause getElement(long index) throws SQLException
  {
    return (OdmrConditionClause) _array.getObjectElement(index);
  }

  public void setElement(OdmrConditionClause a, long index) throws SQLException
  {
    _array.setObjectElement(a, index);
  }
}
