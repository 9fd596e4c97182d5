/*
 * Maps the database object type in _SQL_NAME to a Java object with three numeric identifiers and a
 * nested keys collection held as OdmrTableRelationshipKeys. Values are kept in a MutableStruct
 * indexed 0 to 3. Unlike a plain struct wrapper, the static block registers the keys collection's
 * factory at slot 3, so a STRUCT read from the database yields a typed keys object there. create
 * wraps incoming STRUCTs, toDatum rebuilds one, and OdmrLtableRelationships uses the singleton to
 * turn collection elements into this class.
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

public class OdmrLtableRelationship implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_LTABLE_RELATIONSHIP";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  protected MutableStruct _struct;

  /**
   * NUMERIC codes for the three BigDecimal ids and ARRAY for the keys collection at index 3. This
   * must line up with the SQL attribute order and the accessor indices.
   */
  protected static int[] _sqlType =
  {  2, 2, 2, 2003 };
  /**
   * Shared by every MutableStruct this class builds. Slots 0 to 2 stay null, and only slot 3 is
   * set below.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[4];
  protected static final OdmrLtableRelationship _OdmrLtableRelationshipFactory;

  /**
   * Runs once at class initialization and sets the factory before the singleton is created. Any
   * instance produced through getORADataFactory therefore sees a complete factory array.
   */
  static
  {
    // the relationship keys attribute is a nested collection type
    _factory[3] = OdmrTableRelationshipKeys.getORADataFactory();
    _OdmrLtableRelationshipFactory = new OdmrLtableRelationship();
  }

  public static ORADataFactory getORADataFactory()
  { return _OdmrLtableRelationshipFactory; }
  /* constructors */
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[4], _sqlType, _factory); }
  public OdmrLtableRelationship()
  {
    this._init_struct(true);
  }
  /**
   * Starts with an empty four-slot struct, then stores each argument through its setter at indices
   * 0 to 3.
   */
  public OdmrLtableRelationship(BigDecimal relationshipId,
    BigDecimal parentTableId, BigDecimal childTableId,
    OdmrTableRelationshipKeys relKeys) throws SQLException
  {
    this._init_struct(true);
    setRelationshipId(relationshipId);
    setParentTableId(parentTableId);
    setChildTableId(childTableId);
    setRelKeys(relKeys);
  }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _struct.toDatum(c, _SQL_NAME);
  }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { return create(null, d, sqlType); }
  /**
   * Null datum gives null. Otherwise o, or a fresh instance, gets a new struct wrapping d with the
   * shared factories, so attribute 3 converts through the keys factory. sqlType is ignored.
   */
  protected ORAData create(OdmrLtableRelationship o, Datum d, int sqlType)
    throws SQLException
  {
    if (d == null) return null;
    if (o == null) o = new OdmrLtableRelationship();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }
  /* accessor methods */
  public BigDecimal getRelationshipId() throws SQLException
  {
    return (BigDecimal) _struct.getAttribute(0);
  }

  public void setRelationshipId(BigDecimal relationshipId) throws SQLException
  {
    _struct.setAttribute(0, relationshipId);
  }

  public BigDecimal getParentTableId() throws SQLException
  {
    return (BigDecimal) _struct.getAttribute(1);
  }

  public void setParentTableId(BigDecimal parentTableId) throws SQLException
  {
    _struct.setAttribute(1, parentTableId);
  }

  public BigDecimal getChildTableId() throws SQLException
  {
    return (BigDecimal) _struct.getAttribute(2);
  }

  public void setChildTableId(BigDecimal childTableId) throws SQLException
  {
    _struct.setAttribute(2, childTableId);
  }

  /**
   * The cast relies on the factory registered at slot 3 to make this attribute an
   * OdmrTableRelationshipKeys.
   */
  public OdmrTableRelationshipKeys getRelKeys() throws SQLException
  {
    return (OdmrTableRelationshipKeys) _struct.getAttribute(3);
  }

  public void setRelKeys(OdmrTableRelationshipKeys relKeys) throws SQLException
  {
    _struct.setAttribute(3, relKeys);
  }

}
