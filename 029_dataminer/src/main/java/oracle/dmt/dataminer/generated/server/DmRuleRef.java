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
 * Wraps a database REF to a SYS.DM_RULE object; the same class serves as both the value and the
 * factory that reads it from JDBC.
 */
public class DmRuleRef implements ORAData, ORADataFactory
{
  public static final String _SQL_BASETYPE = "SYS.DM_RULE";

  public static final int _SQL_TYPECODE = OracleTypes.REF;

  REF _ref;

  /**
   * A ORADataFactory object that can be used to create Java objects of type DmRuleRef for use in SQLinput streams
   */
  private static final DmRuleRef _DmRuleRefFactory = new DmRuleRef();

  /**
   * Retrieves a factory for the DmRuleRef type for use when reading the type from a SQLInput stream
   * @return a factory for creating DmRuleRef objects
   */
  public static ORADataFactory getORADataFactory()
  {
    return _DmRuleRefFactory;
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
    // Returns the wrapped REF itself, so the connection argument is ignored and a null connection
    // works here.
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
    // A null SQL REF maps to a null Java object rather than an empty wrapper.
    if (opaqueDescriptor == null) 
    {
      return null;
    }

    DmRuleRef result = new DmRuleRef();
    result._ref = (REF)opaqueDescriptor;
    return result;
  }

  /**
   * factory method for converting ORAData to DmRuleRef
   * @param ordata
   * @throws SQLException
   * @return DmRuleRef
   */
  public static DmRuleRef cast(ORAData ordata) throws SQLException
  {
    if (ordata == null) return null;
    try
    {
      // toDatum is called with a null connection, which only works for ORAData types that do not
      // need one to build their Datum; any failure, including a bad REF cast, is rethrown as
      // SQLException.
      return (DmRuleRef) getORADataFactory().create(ordata.toDatum(null), _SQL_TYPECODE);
    }
    catch (Exception exn)
    {
      throw new SQLException("Unable to convert " + ordata.getClass().getName() + " to DmRuleRef: " + exn.toString());
    }
  }

  /**
   * Getter method to retrieve the DmRule that a DmRuleRef actually references
   * @throws SQLException if the retrieval fails
   * @returns the referenced DmRule
   */
  public DmRule getValue() throws SQLException
  {
    // Dereferences the REF through the database, so it needs the connection the REF was read on to
    // still be open.
    return (DmRule) DmRule.getORADataFactory().create(((STRUCT)(_ref.getSTRUCT())), _SQL_TYPECODE);
  }

  /**
   * Setter method to set the referenced object to the passed in DmRule
   * @param ref the new DmRule to referenced object
   */
  public void setValue(DmRule ref) throws SQLException
  {
    // Writes the object back through the REF's own connection; a null argument throws
    // NullPointerException before any database call.
    _ref.setValue((STRUCT)ref.toDatum(_ref.getJavaSqlConnection()));
  }
}
