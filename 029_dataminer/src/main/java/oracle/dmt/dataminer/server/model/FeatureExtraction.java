/*
 * Reads and edits the details of a feature extraction model through SQL against the Oracle data
 * mining package: feature scores, coefficient listings with optional filters and statistics, and
 * feature labels. Each query method builds its SQL, opens a statement through an SQLHelper and
 * closes it in a finally block. Coefficient SQL is built from template strings whose angle-bracket
 * tags are replaced before execution, while values that bind by name go in through Oracle named
 * parameters. The id-to-label map is the only state kept between calls. initFeatures, or
 * getTargetValuePredictionSet which calls it, must run first, because isFeatureLabelUniquie and
 * renameFeatureLabel read and change that map.
 */
package oracle.dmt.dataminer.server.model;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import oracle.dmt.dataminer.mviewer.coefficients.CoefficientsLrb;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.jdbc.OraclePreparedStatement;

/**
 * One instance holds the label map of the model last loaded by initFeatures, so the label methods
 * act on that model only.
 */
public class FeatureExtraction extends Model implements ModelDetails {
  /**
   * Feature id to its mapped_feature_id label. initFeatures replaces the contents,
   * isFeatureLabelUniquie reads it, and renameFeatureLabel changes one entry. It starts empty, so
   * until a load every label counts as unique and no rename finds its feature.
   */
  private HashMap <Integer, String> _featureIDToLabelMap = new HashMap<Integer, String>();
  /**
   * Result column names read by name from the model details and FEATURE_SET queries.
   */
  private final String  FEATURE_ID = "FEATURE_ID";
  private final String  MAPPED_FEATURE_ID = "MAPPED_FEATURE_ID";
  
  
  /**
   * Initialize feature ID-->target class name map
   * 
   * @param conn
   * @throws Exception
   */
  public void initFeatures(Connection conn, String schemaName, String modelName) throws Exception {
    // The ORDER BY is lost once the rows go into the HashMap, so the map keeps no order.
    SQLHelper sqlh = new SQLHelper();
    String sql = "SELECT t.feature_id, t.mapped_feature_id " 
                  + "FROM TABLE(dbms_data_mining.get_model_details_nmf('" 
                  + getCombinedUserNameModelName(schemaName, modelName, true) 
                  + "')) t " 
                  + "ORDER BY feature_id";
    try {
      // Clearing first removes labels left by a model loaded earlier on this instance.
      _featureIDToLabelMap.clear();
      sqlh.pstmt = conn.prepareStatement(sql);
      sqlh.rs = sqlh.pstmt.executeQuery();
      while(sqlh.rs.next()) {
        // getInt returns 0 for a SQL NULL, so a null feature_id is stored under key 0.
        Integer fId = sqlh.rs.getInt(FEATURE_ID); 
        String fMappedId = sqlh.rs.getString(MAPPED_FEATURE_ID);
        _featureIDToLabelMap.put(fId, fMappedId);
      }
    }
    catch (Exception exc) {
      // The error is printed and not rethrown, so callers can't tell a failed load from an empty
      // model; the map may hold only the rows read before the failure.
      exc.printStackTrace();
    }
    finally {
      sqlh.close();
    }
  }
  

  

  /**
   * Get the feature set values of the model.
   *
   * @param conn
   * @param schemaName
   * @param modelName
   * @return
   * @throws Exception
   */
  public Vector <TargetPriorsPredictionSet> getTargetValuePredictionSet(Connection conn, 
                                                                        String schemaName, 
                                                                        String modelName) 
                                                                        throws Exception {
    SQLHelper sqlh = new SQLHelper();
    Vector <TargetPriorsPredictionSet> vTargetPredictionSet = new Vector<TargetPriorsPredictionSet>();
    // The USING clause is empty, so FEATURE_SET is called with no data columns and yields one row
    // per feature with its score in VALUE.
    String sql = "select FEATURE_ID, VALUE from table(FEATURE_SET( "
                 + getCombinedUserNameModelName(schemaName, modelName, false) + "  using)) ORDER BY FEATURE_ID";
    String tableName = null;
    try {
      // The results are first copied into a new table with a unique name and the ODMR$ prefix,
      // then read back from it; the finally block drops that table.
      tableName = DatabaseMetadataUtils.createUniqueTableName("ODMR$", conn, "");
      sqlh.pstmt = conn.prepareStatement("CREATE TABLE " + tableName + " AS " + sql);
      sqlh.rs  = sqlh.pstmt.executeQuery();
      sqlh.pstmt = conn.prepareStatement("SELECT FEATURE_ID, VALUE FROM " + tableName);
      sqlh.rs  = sqlh.pstmt.executeQuery();
      // The type of the first column, FEATURE_ID, is read once and decides for every row whether
      // the id is taken as a BigDecimal or a String.
      int sqlType = sqlh.rs.getMetaData().getColumnType(1);
      //
      // Walk the return set and return prediction results
      //
      while (sqlh.rs.next ()) {
        Object prediction = null;
        Object prediction_type = null;
        if(DatabaseMetadataUtils.isSQLDataTypeNumeric(sqlType)) {
            prediction = sqlh.rs.getBigDecimal(FEATURE_ID);
        }
        else if(DatabaseMetadataUtils.isSQLDataTypeString(sqlType)) {
            prediction = sqlh.rs.getString(FEATURE_ID);
        }
        else {
            // Any other id type ends the loop; the catch below prints the error and the method
            // returns the rows gathered before that point.
            throw new Exception("Unexpected target data type. Expected either a number or string."); 
        }
        // The feature id becomes the prediction and VALUE becomes the probability; a NULL VALUE
        // becomes 0.0 through getDouble.
        TargetPriorsPredictionSet pSet = new TargetPriorsPredictionSet(prediction, sqlType, new Double(sqlh.rs.getDouble("VALUE")));
        vTargetPredictionSet.add(pSet);
      }
      // The label map is refreshed only after all rows are read, so a failure earlier in the try
      // leaves the previous labels in place.
      initFeatures(conn, schemaName, modelName);
    }
    catch (Exception exc) {
      // The error is printed, not rethrown, so the caller gets a partial or empty vector and not
      // an exception.
      exc.printStackTrace();
    }
    finally {
      DatabaseMetadataUtils.dropTable(conn, null, tableName);
      sqlh.close();
    }
    return vTargetPredictionSet;
  }

