/*
 * Loads the attribute metadata of one mining model from the database into a table of
 * MiningAttributeInfo entries keyed by attribute name. Two static loaders substitute the escaped
 * owner and model name into query text, run it, and read each row through getAttribute, which
 * picks the JDBC getter from the column's SQL type in a static column-to-type table. The fuller
 * loader also joins the model's transformation expressions and sets a data preparation flag from a
 * list of GUI attributes; the second reads only the basic columns. Callers get the owner, model
 * name and a copy of the entries.
 */
package oracle.dmt.dataminer.server.model;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAttributeType;

/** 
 * The class contains information about a model attributes
 *
 */
public class MiningModelAttributes
{
  /**
   * T1 holds the model's attributes; T2 takes the model transformations and keeps one row per
   * nvl(attribute_name, attribute_subname), the one with the lowest nvl(attribute_subname,
   * attribute_name). The outer join (+) keeps every T1 attribute, leaving subname and expressions
   * null where no transformation matches. <1> receives the quoted owner.model name, <2> the owner
   * and <3> the model name.
   */
  private static final String _ALL_MINING_MODEL_ATTRIBUTES = 
    "WITH \n" +
    " T1 AS (\n"+
    "   SELECT * FROM ALL_MINING_MODEL_ATTRIBUTES "+
    "WHERE owner = <2> AND model_name = <3> ),\n" +
    " T2 AS (\n"+
                "     select attribute_name, attribute_subname, attr_non_null, expression, reverse_expression from (\n "+
               "    SELECT attribute_name, attribute_subname,\n"+
                          "                 nvl(attribute_name, attribute_subname) attr_non_null,\n"+
                          "                 expression, reverse_expression,\n"+ 
                         "                row_number() OVER ( PARTITION BY nvl(attribute_name, attribute_subname) ORDER BY nvl(attribute_subname, attribute_name ) ) rn\n" +
                          "            FROM TABLE(DBMS_DATA_MINING.GET_MODEL_TRANSFORMATIONS(<1>)) \n" +
    "     ) where rn = 1\n" +        
"   )\n"+
    "SELECT T1.*, T2.attribute_subname, T2.expression, T2.reverse_expression FROM  T1, T2\n" +
    "WHERE T1.attribute_name = attr_non_null(+)\n";
  
  /**
   * Basic columns only, with no subname or expressions; <1> is the owner and <2> the model name.
   */
  private static final String ALL_MINING_MODEL_ATTRIBUTES = 
    "select  ATTRIBUTE_NAME, ATTRIBUTE_TYPE, DATA_TYPE, DATA_LENGTH, DATA_PRECISION, DATA_SCALE, USAGE_TYPE,  TARGET from ALL_MINING_MODEL_ATTRIBUTES "+
    "where OWNER=<1> and MODEL_NAME = <2>";
        
  private static final String _ATTRIBUTE_NAME="ATTRIBUTE_NAME";
  private static final String _ATTRIBUTE_SUBNAME="ATTRIBUTE_SUBNAME";
  private static final String _ATTRIBUTE_TYPE="ATTRIBUTE_TYPE";
  private static final String _DATA_TYPE="DATA_TYPE";
  private static final String _DATA_LENGTH="DATA_LENGTH";
  private static final String _DATA_PRECISION="DATA_PRECISION";
  private static final String _DATA_SCALE="DATA_SCALE";
  private static final String _USAGE_TYPE="USAGE_TYPE";
  private static final String _TARGET="TARGET";
  private static final String _EXPRESSION="EXPRESSION";
  private static final String _REVERSE_EXPRESSION="REVERSE_EXPRESSION";
  
  private String _owner;
  private String _modelName;
  /**
   * Keyed by ATTRIBUTE_NAME; a repeated name keeps the last row read.
   */
  private Hashtable<String, MiningAttributeInfo> _attributes;
  
  /**
   * Column name to SQL type, used by getAttribute to choose getBigDecimal, getString or CLOB
   * reading; the callers' casts to BigDecimal, String and StringBuffer depend on these entries.
   */
  private static Hashtable<String,String> _columns;
  
  static {
    _columns = new Hashtable<String,String>();
    _columns.put(_ATTRIBUTE_NAME, "VARCHAR2");
    _columns.put(_ATTRIBUTE_SUBNAME, "VARCHAR2"); 
    _columns.put(_ATTRIBUTE_TYPE, "VARCHAR2");
    _columns.put(_DATA_TYPE, "VARCHAR2");
    _columns.put(_DATA_LENGTH, "NUMBER");
    _columns.put(_DATA_PRECISION, "NUMBER");
    _columns.put(_DATA_SCALE, "NUMBER");
    _columns.put(_USAGE_TYPE, "VARCHAR2");
    _columns.put(_TARGET, "VARCHAR2");
    _columns.put(_EXPRESSION, "CLOB");
    _columns.put(_REVERSE_EXPRESSION, "CLOB");
  }
  
