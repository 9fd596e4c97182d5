package oracle.dmt.dataminer.generated.server;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

/**
 * Java view of the ODMRSYS.ODMR_AGGREGATION object, which has two collection attributes: group-by
 * column ids and aggregation details.
 */
public class OdmrAggregation implements ORAData, ORADataFactory
{

public static final String _SQL_NAME = "ODMRSYS.ODMR_AGGREGATION";

public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  protected MutableStruct _struct;

  /**
   * Both attributes are ARRAY (2003), and each is built by the factory at the same index in
   * _factory.
   */
  protected static int[] _sqlType =  { 2003,2003 };
  protected static ORADataFactory[] _factory = new ORADataFactory[2];
  /**
   * The factories are filled in before the shared factory instance below is created, since field
   * initializers and static blocks run in textual order.
   */
  static
  {
    _factory[0] = OdmrObjectIds.getORADataFactory();
    _factory[1] = OdmrAggregationDetails.getORADataFactory();
  }
  protected static final OdmrAggregation _OdmrAggregationFactory = new OdmrAggregation();

  /**
   * A ORADataFactory object that can be used to create Java objects of type OdmrAggregation for use in SQLinput streams
   */
  public static ORADataFactory getORADataFactory()
  { return _OdmrAggregationFactory; }
/* constructors */
  /**
   * method  _init_struct
   * creates an empty struct when init is true
   * @param init
   */
  protected void _init_struct(boolean init)
  {
    // Passing false leaves _struct unset, for callers that assign _struct themselves right after.
    if (init) _struct = new MutableStruct(new Object[2], _sqlType, _factory);
  }

  /**
   * method  OdmrAggregation
   * Default constructor of type OdmrAggregation
   */
  public OdmrAggregation()
  {
    _init_struct(true);
  }

  /**
   * method  OdmrAggregation
   * constructor of type OdmrAggregation initialized with the passed in attributes
   * @param groupByColumnIds
   * @param aggregationMappings
   * @throws SQLException if initialization fails
   */
  public OdmrAggregation
  (
    OdmrObjectIds groupByColumnIds,
    OdmrAggregationDetails aggregationMappings
  )
  throws SQLException
  {
    _init_struct(true);
    setGroupByColumnIds(groupByColumnIds);
    setAggregationMappings(aggregationMappings);
  }
/* ORAData interface */
  /**
   * method toDatum
   * converts this OdmrAggregation to a Datum
   * @param connection
   * @throws SQLException
   * @return Datum
   */
  public Datum toDatum(Connection connection) throws SQLException
  {
    // The type name must match the database object type for the driver to build the STRUCT.
    return _struct.toDatum(connection, "ODMRSYS.ODMR_AGGREGATION");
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
    // A null target means the three-argument create allocates a new instance.
    return create(null, opaqueDescriptor, typeCode);
  }

  /**
   * method create
   * factory method create new object
   * @param odmrAggregationDescriptor
   * @param opaqueDescriptor
   * @param typeCode
   * @throws SQLException
   * @return ORAData
   */
  protected ORAData create(OdmrAggregation odmrAggregationDescriptor, Datum opaqueDescriptor, int typeCode) throws SQLException
  {
    if (opaqueDescriptor == null) return null;
    // When a target is given it is reused and its previous struct is discarded.
    if (odmrAggregationDescriptor == null) odmrAggregationDescriptor = new OdmrAggregation();
    odmrAggregationDescriptor._struct = new MutableStruct((STRUCT) opaqueDescriptor, _sqlType, _factory);
    return odmrAggregationDescriptor;
  }
/* accessor methods */
  /**
   * getter method
   * @throws SQLException
   * @return OdmrObjectIds
   */
  public OdmrObjectIds getGroupByColumnIds() throws SQLException
  {
    // The attribute indexes follow the order of the type's attributes, and the same order is used
    // in _sqlType and _factory.
    return (OdmrObjectIds)_struct.getAttribute(0);
  }

  /**
   * setter method
   * @param groupByColumnIds
   * @throws SQLException
   */
  public void setGroupByColumnIds(OdmrObjectIds groupByColumnIds) throws SQLException
  {
    _struct.setAttribute(0, groupByColumnIds);
  }

  /**
   * getter method
   * @throws SQLException
   * @return OdmrAggregationDetails
   */
  public OdmrAggregationDetails getAggregationMappings() throws SQLException
  {
    return (OdmrAggregationDetails)_struct.getAttribute(1);
  }

  /**
   * setter method
   * @param aggregationMappings
   * @throws SQLException
   */
  public void setAggregationMappings(OdmrAggregationDetails aggregationMappings) throws SQLException
  {
    _struct.setAttribute(1, aggregationMappings);
  }
}