  /**
   * Takes in a collection of target value prediction sets and finds the most common
   * class index.
   * @param vTargetPredictionSet Vector of TargetPredictionSet's
   * @return the target prediction set for the most common class
   */
  public TargetPriorsPredictionSet findMostCommonTargetValue(Vector <TargetPriorsPredictionSet> vTargetPredictionSet) {
    // The best probability starts at 0, so a set with a negative probability is never chosen, and
    // an empty vector gives a null result.
    Double highestProb = new Double(0.);
    Object targetWithHighestProb = null;
    TargetPriorsPredictionSet result = null;
    for(TargetPriorsPredictionSet predictionSet : vTargetPredictionSet) {
      // The test is <=, so on a tie the later set wins: with probabilities 0.2, 0.5 and 0.5, the
      // third set is returned.
      if(highestProb <= predictionSet.getProbability()) { 
        highestProb = predictionSet.getProbability(); 
        targetWithHighestProb = predictionSet.getPrediction(); 
        result = predictionSet;
      }
    }
    // The assertion runs only when assertions are enabled; otherwise a null result comes back
    // without any error.
    assert (null != targetWithHighestProb) : "Unable to find a target value with a prob value >= 0";
    return result;
  }

   
  /**
   * Despite its name, the query returns only the largest coefficient, taken over every attribute
   * of every feature.
   */
  private static final String QUERY_MIN_MAX = "SELECT  MAX(coefficient) "
                                              + "maximum_value \n"
                                              + "FROM TABLE(dbms_data_mining.get_model_details_nmf('<model_name>')) t, "
                                              + "TABLE(t.attribute_set) s";
  /**
   * Returns null only when the query fails and prints the error; an aggregate with no matching
   * rows gives NULL, which getDouble turns into 0.0.
   */
  public Double getMaxValue(Connection connection, String schemaName, String modelName) {
      Double maxValue = null;
      SQLHelper sqlh  = new SQLHelper();
      String sql = StringUtils.getReplacedString(QUERY_MIN_MAX, "<model_name>", getCombinedUserNameModelName(schemaName, modelName, true));
      try {
          sqlh.stmt = connection.createStatement();
          sqlh.rs = sqlh.stmt.executeQuery(sql);        
          if (sqlh.rs.next()) {
              maxValue = sqlh.rs.getDouble(1);
          }
      }
      catch(Exception ex) {
          ex.printStackTrace();
      }
      finally {
          sqlh.close();
      }
      return maxValue;
  }
  
        
  /**
   * The tag is replaced with a quoted and escaped literal in prepareCoefficientSQLAll, so here the
   * filter is plain text and not a bind.
   */
  private static final String _TARGET_CONDITION = "  WHERE t.mapped_feature_id = <target_value> \n";
  /**
   * Template for getAllCoefficients, where each tag becomes literal text. The innermost query
   * joins every feature with its attribute set, <target_condition> filters it, and
   * <name_filter_condition> and <group_by> act on the derived quoted columns. The <order> tag
   * sorts inside a subquery, so the outer <rownum> limit takes the first rows after sorting.
   */
  private static final String QUERY_COEFFICIENTS_ALL = 
                               "SELECT * FROM ( \n" +
                               "SELECT * FROM ( \n" +
                               "SELECT \n" +
                               "<select_stmt>\n" +
                               "\tfrom ( \tSELECT CASE WHEN r.attribute_subname IS NOT NULL THEN \n" +
                               "\t      r.attribute_name || '.' ||  r.attribute_subname \n" +
                               "\t     ELSE r.attribute_name \n" +
                               "\t     END \"attribute_name_subname\", \n" +
                               "\t  r.attribute_name \"attribute_name\", \n" +
                               "\t  r.attribute_value \"attribute_value\", \n" +
                               "\t  r.feature_id \"feature_id\", \n" +
                               "\t  r.mapped_feature_id \"mapped_feature_id\" \n" +
                               "  FROM (SELECT t.feature_id, t.mapped_feature_id, s.attribute_name, s.attribute_subname, s.attribute_value \n" +
                               "    FROM TABLE(dbms_data_mining.get_model_details_nmf(<model_name>)) t, \n" +
                               "   TABLE(t.attribute_set) s \n" +
                               "<target_condition> ) r ) \n" +
                               "<name_filter_condition><group_by>) <order> \n" +
                               ") <rownum> \n";
  