  /**
   * Reads the model metadata from connection
   * @param con Database connection
   * @param owner Model owner
   * @param modelName Model name
   * @return MiningModelAttributes object
   * @throws Exception
   */
  static MiningModelAttributes getMiningModelAttributes(Connection con, String owner, String modelName, List<MiningAttributeType> guiAttributesList) throws Exception
  {  
    MiningModelAttributes modelAttributes = null;
    SQLHelper sqlHelper = new SQLHelper();
    // The escaped owner is also what gets stored on the result, while the model name passed on to
    // the constructor stays unescaped.
    owner = StringUtils.escapeSingleQuotesForSQL(owner);
    // the model name is embedded in quoted SQL literals, so its quotes are escaped too
    String escapedModelName = modelName == null ? null : StringUtils.escapeSingleQuotesForSQL(modelName);
    try {      
      String aQuery = _ALL_MINING_MODEL_ATTRIBUTES;
      // Values are spliced into the query text as single-quoted literals; for owner O and model M,
      // <1> becomes '"O"."M"'.
      aQuery = StringUtils.getReplacedString(aQuery, "<1>", StringUtils.addSingleQuotes("\"" + owner + "\".\"" + escapedModelName + "\"")); 
      aQuery = StringUtils.getReplacedString(aQuery, "<2>", StringUtils.addSingleQuotes(owner)); 
      aQuery = StringUtils.getReplacedString(aQuery, "<3>", StringUtils.addSingleQuotes(escapedModelName));
      sqlHelper.pstmt = con.prepareStatement(aQuery);
      // Fetch size is a JDBC hint for how many rows each round trip returns.
      sqlHelper.pstmt.setFetchSize(1000);
      sqlHelper.rs = sqlHelper.pstmt.executeQuery();
      // The constructor reads the whole result set here, before the finally block closes the
      // statement and result set.
      modelAttributes = new MiningModelAttributes(owner, modelName, sqlHelper.rs, guiAttributesList);
    } catch (Exception e) {
      throw e;
    } finally {
      sqlHelper.close();
    } 
    return modelAttributes;
  }

  /**
   * Reads metadata from connection. 
   *   
   * @param con Database connection
   * @param owner Model owner
   * @param modelName Model name
   * @return MiningModelAttributes object
   * @throws Exception
   */
  static MiningModelAttributes getMiningModelAttributes2(Connection con, String owner, String modelName) throws Exception
  {  
    MiningModelAttributes modelAttributes = null;
    SQLHelper sqlHelper = new SQLHelper();
    try {      
      // Null names stay null instead of being passed to the escaping helper.
      String escapedOwner = owner == null ? null : StringUtils.escapeSingleQuotesForSQL(owner);
      String escapedModelName = modelName == null ? null : StringUtils.escapeSingleQuotesForSQL(modelName);
      String aQuery = 
              StringUtils.getReplacedString(
                        StringUtils.getReplacedString(ALL_MINING_MODEL_ATTRIBUTES, 
                              "<1>", StringUtils.addSingleQuotes(escapedOwner)), "<2>", StringUtils.addSingleQuotes(escapedModelName));
      sqlHelper.pstmt = con.prepareStatement(aQuery);
      sqlHelper.pstmt.setFetchSize(1000);
    
      sqlHelper.rs = sqlHelper.pstmt.executeQuery();
     
      // The two-argument constructor leaves _attributes unset, so it is filled here; unlike the
      // other loader, owner and model name are stored unescaped, and no subname, expressions or
      // data preparation flag are set.
      modelAttributes = new MiningModelAttributes(owner, modelName);
      modelAttributes._attributes = new Hashtable<String, MiningAttributeInfo>();
      
      while(sqlHelper.rs.next()) {
        MiningAttributeInfo attrInfo = new MiningAttributeInfo();
        String str = (String) getAttribute(sqlHelper.rs, _ATTRIBUTE_NAME);
        attrInfo.setAttributeName(str);
        attrInfo.setAttributeType((String)getAttribute(sqlHelper.rs, _ATTRIBUTE_TYPE));
        attrInfo.setDataType((String)getAttribute(sqlHelper.rs, _DATA_TYPE));
        attrInfo.setDataLength((BigDecimal)getAttribute(sqlHelper.rs, _DATA_LENGTH));
        attrInfo.setDataPrecision((BigDecimal)getAttribute(sqlHelper.rs, _DATA_PRECISION));
        attrInfo.setDataScale((BigDecimal)getAttribute(sqlHelper.rs, _DATA_SCALE));
        attrInfo.setUsageType((String)getAttribute(sqlHelper.rs, _USAGE_TYPE));                
        attrInfo.setTarget((String)getAttribute(sqlHelper.rs, _TARGET));               
     
        // Later rows with the same attribute name replace earlier ones.
        modelAttributes._attributes.put(str, attrInfo);
      }           
    } catch (Exception e) {
      throw e;
    } finally {
      sqlHelper.close();
    } 
    return modelAttributes;
  }

