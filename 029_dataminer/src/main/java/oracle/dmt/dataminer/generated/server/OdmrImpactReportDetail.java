/*
 * Maps the database object type in _SQL_NAME to a Java object holding five text attributes that
 * describe an object, its type, what uses it, that user's type and an action. Values sit in a
 * MutableStruct indexed 0 to 4. Constructors start from an empty struct, while create wraps a
 * STRUCT read from the database. toDatum rebuilds a STRUCT from the current slots, and the
 * singleton from getORADataFactory is the entry point that the Ref and collection classes use.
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

public class OdmrImpactReportDetail implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_IMPACT_REPORT_DETAIL";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  protected MutableStruct _struct;

  /**
   * VARCHAR type code for all five positions, matching the String casts in the getters. Its order
   * must match the SQL type's attribute order.
   */
  protected static int[] _sqlType =
  {  12, 12, 12, 12, 12 };
  /**
   * All entries are null since no attribute needs a nested factory.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[5];
  /**
   * Must stay below _sqlType and _factory so both are initialized when this singleton's
   * constructor runs.
   */
  protected static final OdmrImpactReportDetail _OdmrImpactReportDetailFactory =
    new OdmrImpactReportDetail();

  public static ORADataFactory getORADataFactory()
  { return _OdmrImpactReportDetailFactory; }
  /* constructors */
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[5], _sqlType, _factory); }
  public OdmrImpactReportDetail()
  {
    this._init_struct(true);
  }
  /**
   * Fills a new empty struct through the setters in attribute order, so each argument lands in
   * slot 0 to 4.
   */
  public OdmrImpactReportDetail(String object, String objectType,
    String usedBy, String usedByType, String action) throws SQLException
  {
    this._init_struct(true);
    setObject(object);
    setObjectType(objectType);
    setUsedBy(usedBy);
    setUsedByType(usedByType);
    setAction(action);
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
   * Returns null for a null datum. Otherwise it reuses o or makes a new instance, then swaps in a
   * struct wrapping d, which must be a STRUCT. sqlType is not read.
   */
  protected ORAData create(OdmrImpactReportDetail o, Datum d, int sqlType)
    throws SQLException
  {
    if (d == null) return null;
    if (o == null) o = new OdmrImpactReportDetail();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }
  /* accessor methods */
  public String getObject() throws SQLException
  {
    return (String) _struct.getAttribute(0);
  }

  public void setObject(String object) throws SQLException
  {
    _struct.setAttribute(0, object);
  }

  public String getObjectType() throws SQLException
  {
    return (String) _struct.getAttribute(1);
  }

  public void setObjectType(String objectType) throws SQLException
  {
    _struct.setAttribute(1, objectType);
  }

  public String getUsedBy() throws SQLException
  {
    return (String) _struct.getAttribute(2);
  }

  public void setUsedBy(String usedBy) throws SQLException
  {
    _struct.setAttribute(2, usedBy);
  }

  public String getUsedByType() throws SQLException
  {
    return (String) _struct.getAttribute(3);
  }

  public void setUsedByType(String usedByType) throws SQLException
  {
    _struct.setAttribute(3, usedByType);
  }

  public String getAction() throws SQLException
  {
    return (String) _struct.getAttribute(4);
  }

  public void setAction(String action) throws SQLException
  {
    _struct.setAttribute(4, action);
  }

}