   /**
    * Template for getCoefficients. The model name is a named bind. <coefficient_value> must yield
    * a column that the outer select can read as coefficient, and <internal_where_clause> must
    * start with WHERE. The rownum limit wraps the ordered query, so it keeps the top rows in sort
    * order.
    */
   private final static String QRY_FEATURE_COEFFICIENTS =
                                "SELECT * FROM ( \n" +
                                "SELECT * FROM ( \n" +
                                "  SELECT \"feature_id\", \"mapped_feature_id\", \"attribute_name_subname\", \"attribute_name\", \"attribute_value\", \"coefficient\" from  \n" +
                                "      (SELECT CASE WHEN r.attribute_subname IS NOT NULL THEN \n" +
                                "                       r.attribute_name || '.' ||  r.attribute_subname \n" +
                                "                  ELSE r.attribute_name \n" +
                                "       END \"attribute_name_subname\", \n" +
                                "       r.attribute_name \"attribute_name\", \n" +
                                "       r.attribute_value \"attribute_value\",  \n" +
                                "       r.coefficient \"coefficient\", \n" +
                                "       r.feature_id \"feature_id\",  \n" +
                                "       r.mapped_feature_id \"mapped_feature_id\" \n" +
                                "  FROM (SELECT t.feature_id, t.mapped_feature_id, s.attribute_name, s.attribute_subname, s.attribute_value, <coefficient_value> \n" +
                                "    FROM TABLE(dbms_data_mining.get_model_details_nmf(:model_name)) t, \n" +
                                "   TABLE(t.attribute_set) s \n" +
                                "     <internal_where_clause> \n" +
                                " ) r  ) \n" +
                                ") <order> \n" +
                                ") <rownum> \n";
   
   /**
    * Added to the WHERE clause only when a target value is set; invokeCoefficientQuery binds
    * :target_value only when this text is in the SQL.
    */
   private final static String QRY_FEATURE_COEFFICIENTS_FEATURE_ID = " t.mapped_feature_id = :target_value";
   public static final String MAXIMUM_ABS_COEFFICIENT_VALUE = "MAXIMUM_ABS_COEFFICIENT_VALUE";
   /**
    * The :target_values tag is replaced with a list of named binds such as :tv0,:tv1 before the
    * statement is prepared, so the count and the largest absolute coefficient cover all the given
    * labels together.
    */
   private static final String QUERY_TOTAL_COEFFICIENTS_FOR_TARGET_CLASSIFICATION =
                               "SELECT COUNT(*) TOTAL_COEFFICIENTS, \n" +
                               "   max(abs(coefficient))" + MAXIMUM_ABS_COEFFICIENT_VALUE + 
                                " \n   FROM TABLE(dbms_data_mining.get_model_details_nmf(:model_name)) t, \n" +
                               "   TABLE(t.attribute_set) s \n" +
                               "   WHERE t.mapped_feature_id IN(:target_values)  ";
   /**
    * Key in the map from getCoefficientStatistics; the query column uses the same name, so the two
    * must stay equal.
    */
   public static final String TOTAL_COEFFICIENTS = "TOTAL_COEFFICIENTS";
   
  /**
   * Doubles single quotes so that a value can be placed inside a SQL string literal.
   */
  private static String escapeQuotes(String value) {
    // Doubling quotes keeps the value inside one literal, for example O'Brien becomes O''Brien;
    // null passes through as null.
    return (value == null) ? null : value.replace("'", "''");
  }

  /**
   * Wraps a column name in double quotes so that it can be used as a quoted identifier.
   */
  private static String quoteIdentifier(Object name) {
    // String.valueOf turns null into the text null, so a null name becomes the identifier "null"
    // and not an error.
    String s = String.valueOf(name);
    // A name that holds a double quote is rejected, because it would end the quoted identifier
    // early; coefficient becomes "coefficient".
    if (s.indexOf('"') >= 0) {
      throw new IllegalArgumentException("Invalid column name: " + s);
    }
    return "\"" + s + "\"";
  }

  /**
   * Internal workhorse routine for transforming the FilterSetting object given
   * in the call to getCoefficients() into a where clause that can be used with
   * the QRY_FEATURE_COEFFICIENTS SQL.
   *
   * @param setting a FilterSetting object containing the retrieval filter specifications.
   * @return A where clause for the query.
   */
  private static String createInternalWhereClause(FilterSetting setting,
                                                  String condition_string_filter,
                                                  String condition_string_max,
                                                  String condition_string_min) {
    // The setting must not be null, because its target value is read at once; each fragment passed
    // in must start with AND so that it joins the clause.
    StringBuilder condition_string = null;
    if(null != setting.getTargetValue()) {
      condition_string = new StringBuilder();
      condition_string.append("   WHERE ");
      //
      // We received a target value, so append the target filter criteria on the filter
      //
      condition_string.append(QRY_FEATURE_COEFFICIENTS_FEATURE_ID);
    }
    else {
      // With no target filter, WHERE 1 = 1 lets the AND fragments be appended without checking
      // whether a condition came first.
      condition_string = new StringBuilder("   WHERE 1 = 1 ");
    }
    //
    // Append any name/value filter criteria to the condition_string filter.
    //
    if(null != condition_string_filter) {
      // Fragments are appended in order filter, max, min; empty strings add nothing, so the clause
      // can stay just the target test or 1 = 1.
      condition_string.append(condition_string_filter);
    }

    //
    // Append the Min and Max coefficient filters.
    //
    if(null != condition_string_max) {
      condition_string.append(condition_string_max);
    }

    if(null != condition_string_min) {
      condition_string.append(condition_string_min);
    }
    return condition_string.toString();
  }