  public String getModelName()
  {
    return _modelName;
  }

  public String getOwner()
  {
    return _owner;
  }

  public Vector<MiningAttributeInfo> getAttributes()
  {
    // Null only if _attributes was never set; otherwise a fresh Vector each call, in Hashtable
    // iteration order, so adding or removing elements in it does not alter this object's table.
    if(_attributes==null)
      return null;
    else
      return new Vector<MiningAttributeInfo>(_attributes.values());
  }

  private MiningModelAttributes(String owner, String modelName) 
  {
    _owner = owner;
    _modelName = modelName;
  } 

  /**
   * Creates modelAttributes object from resultSet
   *  
   * @param rs Query result set
   */
  private MiningModelAttributes(String owner, String modelName, ResultSet rs, List<MiningAttributeType> guiAttributesList) throws SQLException 
  {
    // Maps each GUI attribute name to its autoPrep value; a null guiAttributesList throws
    // NullPointerException.
    Map<String, String> autoPrepMap = new HashMap<String, String>();
    for(MiningAttributeType eachAttr: guiAttributesList)
    {
      autoPrepMap.put(eachAttr.getName(), eachAttr.getAutoPrep());
    }
    
    _owner = owner;
    _modelName = modelName;
    _attributes = new Hashtable<String, MiningAttributeInfo>();
    
    while(rs.next()) {
      MiningAttributeInfo attrInfo = new MiningAttributeInfo();
      String str = (String) getAttribute(rs, _ATTRIBUTE_NAME);
      attrInfo.setAttributeName(str);
      String subName = (String) getAttribute(rs, _ATTRIBUTE_SUBNAME);
      // A null subname, as on rows with no matching transformation, is stored as an empty string.
      attrInfo.setAttributeSubName(subName != null ? subName : "");
      attrInfo.setAttributeType((String)getAttribute(rs, _ATTRIBUTE_TYPE));
      attrInfo.setDataType((String)getAttribute(rs, _DATA_TYPE));
      attrInfo.setDataLength((BigDecimal)getAttribute(rs, _DATA_LENGTH));
      attrInfo.setDataPrecision((BigDecimal)getAttribute(rs, _DATA_PRECISION));
      attrInfo.setDataScale((BigDecimal)getAttribute(rs, _DATA_SCALE));
      attrInfo.setUsageType((String)getAttribute(rs, _USAGE_TYPE));                
      attrInfo.setTarget((String)getAttribute(rs, _TARGET));  
      attrInfo.setExpression((StringBuffer)getAttribute(rs, _EXPRESSION));
      attrInfo.setRevExpression((StringBuffer)getAttribute(rs, _REVERSE_EXPRESSION));
      // Every model attribute name must appear in guiAttributesList with a non-null autoPrep, or
      // this throws NullPointerException; the match is case-sensitive, so only exactly "Yes" turns
      // data preparation on.
      if(autoPrepMap.get(str).equals("Yes"))
        attrInfo.setDataPrep(true);
      else
        attrInfo.setDataPrep(false);
      
      _attributes.put(str, attrInfo);
    }           
  }
  
  private static Object getAttribute(ResultSet rs, String column) throws SQLException
  {
    Object o = null;
    // Columns absent from _columns return null without touching the result set.
    String type = (_columns.get(column));
    if(type == null)
      return null;
    
    // getBigDecimal and getString return null for SQL NULL, so numeric and text fields can be
    // null.
    if(type.equals("NUMBER")) 
      o = rs.getBigDecimal(column);
    else if(type.equals("VARCHAR2"))
      o = rs.getString(column);
    else if(type.equals("CLOB"))
    {
      // A null CLOB, as for an attribute without a transformation, becomes an empty StringBuffer,
      // so expression fields are never null.
      Clob aClob = rs.getClob(column);
      if(aClob != null)
      {
         o = DatabaseMetadataUtils.clobToStringBuffer(aClob);
      }  
      else 
        o =  new StringBuffer("");     
    }
    return o;
  }
}
