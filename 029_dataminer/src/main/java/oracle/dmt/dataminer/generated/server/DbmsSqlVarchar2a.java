/*
 * Maps a database collection of strings to a String array held in a MutableArray. Instances are
 * built from a Java array, which may be null, or by create from an ARRAY read from the database,
 * and toDatum converts back under _SQL_NAME. The other methods read and write the whole
 * collection, a slice or one element by delegating to the MutableArray.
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

/**
 ** A value class for SYS.DBMS_SQL_VARCHAR2A
 **/
public class DbmsSqlVarchar2a implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.DBMS_SQL_VARCHAR2A";
  public static final int    _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  private static final DbmsSqlVarchar2a _DbmsSqlVarchar2aFactory = new DbmsSqlVarchar2a();
  
  public static ORADataFactory getORADataFactory()
  { return _DbmsSqlVarchar2aFactory; }
  /* constructors */
  public DbmsSqlVarchar2a()
  { this((String[])null); }
  public DbmsSqlVarchar2a(String[] a)
  { _array = new MutableArray(12, a, null); }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  { return _array.toDatum(c, _SQL_NAME); }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { if (d == null) return null;
    // A null datum gives null and sqlType is not used; the MutableArray made by the no-arg
    // constructor here is replaced at once.
    DbmsSqlVarchar2a a = new DbmsSqlVarchar2a();
    a._array = new MutableArray(12, (ARRAY) d, null);
    return a;
  }
  /* array accessor methods */
  public int length() throws SQLException
  { return _array.length(); }

  public int getBaseType() throws SQLException
  { return _array.getBaseType(); }

  public String getBaseTypeName() throws SQLException
  { return _array.getBaseTypeName(); }

  public ArrayDescriptor getDescriptor() throws SQLException
  { return _array.getDescriptor(); }

  /* array element accessor methods */
  public String[] getArray() throws SQLException
  { return (String[]) _array.getObjectArray(new String[_array.length()]); }
   
  /**
   * The result array is sized by sliceLength(index, count), not by count itself.
   */
  public String[] getArray(long index, int count) throws SQLException
  { return (String[]) _array.getObjectArray(index, new String[_array.sliceLength(index, count)]); }

  public void setArray(String[] a) throws SQLException
  { _array.setObjectArray(a); }
   
  public void setArray(String[] a, long index) throws SQLException
  { _array.setObjectArray(a, index); }

  public String getElement(long index) throws SQLException
  { return (String) _array.getObjectElement(index); } 

  public void setElement(String a, long index) throws SQLException
  { _array.setObjectElement(a, index); }
}