  /**
   * Generate the SQL based on the settings found in the Filter Setting Object
   * described in the call to getCoefficients() method.
   * @param setting The FilterSetting object defining the filtering criteria
   * to use in retrieving the coefficients for the model.
   * @return a String containing the SQL for the specified filter criteria
   */
  private String prepareCoefficientSQL(FilterSetting setting) throws Exception {
    //
    // This a ordinary coefficient retrieval
    //
    String sql_cmd = QRY_FEATURE_COEFFICIENTS;

    // Every fragment starts as an empty string, so a tag with nothing to add is replaced with
    // empty text and not left in the SQL.
    try {
      //
      // Add any filtering and ordering criteria to the SQL
      //
      String coefficient_value = "";
      String condition_string_filter = "";
      String condition_string_max = "";
      String condition_string_min = "";
      StringBuffer sb_order = new StringBuffer();
      String rownum_filter = "";

      Double max_coefficient = null;
      Double min_coefficient = null;
      Object targetValue = null;
      if(null != setting) {
        // The coefficient bounds are read only when the filter specification is switched on; the
        // sort and fetch size settings below apply in either case.
        if(setting.isUseFilterSpecification() == true) {
          //
          // Use the user's filtering criteria found in the FilterSetting object
          //
          BigDecimal big_decimal_max = setting.getMaxCoefficient();
          if(null != big_decimal_max) {
            max_coefficient = new Double(big_decimal_max.doubleValue());
          }
          BigDecimal big_decimal_min = setting.getMinCoefficient();
          if(null != big_decimal_min) {
            min_coefficient = new Double(big_decimal_min.doubleValue());
          }
        }
        Vector vSortSpec = setting.getSortSpecification();
        // Set only when a setting is given, so the outer select can read s.coefficient as
        // coefficient.
        coefficient_value = "s.coefficient";
        // The bound is put into the SQL as the text of a Double, for example a maximum of 0.5
        // gives AND s.coefficient <= 0.5.
        if(null != max_coefficient) {
          condition_string_max = " AND s.coefficient <= " + max_coefficient;
        }
        if(null != min_coefficient) {
          condition_string_min = " AND s.coefficient >= " + min_coefficient;
        }
        
        // A fetch size of 0 or less means no row limit.
        if(setting.getFetchSize() > 0) {
          //
          // Limit the number of rows returned
          //
          rownum_filter = " where rownum <= " + setting.getFetchSize();
        }
        //
        // If we have sorting criteria, then we need to add that criteria to the SQL
        //
        if(vSortSpec != null && vSortSpec.size() > 0) {
          // 
          // Assemble the component of the query that does the sorting of the return
          // layer based on the contents of the vSortSpec
          //
          sb_order.append("order by ");
          // Only specs marked as used add a column. The quoted name then gets ASC, or DESC NULLS
          // LAST so that null coefficients sort last in descending order.
          for(Iterator <CoefficientSortSpec>it = vSortSpec.iterator(); it.hasNext(); ) {
            CoefficientSortSpec sortSpec = it.next();
            if(sortSpec.isUseIt() == true) {
              //
              /// We are only concerned with the items in the list that we intend to use
              //
              if (sortSpec.getAttributeName().equals("coefficient")) {
                  sb_order.append(quoteIdentifier(sortSpec.getAttributeName()) + " ");
              }
              else {
                  sb_order.append(quoteIdentifier(sortSpec.getAttributeName()) + " ");
              }
              if(sortSpec.isAscending() == true) {
                sb_order.append("ASC ");
              }
              else {
                sb_order.append("DESC NULLS LAST ");
              }
              // A comma is added whenever any spec follows, even one that is skipped, which is why
              // a trailing comma is cut off after the loop.
              if(it.hasNext()) {
                 sb_order.append(",");
              }
            }
          }
          // Removes the comma left when the last spec was skipped, for example A used and B unused
          // gives "order by A ASC ," before this trim.
          if(sb_order.substring(sb_order.length() - 1, sb_order.length()).equalsIgnoreCase(",")) {
            sb_order.setLength(sb_order.length() - 1);
          }
          // If no spec was used, only the keyword is left, so the clause is dropped and the
          // <order> tag becomes empty.
          if(sb_order.toString().equals("order by ")) {
            sb_order.setLength(0);
          }
        }
      }

      // The tags must be replaced before the SQL runs; any tag left would reach the database as
      // text.
      sql_cmd = StringUtils.getReplacedString(sql_cmd, "<coefficient_value>", coefficient_value);
      sql_cmd = StringUtils.getReplacedString(sql_cmd, "<internal_where_clause>", 
                                  createInternalWhereClause(setting, 
                                                            condition_string_filter, 
                                                            condition_string_max, 
                                                            condition_string_min));

      //
      // Replace the <order> tag to include the proper ORDER BY clause
      //
      sql_cmd = StringUtils.getReplacedString(sql_cmd, "<order>", sb_order.toString());
      // The rownum filter goes into the outer wrapper, after <order>, so the limit counts sorted
      // rows.
      sql_cmd = StringUtils.getReplacedString(sql_cmd, "<rownum>", rownum_filter);

    }
    catch(Exception exc) {
      throw exc;
    }
    return sql_cmd;
  }

