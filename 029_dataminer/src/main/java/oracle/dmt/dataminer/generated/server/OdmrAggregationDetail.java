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
 * Java view of ODMRSYS.ODMR_AGGREGATION_DETAIL, with attributes in order: column id, column alias,
 * aggregation function and nested column name.
 */
public class OdmrAggregationDetail implements ORAData, ORADataFactory
{

public static final String _SQL_NAME = "ODMRSYS.ODMR_AGGREGATION_DETAIL";

public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  protected MutableStruct _struct;

  /**
   * 2 is NUMERIC and 12 is VARCHAR, for the id and then the three strings.
   */
  protected static int[] _sqlType =  { 2,12,12,12 };
  /**
   * No entries are set because no attribute is an object type, so none needs a factory.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[4];
  /**
   * Declared after _sqlType and _factory so they are already set when this instance is built.
   */
  protected static final OdmrAggregationDetail _OdmrAggregationDetailFactory = new OdmrAggregationDetail();

  /**
   * A ORADataFactory object that can be used to create Java objects of type OdmrAggregationDetail for use in SQLinput streams
   */
  public static ORADataFactory getORADataFactory()
  { return _OdmrAggregationDetailFactory; }
/* constructors */
  /**
   * method  _init_struct
   * creates an empty struct when init is true
   * @param init
   */
  protected void _init_struct(boolean init)
  {
    // Four slots, one for each attribute, all null until they are set.
    if (init) _struct = new MutableStruct(new Object[4], _sqlType, _factory);
  }

  /**
   * method  OdmrAggregationDetail
   * Default constructor of type OdmrAggregationDetail
   */
  public OdmrAggregationDetail()
  {
    _init_struct(true);
  }

  /**
   * method  OdmrAggregationDetail
   * constructor of type OdmrAggregationDetail initialized with the passed in attributes
   * @param aggregatedColumnId
   * @param aggregatedColumnAlias
   * @param aggregationFunction
   * @param nestedColumnName
   * @throws SQLException if initialization fails
   */
  public OdmrAggregationDetail
  (
    BigDecimal aggregatedColumnId,
    String aggregatedColumnAlias,
    String aggregationFunction,
    String nestedColumnName
  )
  throws SQLException
  {
    // The struct must exist before the setters run, or they would hit a null _struct.
    _init_struct(true);
    setAggregatedColumnId(aggregatedColumnId);
    setAggregatedColumnAlias(aggregatedColumnAlias);
    setAggregationFunction(aggregationFunction);
    setNestedColumnName(nestedColumnName);
  }
/* ORAData interface */
  /**
   * method toDatum
   * converts this OdmrAggregationDetail to a Datum
   * @param connection
   * @throws SQLException
   * @return Datum
   */
  public Datum toDatum(Connection connection) throws SQLException
  {
    return _struct.toDatum(connection, "ODMRSYS.ODMR_AGGREGATION_DETAIL");
  }

  /**
   * method create
   * factory method create new object
   * @param opaqueDescriptor
   * @param typeCode
   * @throws SQLException
   * @return ORAData
   */
  public ORAData create(Datum opaqueDescriptor, int typeCode) throws SQLException
  {
    return create(null, opaqueDescriptor, typeCode);
  }

  /**
   * method create
   * factory method create new object
   * @param odmrAggregationDetailDescriptor
   * @param opaqueDescriptor
   * @param typeCode
   * @throws SQLException
   * @return ORAData
   */
  protected ORAData create(OdmrAggregationDetail odmrAggregationDetailDescriptor, Datum opaqueDescriptor, int typeCode) throws SQLException
  {
    if (opaqueDescriptor == null) return null;
    if (odmrAggregationDetailDescriptor == null) odmrAggregationDetailDescriptor = new OdmrAggregationDetail();
    // The fetched STRUCT replaces whatever struct the target held before.
    odmrAggregationDetailDescriptor._struct = new MutableStruct((STRUCT) opaqueDescriptor, _sqlType, _factory);
    return odmrAggregationDetailDescriptor;
  }
/* accessor methods */
  /**
   * getter method
   * @throws SQLException
   * @return BigDecimal
   */
  public BigDecimal getAggregatedColumnId() throws SQLException
  {
    // A NUMBER attribute comes back as BigDecimal; a database null comes back as null.
    return (BigDecimal)_struct.getAttribute(0);
  }

  /**
   * setter method
   * @param aggregatedColumnId
   * @throws SQLException
   */
  public void setAggregatedColumnId(BigDecimal aggregatedColumnId) throws SQLException
  {
    _struct.setAttribute(0, aggregatedColumnId);
  }

  /**
   * getter method
   * @throws SQLException
   * @return String
   */
  public String getAggregatedColumnAlias() throws SQLException
  {
    return (String)_struct.getAttribute(1);
  }

  /**
   * setter method
   * @param aggregatedColumnAlias
   * @throws SQLException
   */
  public void setAggregatedColumnAlias(String aggregatedColumnAlias) throws SQLException
  {
    _struct.setAttribute(1, aggregatedColumnAlias);
  }

  /**
   * getter method
   * @throws SQLException
   * @return String
   */
  public String getAggregationFunction() throws SQLException
  {
    return (String)_struct.getAttribute(2);
  }

  /**
   * setter method
   * @param aggregationFunction
   * @throws SQLException
   */
  public void setAggregationFunction(String aggregationFunction) throws SQLException
  {
    _struct.setAttribute(2, aggregationFunction);
  }

  /**
   * getter method
   * @throws SQLException
   * @return String
   */
  public String getNestedColumnName() throws SQLException
  {
    return (String)_struct.getAttribute(3);
  }

  /**
   * setter method
   * @param nestedColumnName
   * @throws SQLException
   */
  public void setNestedColumnName(String nestedColumnName) throws SQLException
  {
    _struct.setAttribute(3, nestedColumnName);
  }
}
