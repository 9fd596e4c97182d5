/*
 * Maps a one-attribute database object, a numeric id, to Java through a one-slot MutableStruct.
 * The constructors fill it through setId, create wraps a STRUCT from the database, and toDatum
 * converts back under _SQL_NAME. DmChildren uses the static factory for its elements.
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
 ** A value class for sys.dm_child
 **/
public class DmChild implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.DM_CHILD";
  public static final int    _SQL_TYPECODE = OracleTypes.STRUCT;

  protected MutableStruct    _struct;

  /**
   * A single type code for the id; its length matches the one-slot factory and Object arrays.
   */
  protected static int[]     _sqlType =  { 2 };
  protected static ORADataFactory[] _factory = new ORADataFactory[1];

  /**
   * Must stay below _sqlType and _factory, since its constructor reads both through _init_struct.
   */
  protected static final DmChild _DmChildFactory = new DmChild();
  
  public static ORADataFactory getORADataFactory()
  { return _DmChildFactory; }
  /* constructors */
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[1], _sqlType, _factory); }
  public DmChild()
  { _init_struct(true); }
  public DmChild(BigDecimal id)
          throws SQLException
  { _init_struct(true);
    setId(id);
  }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  { return _struct.toDatum(c, _SQL_NAME); }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { return create(null, d, sqlType);  }
  /**
   * A null datum gives null rather than a DmChild with a null id, and sqlType is not used.
   */
  protected ORAData create(DmChild o, Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    if (o == null) o = new DmChild();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }
  /* accessor methods */
  public BigDecimal getId() throws SQLException
  { return (BigDecimal) _struct.getAttribute(0); }

  public void setId(BigDecimal id) throws SQLException
  { _struct.setAttribute(0, id); }
}