  /**
   * Process a SQL query against the model that returns a set of CoefficientRowData
   * objects. These objects contain the attribute name, attribute value, and the
   * associated coefficient for that value. The query is derived from the QRY_FEATURE_COEFFICIENTS
   * String.
   * @param conn The connection object to use to access the schema when executing
   * calls to retrieve the coefficients.
   * @param schemaName The schema owning the model.
   * @param modelName The DM Model name to use to identify the model in the
   * schema.
   * @param target_value The target value user wants to view.
   * @param sql The SQL string to execute
   * @return A Vector containing the attribute name, attribute value, and
   * coefficient for each tuple found.
   */
  private Vector <CoefficientRowData> invokeCoefficientQuery(Connection conn,
                                                             String schemaName,
                                                             String modelName,
                                                             String target_value,
                                                             String sql) throws Exception {

     Vector <CoefficientRowData> v_coefficients_details = new Vector<CoefficientRowData>();
     SQLHelper sqlh = new SQLHelper();

     try {
       // The cast is needed for setStringAtName, the Oracle extension that binds :model_name and
       // :target_value by name.
       sqlh.opstmt = (OraclePreparedStatement)conn.prepareStatement(sql);
       // The model name is bound here, so it is never spliced into the SQL text.
       sqlh.opstmt.setStringAtName ("model_name", getCombinedUserNameModelName(schemaName, modelName, false));
       // The :target_value placeholder appears only when the setting had a target value, and
       // binding a name that is absent from the SQL would fail.
       if (sql.indexOf(":target_value") >= 0) {
         sqlh.opstmt.setStringAtName("target_value", target_value);
       }
       // Fetching 1000 rows per round trip cuts calls to the database on large coefficient
       // listings.
       sqlh.opstmt.setFetchSize(1000);
       sqlh.rs = sqlh.opstmt.executeQuery();
       while (sqlh.rs.next()) {
         String attrName = sqlh.rs.getString("attribute_name_subname");
         if (attrName == null) {
           // A row with no attribute name is shown under the localized intercept label, inside
           // angle brackets.
           attrName = "<" + CoefficientsLrb.get("INTERCEPT_NAME") + ">";
         }
         String attrValue = sqlh.rs.getString("attribute_value");
         if (attrValue == null) {
           attrValue = "";
         }
         // A NULL coefficient is read as 0.0 by getDouble.
         Double coeffVal = sqlh.rs.getDouble("coefficient");
         CoefficientRowData coeff = new CoefficientRowData(attrName, attrValue, coeffVal);
         v_coefficients_details.add(coeff);
       }
     }
     catch(Exception exc) {
       // Unlike the feature score methods, errors here reach the caller; the finally block still
       // closes the statement.
       throw exc;
     }
     finally {
       sqlh.close();
     }
     return v_coefficients_details;
  }

  /**
   * Get the coefficients found in the model given the filtering specification found in
   * the FilterSetting object.
   * @param conn a jdbc connection object that is the connection to the schema
   * containing the DM model.
   * @param schemaName The schema owning the model
   * @param modelName The name of the model whose coefficients we wish to retrieve
   * @param setting A data detail specification describing the filtering, ordering,
   * and paging of the attribute coefficients that will be returned in the Vector
   * of CoefficientRowData objects of the return layer.
   */
  public Vector <CoefficientRowData> getCoefficients(Connection conn,
                                                     String schemaName,
                                                     String modelName,
                                                     FilterSetting setting) throws Exception {

    Vector <CoefficientRowData> v_coefficients_details = new Vector<CoefficientRowData>();
    String sql = null;
    try {
        sql = prepareCoefficientSQL(setting);
        // The setting must not be null, since its target value is read here. The empty-string
        // fallback is never bound, because without a target value the SQL holds no :target_value.
        return invokeCoefficientQuery(conn, 
                                      schemaName,
                                      modelName,
                                      setting.getTargetValue() != null ? setting.getTargetValue().toString() : "",
                                      sql);  
    }
    catch(Exception exc) {
      throw exc;
    }
  }


  /**
   * Process a SQL query against the model that returns the coefficient statistics
   * for the given target values.
   * @param conn The connection object to use to access the schema when executing
   * calls to retrieve the coefficients.
   * @param schemaName The schema owning the model.
   * @param modelName The DM Model name to use to identify the model in the
   * schema.
   * @param listTargetValues The target values user wants to view.
   * @return A HashMap holding an Integer under "TOTAL_COEFFICIENTS" and a Double
   * under "MAXIMUM_ABS_COEFFICIENT_VALUE".
   */
  private HashMap invokeCoefficientsStatisticsQuery(Connection conn,
                                                          String schemaName, String modelName,
                                                          List<Object> listTargetValues) 
                                                          throws Exception {
     // Both keys are always set, either from the query row or as zeros, so callers can unbox them
     // without a null check.
     HashMap hmOut = new HashMap<String, Object>();
     SQLHelper sqlh = new SQLHelper();
     boolean isStringTarget = (listTargetValues.get(0) instanceof String);
     String modelNameParam = getCombinedUserNameModelName(schemaName, modelName, false);
     String sListParam = "";
     boolean isFirst = true;
     int idx = 0;
     // One named bind is made per value, so three values give :tv0,:tv1,:tv2.
     for(Object o : listTargetValues) {
        if(isFirst) 
            isFirst = false;
        else
            sListParam += (",");
        sListParam += (":tv" + (idx++));
     }
     try {
       // The bind list replaces the tag inside the IN clause before preparing, since a named bind
       // can't hold a list.
       sqlh.opstmt = (OraclePreparedStatement)conn.prepareStatement(StringUtils.getReplacedString(QUERY_TOTAL_COEFFICIENTS_FOR_TARGET_CLASSIFICATION, ":target_values", sListParam));
       sqlh.opstmt.setStringAtName ("model_name", modelNameParam);
       for(int i = 0; i < listTargetValues.size(); i++) {
         // setObjectAtName binds each value with its own Java type, so numeric and string labels
         // both reach the IN list unchanged.
         sqlh.opstmt.setObjectAtName("tv" + i, listTargetValues.get(i));
       }
       sqlh.rs = sqlh.opstmt.executeQuery();
       // An aggregate with no GROUP BY returns one row. A NULL maximum, when no coefficient
       // matches, turns into 0.0 through getDouble.
       if(sqlh.rs.next()) {
          hmOut.put(TOTAL_COEFFICIENTS, new Integer(sqlh.rs.getInt(TOTAL_COEFFICIENTS)));
          hmOut.put(MAXIMUM_ABS_COEFFICIENT_VALUE, new Double(sqlh.rs.getDouble(MAXIMUM_ABS_COEFFICIENT_VALUE)));
       }
       else {
          hmOut.put(TOTAL_COEFFICIENTS, new Integer(0));
          hmOut.put(MAXIMUM_ABS_COEFFICIENT_VALUE, new Double(0.));
       }
     }
     catch(Exception exc) {
       throw exc;
     }
     finally {
       sqlh.close();
     }
     return hmOut;
  }

