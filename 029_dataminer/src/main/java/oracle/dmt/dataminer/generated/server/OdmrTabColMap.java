/*
 * Maps the three-attribute database object type ODMR_TAB_COL_MAP, a numeric id followed by two
 * names, to a Java object for the Oracle JDBC driver. The attributes live in one MutableStruct at
 * indexes 0 to 2. create wraps a STRUCT from the driver, and toDatum builds one of the named type
 * on a connection. The static instance from getORADataFactory is the factory that OdmrTabColMaps
 * and OdmrTabColMapRef use.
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

public class OdmrTabColMap 
  implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "ODMRSYS.ODMR_TAB_COL_MAP";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
  protected MutableStruct _struct;
  /**
   * Type codes are listed in attribute order. Slot 0, coded 2, is read back as BigDecimal, and
   * slots 1 and 2, coded 12, are read back as String.
   */
  protected static int[] _sqlType = { 2,12,12 };
  protected static ORADataFactory[] _factory = new ORADataFactory[3];
  /**
   * This field must stay after _sqlType and _factory, because its constructor reads both during
   * static initialization.
   */
  protected static final OdmrTabColMap _OdmrTabColMapFactory = new OdmrTabColMap();
  
  public static ORADataFactory getORADataFactory()
  { return _OdmrTabColMapFactory; }
  /* constructor */
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[3], _sqlType, _factory); }
  public OdmrTabColMap()
  { _init_struct(true); }
  public OdmrTabColMap(BigDecimal sourceDgTabColumnId, String sourceColumnName,
                       String destinationColumnName) throws SQLException
  { 
    // This call must run before the setters, which write into _struct.
    _init_struct(true);
    setSourceDgTabColumnId(sourceDgTabColumnId);
    setSourceColumnName(sourceColumnName);
    setDestinationColumnName(destinationColumnName);
  }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  { return _struct.toDatum(c, _SQL_NAME); }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { return create(null, d, sqlType); }
  /**
   * When o is given, its struct is replaced. A null datum returns null, and a datum that is not a
   * STRUCT fails the cast. The sqlType argument is unused.
   */
  protected ORAData create(OdmrTabColMap o, Datum d, int sqlType) throws SQLException
  { 
    if (d == null) return null;
    if (o == null) o = new OdmrTabColMap();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o; }
  /* accessor methods */
  public BigDecimal getSourceDgTabColumnId() throws SQLException
  { return (BigDecimal) _struct.getAttribute(0); }
  public void setSourceDgTabColumnId( BigDecimal sourceDgTabColumnId ) throws SQLException
  { _struct.setAttribute(0, sourceDgTabColumnId); }
  public String getSourceColumnName() throws SQLException
  { return (String) _struct.getAttribute(1); }
  public void setSourceColumnName( String sourceColumnName ) throws SQLException
  { _struct.setAttribute(1, sourceColumnName); }
  public String getDestinationColumnName() throws SQLException
  { return (String) _struct.getAttribute(2); }
  public void setDestinationColumnName( String destinationColumnName ) throws SQLException
  { _struct.setAttribute(2, destinationColumnName); }
}
