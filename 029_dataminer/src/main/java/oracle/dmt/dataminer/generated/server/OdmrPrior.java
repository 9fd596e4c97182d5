/*
 * Maps the database collection type ODMRSYS.ODMR_PRIOR to a Java array of OdmrPriorDetail objects,
 * kept in a MutableArray. Unlike the scalar collections, this MutableArray is given
 * OdmrPriorDetail's factory, so elements are handled as OdmrPriorDetail objects in both
 * directions. create wraps a fetched ARRAY in a new instance, and toDatum converts an instance
 * back for binding. The typed accessors cast what the MutableArray returns to OdmrPriorDetail.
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

public class OdmrPrior implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_PRIOR";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  /**
   * Shared instance handed to JDBC; building it calls OdmrPriorDetail.getORADataFactory, which
   * runs that class's static setup first.
   */
  private static final OdmrPrior _OdmrPriorFactory = new OdmrPrior();

  public static ORADataFactory getORADataFactory()
  { return _OdmrPriorFactory; }

  /* constructors */
  public OdmrPrior()
  {
    this((OdmrPriorDetail[])null);
  }

  public OdmrPrior(OdmrPriorDetail[] details)
  {
    // Element type code 2002 and the element factory must match those used in create, or arrays
    // built in Java and arrays read from the database would hold their elements differently.
    _array = new MutableArray(2002, details, OdmrPriorDetail.getORADataFactory());
  }

  /* ORAData interface */
  public Datum toDatum(Connection connection) throws SQLException
  {
    return _array.toDatum(connection, _SQL_NAME);
  }

  /* ORADataFactory interface */
  public ORAData create(Datum datum, int sqlType) throws SQLException
  {
    // A SQL NULL collection becomes null, not an empty OdmrPrior.
    if (datum == null) return null;
    OdmrPrior prior = new OdmrPrior();
    prior._array = new MutableArray(2002, (ARRAY) datum, OdmrPriorDetail.getORADataFactory());
    return prior;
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
  public OdmrPriorDetail[] getArray() throws SQLException
  {
    return (OdmrPriorDetail[]) _array.getObjectArray(new OdmrPriorDetail[_array.length()]);
  }

  public OdmrPriorDetail[] getArray(long index, int count) throws SQLException
  {
    return (OdmrPriorDetail[]) _array.getObjectArray(index,
            new OdmrPriorDetail[_array.sliceLength(index, count)]);
  }

  public void setArray(OdmrPriorDetail[] details) throws SQLException
  {
    _array.setObjectArray(details);
  }

  public void setArray(OdmrPriorDetail[] details, long index) throws SQLException
  {
    _array.setObjectArray(details, index);
  }

  public OdmrPriorDetail getElement(long index) throws SQLException
  {
    return (OdmrPriorDetail) _array.getObjectElement(index);
  }

  public void setElement(OdmrPriorDetail detail, long index) throws SQLException
  {
    _array.setObjectElement(detail, index);
  }

}