  public HashMap getCoefficientStatistics(Connection conn,
                                          String schemaName, String modelName,
                                          List<Object> listTargetValues) 
                                          throws Exception {

    // These assertions run only when assertions are enabled. Otherwise an empty list fails on
    // get(0) in invokeCoefficientsStatisticsQuery with an IndexOutOfBoundsException.
    assert (null != listTargetValues) : "Must provide a non null collection of target values.";
    assert (listTargetValues != null && listTargetValues.size() > 0) : "Must provide at least one target value";
    HashMap hashOut = null;
    try {
        return invokeCoefficientsStatisticsQuery(conn, schemaName, modelName, listTargetValues);
    }
    catch(Exception exc) {
      throw exc;
    }
  }

  /**
   * Generate the QUERY_COEFFICIENTS_ALL based SQL for the settings found in the
   * FilterSetting object given in the call to getAllCoefficients().
   *
   * @param setting a FilterSetting object containing the retrieval filter specifications.
   * @return the SQL for the query.
   */
  private String prepareCoefficientSQLAll(String schemaName, String modelName,
                                          FilterSetting setting) throws Exception {
    // The output holds names and values only, no coefficient. When setting is null, every tag
    // takes its default, but the target condition stays null.
    String sql_cmd = QUERY_COEFFICIENTS_ALL;
    try {
      //
      // Add any filtering and ordering criteria to the SQL
      //
      StringBuffer sb_order = new StringBuffer();
      String rownum_filter = "";
      // The default select list returns one row per attribute value of each feature; a sort on a
      // name column below changes it to grouped rows.
      String select_string_filter = "\"attribute_name_subname\", \"attribute_name\", \"attribute_value\"";
      String group_by_filter = "";
      StringBuilder condition_string_filter = null;
      String target_condition_filter = null;
      if(null != setting) {
        // The limit is applied outside the ordered query, so it keeps the first rows after
        // sorting.
        if(setting.getFetchSize() > 0) {
          //
          // Limit the number of rows returned
          //
          rownum_filter = " WHERE rownum <= " + setting.getFetchSize();
        }
        Vector vSortSpec = setting.getSortSpecification();
        //
        // If we have sorting criteria, then we need to add that criteria to the SQL
        //
        if(vSortSpec != null && vSortSpec.size() > 0) {
          // 
          // Assemble the component of the query that does the sorting of the return
          // layer based on the contents of the vSortSpec
          //
          sb_order.append("order by ");
          for(Iterator <CoefficientSortSpec>it = vSortSpec.iterator(); it.hasNext(); ) {
            CoefficientSortSpec sortSpec = it.next();
            if(sortSpec.isUseIt() == true) {
              //
              /// We are only concerned with the items in the list that we intend to use
              //
              String sortObject = sortSpec.getAttributeName();
              // Sorting on the name and subname groups the rows by it and takes max() of the other
              // columns, giving one row per name and subname across all features.
              if(sortObject.equals("attribute_name_subname")) {
                //
                // Group the rows by the attribute name and subname
                //
                select_string_filter = "\"attribute_name_subname\", max(\"attribute_name\") \"attribute_name\", max(\"attribute_value\") \"attribute_value\"";
                group_by_filter = "GROUP BY \"attribute_name_subname\"";
                sb_order.append("\"attribute_name_subname\"");
              }
              else if(sortSpec.getAttributeName().equals("attribute_name")) {
                //
                // Group the rows by the attribute name
                //
                  select_string_filter = "max(\"attribute_name_subname\") \"attribute_name_subname\", \"attribute_name\", max(\"attribute_value\") \"attribute_value\"";
                  // Each grouping sort replaces the select list and GROUP BY set by an earlier
                  // one, so the last grouping spec used decides them.
                  group_by_filter = "GROUP BY \"attribute_name\"";
                  sb_order.append("\"attribute_name\"");
              }
              else if(sortSpec.getAttributeName().equals("attribute_value")) {
                // A value sort keeps the ungrouped select list, but it only resets the select list
                // and leaves any GROUP BY set by an earlier spec in place.
                select_string_filter = "\"attribute_name_subname\", \"attribute_name\", \"attribute_value\"";
                sb_order.append("\"attribute_value\"");
              }
              if(sortSpec.isAscending() == true) {
                sb_order.append(" ASC ");
              }
              else {
                sb_order.append(" DESC NULLS LAST ");
              }
              // As in prepareCoefficientSQL, a comma may follow a spec that is later skipped; the
              // trim below removes it when it comes last.
              if(it.hasNext()) {
                sb_order.append(",");
              }
            }
          }
          if(sb_order.substring(sb_order.length() - 1, sb_order.length()).equalsIgnoreCase(",")) {
            sb_order.setLength(sb_order.length() - 1);
          }
          if(sb_order.toString().equals("order by ")) {
            sb_order.setLength(0);
          }
        }
        //
        // Apply any 'where' filter criteria that we created
        //
        Vector vWhereSpec = setting.getWhereSpecification();
        // Every used spec adds one condition, joined by AND, on a quoted derived column; the
        // filter runs before any GROUP BY.
        if(vWhereSpec != null && vWhereSpec.size() > 0) {
          for(Iterator <CoefficientWhereSpec>it = vWhereSpec.iterator(); it.hasNext(); ) {
            CoefficientWhereSpec whereSpec = it.next();
            if(whereSpec.isUseIt() == true) {
              if(condition_string_filter == null) {
                condition_string_filter = new StringBuilder(" WHERE ");
              }
              else {
                condition_string_filter.append(" AND ");
              }
              condition_string_filter.append(" " + quoteIdentifier(whereSpec.getLeftSideObject()) + " ");
              // Condition 1 is LIKE and 2 is NOT LIKE. Any other code becomes LIKE and trips the
              // assertion only when assertions are enabled. The value is escaped and wrapped in %,
              // so AGE on "attribute_name" gives "attribute_name" LIKE '%AGE%'.
              switch(whereSpec.getCondition()) {
                case 1:
                  condition_string_filter.append(" LIKE ");
                  break;
                case 2:
                  condition_string_filter.append(" NOT LIKE ");
                  break;
                default:
                  condition_string_filter.append(" LIKE ");
                  assert false : "Unrecognized Where Action: " + whereSpec.getCondition();
              }
              //
              // We should wrap the value in wild card character matching criteria by
              // default.
              //
              condition_string_filter.append("'%" + escapeQuotes(String.valueOf(whereSpec.getRightSideObject())) + "%' \n");
            }
          }
        }
        //
        // If we received a target value, then append the condition value in our code.
        //
        if(null != setting.getTargetValue()) {
          // The target value becomes a quoted literal compared with mapped_feature_id in the
          // innermost query, so it filters before any grouping or sorting.
          target_condition_filter = StringUtils.getReplacedString(_TARGET_CONDITION, "<target_value>", "'" + escapeQuotes(setting.getTargetValue().toString()) + "'");
        }
        else {
          target_condition_filter = "";
        }
      }
      sql_cmd = StringUtils.getReplacedString(sql_cmd, "<select_stmt>", select_string_filter);
      // Unlike the bound name in getCoefficients, the model name here is built into the SQL as a
      // quoted literal.
      sql_cmd = StringUtils.getReplacedString(sql_cmd, "<model_name>", "'" + Model.getCombinedUserNameModelName(schemaName, modelName, true) + "'");

      // With no used where spec, the name filter tag is replaced with empty text.
      if(condition_string_filter == null) {
        condition_string_filter = new StringBuilder("");
      }
      //
      // Add the name_filter_where_clause
      //
      sql_cmd = StringUtils.getReplacedString(sql_cmd, "<name_filter_condition>", condition_string_filter.toString());
      //
      // If we have a target value, add the where clause
      //
      sql_cmd = StringUtils.getReplacedString(sql_cmd, "<target_condition>", target_condition_filter);
      //
      // Replace the <order> tag to include the proper ORDER BY clause
      //
      sql_cmd = StringUtils.getReplacedString(sql_cmd, "<order>", sb_order.toString());
      // The replacements touch separate tags, so their order doesn't change the result.
      sql_cmd = StringUtils.getReplacedString(sql_cmd, "<group_by>", group_by_filter.toString());
      sql_cmd = StringUtils.getReplacedString(sql_cmd, "<rownum>", rownum_filter);
    }
    catch(Exception exc) {
      throw exc;
    }
    return sql_cmd;
  }

