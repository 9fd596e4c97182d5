/*
 * Maps a database collection of DM_CHILD objects to a DmChild array held in a MutableArray.
 * Because the MutableArray gets the DmChild factory, each element read comes back as a DmChild,
 * which the getters cast to. create wraps an ARRAY from the database, and toDatum converts back
 * under _SQL_NAME. The other methods delegate length, type metadata and whole, slice or
 * single-element access.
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
 ** A value class for sys.dm_children
 **/
public class DmChildren implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.DM_CHILDREN";
  public static final int    _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  private static final DmChildren _DmChildrenFactory = new DmChildren();
  
  public static ORADataFactory getORADataFactory()
  { return _DmChildrenFactory; }
  /* constructors */
  public DmChildren()
  { this((DmChild[]) null); }
  /**
   * The no-arg constructor passes null here; create then discards this MutableArray for one over
   * the database ARRAY.
   */
  public DmChildren(DmChild[] a)
  { _array = new MutableArray(2002, a, DmChild.getORADataFactory()); }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  { return _array.toDatum(c, _SQL_NAME); }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { if (d == null) return null;
    // A null datum gives null, and sqlType is not used.
    DmChildren a = new DmChildren();
    a._array = new MutableArray(2002, (ARRAY) d, DmChild.getORADataFactory());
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
  public DmChild[] getArray() throws SQLException
  { return (DmChild[]) _array.getObjectArray(
     new DmChild[_array.length()]); }
  
  /**
   * The result is sized by sliceLength(index, count), not by count alone.
   */
  public DmChild[] getArray(long index, int count) throws SQLException
  { return (DmChild[]) _array.getObjectArray(
     index, new DmChild[_array.sliceLength(index, count)]); }
  
  public void setArray(DmChild[] a) throws SQLException
  { _array.setObjectArray(a); }
  
  public void setArray(DmChild[] a, long index) throws SQLException
  { _array.setObjectArray(a, index); }
  
  public DmChild getElement(long index) throws SQLException
  { return (DmChild) _array.getObjectElement(index); } 

  public void setElement(DmChild a, long index) throws SQLException
  { _array.setObjectElement(a, index); }
}
