package oracle.dmt.dataminer.generated.server;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.REF;
import oracle.sql.STRUCT;

/**
 * Wraps a REF to an ODMR_AGGREGATION_DETAIL object, serving as both the value and its factory.
 */
public class OdmrAggregationDetailRef implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "ODMRSYS.ODMR_AGGREGATION_DETAIL";

  public static final int _SQL_TYPECODE = OracleTypes.REF;

  REF _ref;

  /**
   * A ORADataFactory object that can be used to create Java objects of type OdmrAggregationDetailRef for use in SQLinput streams
   */
  private static final OdmrAggregationDetailRef _OdmrAggregationDetailRefFactory = new OdmrAggregationDetailRef();

  /**
   * Retrieves a factory for the OdmrAggregationDetailRef type for use when reading the type from a SQLInput stream
   * @return a factory for creating OdmrAggregationDetailRef objects
   */
  public static ORADataFactory getORADataFactory()
  {
    return _OdmrAggregationDetailRefFactory;
  }

  /**
   * method toDatum
   * returns the underlying REF
   * @param connection
   * @throws SQLException
   * @return Datum
   */
  public Datum toDatum(Connection connection) throws SQLException
  {
    // The connection argument is not used, since the REF is returned as is.
    return _ref;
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
    // A null REF from the database yields null, not an empty wrapper.
    if (opaqueDescriptor == null) 
    {
      return null;
    }

    OdmrAggregationDetailRef result = new OdmrAggregationDetailRef();
    result._ref = (REF)opaqueDescriptor;
    return result;
  }

  /**
   * factory method for converting ORAData to OdmrAggregationDetailRef
   * @param ordata
   * @throws SQLException
   * @return OdmrAggregationDetailRef
   */
  public static OdmrAggregationDetailRef cast(ORAData ordata) throws SQLException
  {
    if (ordata == null) return null;
    try
    {
      // Relies on toDatum working with a null connection; any failure, including a wrong datum
      // type, is rethrown as SQLException naming the source class.
      return (OdmrAggregationDetailRef) getORADataFactory().create(ordata.toDatum(null), _SQL_TYPECODE);
    }
    catch (Exception exn)
    {
      throw new SQLException("Unable to convert " + ordata.getClass().getName() + " to OdmrAggregationDetailRef: " + exn.toString());
    }
  }

  /**
   * Getter method to retrieve the OdmrAggregationDetail that a OdmrAggregationDetailRef actually references
   * @throws SQLException if the retrieval fails
   * @returns the referenced OdmrAggregationDetail
   */
  public OdmrAggregationDetail getValue() throws SQLException
  {
    // Fetches the referenced object from the database through the REF, so the REF's connection
    // must still be open.
    return (OdmrAggregationDetail) OdmrAggregationDetail.getORADataFactory().create(((STRUCT)(_ref.getSTRUCT())), _SQL_TYPECODE);
  }

  /**
   * Setter method to set the referenced object to the passed in OdmrAggregationDetail
   * @param ref the new OdmrAggregationDetail to referenced object
   */
  public void setValue(OdmrAggregationDetail ref) throws SQLException
  {
    // The update goes through the REF's own connection; a null argument throws
    // NullPointerException.
    _ref.setValue((STRUCT)ref.toDatum(_ref.getJavaSqlConnection()));
  }
}