  /**
   * Process a SQL query against the model that returns a set of CoefficientRowData
   * objects. These objects contain the attribute name, and attribute value.
   * The query is derived from the QUERY_COEFFICIENTS_ALL String.
   *
   * @param conn The connection object to use to access the schema when executing
   * calls to retrieve the coefficients.
   * @param sql The SQL string to execute
   * @return A Vector containing the filtered  attribute name, and attribute value
   * for each tuple found.
   */
  private Vector <CoefficientRowData> invokeItemPickerQuery(Connection conn, String sql) throws Exception {

     Vector <CoefficientRowData> v_coefficients_details = new Vector<CoefficientRowData>();
     SQLHelper sqlh = new SQLHelper();

     try {
       // A plain Statement is used because the SQL from prepareCoefficientSQLAll holds no binds.
       sqlh.stmt = conn.createStatement();
       sqlh.stmt.setFetchSize(1000);
       sqlh.rs = sqlh.stmt.executeQuery(sql);
       while (sqlh.rs.next()) {
         String attrName = sqlh.rs.getString("attribute_name_subname");
         if (attrName == null) {
           // A missing name is shown under the intercept label, as in invokeCoefficientQuery.
           attrName = "<" + CoefficientsLrb.get("INTERCEPT_NAME") + ">";
         }
         String attrValue = sqlh.rs.getString("attribute_value");
         if (attrValue == null) {
           attrValue = "";
         }
         // The coefficient fields are left null, since the query returns names and values only.
         CoefficientRowData coeff = new CoefficientRowData(attrName, attrValue, null, null);
         v_coefficients_details.add(coeff);
       }
     }
     catch(Exception exc) {
       exc.printStackTrace();
       // The vector is cleared before the rethrow, but since the exception stops the method,
       // callers never get those rows.
       v_coefficients_details.clear();
       throw exc;
     }
     finally {
       sqlh.close();
     }
     return v_coefficients_details;
  }
  
  /**
   * Pieces of the CASE text for renameFeatureLabel: one WHEN branch per feature id, with the label
   * quoted in a literal.
   */
  public static String alter_reverse_expression_feature_id = "when value = [FEATURE_ID] then ";
  public static String alter_reverse_expression_case_rename ="'[NEW_NAME]'\n";
  public static String alter_reverse_expression_case_keep_old ="'[OLD_NAME]'\n";
  /**
   * Ids with no branch fall through to their number as text.
   */
  public static String alter_reverse_expression_case_end =
                                  "                else TO_CHAR(value) end";
  /**
   * A PL/SQL block that passes the model name and the CASE expression as named binds to
   * dbms_data_mining.alter_reverse_expression.
   */
  public static String alter_reverse_expression_final =
                                        "BEGIN\n"
                                      + "  dbms_data_mining.alter_reverse_expression(\n"
                                      + " :MODEL_NAME, :CASE_STATEMENT);\n"
                                      + "END;\n";

  /**
   * Compares against the labels loaded by initFeatures, so it reflects the database only as of the
   * last load or rename.
   */
  public boolean isFeatureLabelUniquie(String featureLabel) {
      return !_featureIDToLabelMap.containsValue(featureLabel);
  }
  
  /**
   * Changes the label of one feature in the model and in the map, and returns the new label.
   */
  public String renameFeatureLabel(Connection conn, 
                                   String userName, String modelName,
                                   String newFeatureLabel,
                                   String oldFeaureLabel) throws Exception {
      // Finds the first feature whose label equals the old one; if none matches, the id stays null
      // and every branch keeps its current label.
      Integer renamedFeatureId = null;
      Set<Integer> keys = _featureIDToLabelMap.keySet();
      for(Integer featureId : keys) {
          if(_featureIDToLabelMap.get(featureId).equals(oldFeaureLabel)) {
             renamedFeatureId = featureId;
             break;
          }
      }

      // Each branch restates a current label, so the CASE covers every loaded feature. For ids 1
      // and 2 with A renamed to C, it reads case when value = 1 then 'C' when value = 2 then 'B'
      // else TO_CHAR(value) end.
      StringBuilder case_statement = new StringBuilder("case ");
      for(Integer featureId : keys) {
          String caseNodeLabel = _featureIDToLabelMap.get(featureId);
          StringBuilder case_node = new StringBuilder();
          case_node.append(StringUtils.getReplacedString(alter_reverse_expression_feature_id, "[FEATURE_ID]", featureId.toString()));
          String s = null;
          // The map entry is changed while the CASE is built, before the database call; a failed
          // call below does not put the old label back.
          if(featureId.equals(renamedFeatureId)) {
              _featureIDToLabelMap.put(featureId, newFeatureLabel);
              s = StringUtils.getReplacedString(alter_reverse_expression_case_rename, "[NEW_NAME]", escapeQuotes(newFeatureLabel));
          }
          else {
              s = StringUtils.getReplacedString(alter_reverse_expression_case_keep_old, "[OLD_NAME]", escapeQuotes(caseNodeLabel));
          }
          case_node.append(s);
          case_statement.append(case_node.toString());
      }
      case_statement.append(alter_reverse_expression_case_end);

      SQLHelper sqlh = new SQLHelper();
      try {
           // The PL/SQL block runs through executeQuery on the named-bind statement; only the
           // model name and the CASE text are bound.
           sqlh.opstmt = (OraclePreparedStatement)conn.prepareStatement(alter_reverse_expression_final);
           sqlh.opstmt.setStringAtName("MODEL_NAME", getCombinedUserNameModelName(userName, modelName, true));
           sqlh.opstmt.setStringAtName("CASE_STATEMENT", case_statement.toString());
           sqlh.rs = sqlh.opstmt.executeQuery();

      }
      catch(Exception exc) {
           // ORA-01031 marks missing privileges on the model and is replaced with a localized
           // message; any other error is rethrown unchanged.
           if(exc.getMessage().startsWith("ORA-01031")) {
              throw new Exception(CoefficientsLrb.get("FEATURE_RENAME_NO_PRIVILEGE_MESG"));
           } 
           throw exc;
      }
      finally {
        sqlh.close();
      }
      return newFeatureLabel;
  }

  /**
   * Get the attribute names and values found in the model details, filtered,
   * ordered and limited by the FilterSetting object.
   *
   * @param conn a jdbc connection object that is the connection to the schema
   * containing the DM model.
   * @param schemaName The schema owning the model
   * @param modelName The name of the model whose coefficients we wish to retrieve
   * @param setting A data detail specification describing the filtering, ordering,
   * and paging of the attribute coefficients that will be returned in the Vector
   * of CoefficientRowData objects of the return layer.
   */
  public Vector <CoefficientRowData> getAllCoefficients(Connection conn,
                                                        String schemaName, String modelName,
                                                        FilterSetting setting) 
                                                        throws Exception {

    Vector <CoefficientRowData> v_coefficients_details = new Vector<CoefficientRowData>();
    String sql = null;

    try {
        // The SQL is fully built first, so an error in building it is thrown before any statement
        // opens.
        sql = prepareCoefficientSQLAll(schemaName, modelName, setting);
        return invokeItemPickerQuery(conn, sql);    
    }
    catch(Exception exc) {
      throw exc;
    }
  }
}
