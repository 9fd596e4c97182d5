/*
 * Reads Naive Bayes model details from the database through DBMS_DATA_MINING.GET_MODEL_DETAILS_NB
 * and turns each result row into a CoefficientRowData. getProbabilities lists the conditional and
 * prior probabilities for one target value, and getPropensities compares two target values of the
 * same model. getTotalCountProbabilities and getTotalCountPropensities count the rows those
 * listings could return, without a row limit. Each method builds SQL from the static query texts,
 * binds the combined user and model name, runs the query and always closes its SQLHelper in a
 * finally block. The type of the target value picks the query and the binding: a Number matches
 * target_attribute_num_value, and anything else matches target_attribute_str_value.
 */
package oracle.dmt.dataminer.server.model;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.List;
import java.util.Vector;

import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.jdbc.OraclePreparedStatement;

public class NBModelDetailsImpl  implements NBModelDetails {
	
  /**
   * Query for a string target value: it joins each model detail row with its nested conditionals
   * for the matching target_attribute_str_value, and a UNION adds one '<PRIOR>' row carrying that
   * target's prior probability. The rows are sorted by probability, highest first, with ties
   * broken by name and value. The rownum filter sits outside the sort, so it keeps the top rows;
   * for example :rownum_param = 10 returns the 10 highest probabilities, not 10 arbitrary rows.
   */
  private static String _NB_MODEL_DETAILS_CAT_TARGET = 
			"SELECT * FROM (\n" +
"SELECT * FROM (\n" +
"SELECT \"attribute_name_subname\", \"attribute_name\", \"attribute_value\", \"probability\" from (SELECT CASE WHEN C.attribute_subname IS NOT NULL THEN\n" +
"\t               C.attribute_name || '.' ||  C.attribute_subname\n" +
"\t          ELSE C.attribute_name\n" +
"\t     END \"attribute_name_subname\",\n" +
"\t     NVL(C.attribute_str_value, C.attribute_num_value) \"attribute_value\",\n" +
"\t     C.attribute_name \"attribute_name\",\n" +
"\t     C.conditional_probability \"probability\"\n" +
"FROM TABLE(DBMS_DATA_MINING.GET_MODEL_DETAILS_NB(:model_param)) T,\n" +
"\t     TABLE(T.conditionals) C\n" +
"WHERE T.target_attribute_str_value = :target_value_param \n" +
"UNION\n" +
"SELECT '<PRIOR>' \"attribute_name_subname\",\n" +
"       '<PRIOR>' \"attribute_name\",\n" +
"\t    'NULL' \"attribute_value\",\n" +
"       T.prior_probability \"probability\"\n" +
"FROM TABLE(DBMS_DATA_MINING.GET_MODEL_DETAILS_NB(:model_param)) T\n" +
"WHERE T.target_attribute_str_value = :target_value_param \n" +
") \n" +
") order by \"probability\" DESC NULLS LAST ,\"attribute_name_subname\" ASC ,\"attribute_value\" ASC \n" +
") WHERE rownum <= :rownum_param \n";
  
  /**
   * Same query as the string-target one, but it matches the target on target_attribute_num_value,
   * so the bound target value must be numeric.
   */
  private static String _NB_MODEL_DETAILS_NUM_TARGET =
		  "SELECT * FROM (\n" +
"SELECT * FROM (\n" +
"SELECT \"attribute_name_subname\", \"attribute_name\", \"attribute_value\", \"probability\" from (SELECT CASE WHEN C.attribute_subname IS NOT NULL THEN\n" +
"\t               C.attribute_name || '.' ||  C.attribute_subname\n" +
"\t          ELSE C.attribute_name\n" +
"\t     END \"attribute_name_subname\",\n" +
"\t     NVL(C.attribute_str_value, C.attribute_num_value) \"attribute_value\",\n" +
"\t     C.attribute_name \"attribute_name\",\n" +
"\t     C.conditional_probability \"probability\"\n" +
"FROM TABLE(DBMS_DATA_MINING.GET_MODEL_DETAILS_NB(:model_param)) T,\n" +
"\t     TABLE(T.conditionals) C\n" +
"WHERE T.target_attribute_num_value = :target_value_param \n" +
"UNION\n" +
"SELECT '<PRIOR>' \"attribute_name_subname\",\n" +
"       '<PRIOR>' \"attribute_name\",\n" +
"       'NULL' \"attribute_value\",\n" +
"       T.prior_probability \"probability\"\n" +
"FROM TABLE(DBMS_DATA_MINING.GET_MODEL_DETAILS_NB(:model_param)) T\n" +
"WHERE T.target_attribute_num_value = :target_value_param \n" +
") \n" +
") order by \"probability\" DESC NULLS LAST ,\"attribute_name_subname\" ASC ,\"attribute_value\" ASC \n" +
") WHERE rownum <= :rownum_param \n";
  
  /**
   * This is a compare between two target values in the same model.
   */
  private static String _NB_MODEL_COMPARE_PROPENSITIES = 
		  "SELECT * FROM (\n" +
"SELECT * FROM (\n" +
"SELECT \"attribute_name_subname\", \"attribute_value\", \n" +
"\tCASE\n" +
"\t  WHEN V > 0 THEN V\n" +
"\t  ELSE null\n" +
"\tEND \"propensity_target_one\",\n" +
"\tCASE\n" +
"\t  WHEN V < 0 THEN abs(V)\n" +
"\t  ELSE null\n" +
"\tEND \"propensity_target_two\",\n" +
"\tabs(V) \"propensity_target\" \n" +
"\tFROM (\n" +
"\tSELECT \"attribute_name_subname\", \"attribute_value\", (nvl(c1, 0)-nvl(c2, 0))/(nvl(c1, 0)+nvl(c2, 0)) V FROM (\n" +
"\tSELECT * FROM (\n" +
"\t  SELECT target_attribute_value, \"attribute_name_subname\", \"attribute_value\", agg_attribute_value_prob\n" +
"\t   FROM (\n" +
"\t     SELECT /*+ NO_MERGE(P) */ target_attribute_value, \"attribute_name_subname\", \"attribute_value\",\n" +
"\t       (attribute_value_prob / SUM(attribute_value_prob) over(PARTITION BY \"attribute_name_subname\", \"attribute_value\")) agg_attribute_value_prob\n" +
"\t        FROM (\n" +
"\t          SELECT \n" +
"\t             nvl(to_char(target_attribute_num_value), target_attribute_str_value)  target_attribute_value,\n" +
"\t             prior_probability * s.conditional_probability                         attribute_value_prob,\n" +
"\t             NVL2(s.attribute_subname, s.attribute_name || '.' || s.attribute_subname, s.attribute_name) \"attribute_name_subname\",\n" +
"\t             nvl(to_char(s.attribute_num_value), s.attribute_str_value)            \"attribute_value\"\n" +
"\t          FROM TABLE(DBMS_DATA_MINING.GET_MODEL_DETAILS_NB(:model_param)) t, TABLE(t.conditionals) s\n" +
"\t        ) P \n" +
"\t      ) \n" +
"\t   order by \"attribute_name_subname\", target_attribute_value \n" +
"\t  ) \n" +
"\t)\n" +
"\tPIVOT (max(agg_attribute_value_prob) for target_attribute_value IN (<target_value_param_1> c1, <target_value_param_2> c2 )\n" +
"\t) where c1 is not null or c2 is not null \n" +
"    ) )\t order by \"propensity_target\"  DESC NULLS LAST ,\"attribute_name_subname\"  ASC ,\"attribute_value\"  ASC \n" +
"\t  ) WHERE rownum <= :rownum_param \n";
  
  /**
   * Wraps the two-target comparison query in COUNT(*) and drops the rownum limit, so it returns
   * how many attribute/value rows the comparison has in total. The placeholder substitution must
   * be the same as for the listing query so that both see the same rows.
   */
  private static String _NB_MODEL_COMPARE_PROPENSITIES_TOTAL_COUNT = 
		  "SELECT COUNT(*) TOTAL_PROPENSITIES FROM (\n" +
"SELECT * FROM (\n" +
"SELECT \"attribute_name_subname\", \"attribute_value\", \n" +
"\tCASE\n" +
"\t  WHEN V > 0 THEN V\n" +
"\t  ELSE null\n" +
"\tEND \"propensity_target_one\",\n" +
"\tCASE\n" +
"\t  WHEN V < 0 THEN abs(V)\n" +
"\t  ELSE null\n" +
"\tEND \"propensity_target_two\",\n" +
"\tabs(V) \"propensity_target\" \n" +
"\tFROM (\n" +
"\tSELECT \"attribute_name_subname\", \"attribute_value\", (nvl(c1, 0)-nvl(c2, 0))/(nvl(c1, 0)+nvl(c2, 0)) V FROM (\n" +
"\tSELECT * FROM (\n" +
"\t  SELECT target_attribute_value, \"attribute_name_subname\", \"attribute_value\", agg_attribute_value_prob\n" +
"\t   FROM (\n" +
"\t     SELECT /*+ NO_MERGE(P) */ target_attribute_value, \"attribute_name_subname\", \"attribute_value\",\n" +
"\t       (attribute_value_prob / SUM(attribute_value_prob) over(PARTITION BY \"attribute_name_subname\", \"attribute_value\")) agg_attribute_value_prob\n" +
"\t        FROM (\n" +
"\t          SELECT \n" +
"\t             nvl(to_char(target_attribute_num_value), target_attribute_str_value)  target_attribute_value,\n" +
"\t             prior_probability * s.conditional_probability                         attribute_value_prob,\n" +
"\t             NVL2(s.attribute_subname, s.attribute_name || '.' || s.attribute_subname, s.attribute_name) \"attribute_name_subname\",\n" +
"\t             nvl(to_char(s.attribute_num_value), s.attribute_str_value)            \"attribute_value\"\n" +
"\t          FROM TABLE(DBMS_DATA_MINING.GET_MODEL_DETAILS_NB(:model_param)) t, TABLE(t.conditionals) s\n" +
"\t        ) P \n" +
"\t      ) \n" +
"\t   order by \"attribute_name_subname\", target_attribute_value \n" +
"\t  ) \n" +
"\t)\n" +
"\tPIVOT (max(agg_attribute_value_prob) for target_attribute_value IN (<target_value_param_1> c1, <target_value_param_2> c2 )\n" +
"\t) where c1 is not null or c2 is not null \n" +
"    ) )\t order by \"propensity_target\"  DESC NULLS LAST ,\"attribute_name_subname\"  ASC ,\"attribute_value\"  ASC \n" +
"\t  ) \n";
  
      
  /*
   * <target_values> is replaced by one bind placeholder per target value.
   */
private static final String _NB_MODEL_DETAILS_NUM_TARGET_TOTAL_COUNT_PROBS = "SELECT\n" +
"      count(*) TOTAL_PROBABILTIES \n" +
"       FROM TABLE(DBMS_DATA_MINING.GET_MODEL_DETAILS_NB(:model_param)) T,\n" +
"      TABLE(T.conditionals) C\n" +
"      WHERE T.TARGET_ATTRIBUTE_NUM_VALUE IN(<target_values>) ";  

/**
 * Counts the conditional rows for string targets listed in the IN clause; <target_values> is
 * filled in by prepareTotalCountProbabilitiesQuery.
 */
private static final String _NB_MODEL_DETAILS_CAT_TARGET_TOTAL_COUNT_PROBS = "SELECT\n" +
"      count(*) TOTAL_PROBABILTIES \n" +
"       FROM TABLE(DBMS_DATA_MINING.GET_MODEL_DETAILS_NB(:model_param)) T,\n" +
"      TABLE(T.conditionals) C\n" +
"      WHERE T.TARGET_ATTRIBUTE_STR_VALUE IN(<target_values>) ";
	public NBModelDetailsImpl() {
		super();
	}

	/* (non-Javadoc)
	 * @see oracle.dmt.dataminer.server.model.NBModelDetails#getProbabilities(java.sql.Connection, java.lang.String, java.lang.String, oracle.dmt.dataminer.server.model.FilterSetting)
	 */
  @Override
  public Vector<CoefficientRowData> getProbabilities (final Connection con, final String userName, final String modelName, final FilterSetting filterSetting) throws Exception {
    final Vector<CoefficientRowData> rows = new Vector<>();
    try {
      // A Number target selects the numeric query and typed binding; any other object is bound as
      // its string form.
      final boolean numericalTargetValues = filterSetting.getTargetValue() instanceof Number;
      final String sqlQuery = numericalTargetValues ? NBModelDetailsImpl._NB_MODEL_DETAILS_NUM_TARGET : NBModelDetailsImpl._NB_MODEL_DETAILS_CAT_TARGET;
      SQLHelper sqlObjs = new SQLHelper();
      try {
        // The cast to OraclePreparedStatement is needed for the setXxxAtName calls, which bind by
        // placeholder name. This lets one value serve both occurrences of :model_param and of
        // :target_value_param in the UNION.
        sqlObjs.opstmt = (OraclePreparedStatement) con.prepareStatement (sqlQuery);
        sqlObjs.opstmt.setStringAtName ("model_param", Model.getCombinedUserNameModelName (userName, modelName, false));
        // bind value parameter based on the type of the targetValue, a number or a String
        if (numericalTargetValues) {
          // Integer, Float and BigDecimal keep their own JDBC types; every other Number, for
          // example a Long 5, is bound as the double 5.0.
          Number value = (Number)filterSetting.getTargetValue();
          if (value instanceof Integer)
            sqlObjs.opstmt.setIntAtName ("target_value_param", value.intValue());
          else if (value instanceof Float)
            sqlObjs.opstmt.setFloatAtName ("target_value_param", value.floatValue());
          else if (value instanceof BigDecimal)
            sqlObjs.opstmt.setBigDecimalAtName ("target_value_param", (BigDecimal)value);
          else
            sqlObjs.opstmt.setDoubleAtName ("target_value_param", value.doubleValue());
        } else
          sqlObjs.opstmt.setStringAtName ("target_value_param", StringUtils.escapeSingleQuotesForSQL (filterSetting.getTargetValue().toString()));
        // fetch at most the requested number of rows
        sqlObjs.opstmt.setIntAtName ("rownum_param", Math.max(0, filterSetting.getFetchSize ()));
        // The fetch size only sets how many rows are moved per round trip; the row limit comes
        // from rownum_param.
        sqlObjs.opstmt.setFetchSize (1000);
        sqlObjs.rs = sqlObjs.opstmt.executeQuery ();
        while (sqlObjs.rs.next()) {
          final String attributeName = sqlObjs.rs.getString ("attribute_name_subname");
          final String attributeValue = sqlObjs.rs.getString ("attribute_value");
          final BigDecimal probability = sqlObjs.rs.getBigDecimal ("probability");
          // Only one target is involved here, so the fourth value is null, where getPropensities
          // passes the second target's propensity.
          rows.add (new CoefficientRowData (attributeName, attributeValue, probability.doubleValue(), null));
        }
      } catch (Exception e) {
        e.printStackTrace();
        // clear any partially computed data if errors occur 
        rows.clear ();
        throw e;
       } finally {
         // Closing in finally releases the statement and result set whether the loop completed or
         // threw.
         sqlObjs.close ();
       }
       return rows;
      } catch (Exception e) {
        throw e;
    }
  }


	 /* (non-Javadoc)
	 * @see oracle.dmt.dataminer.server.model.NBModelDetails#getPropensities(java.sql.Connection, java.lang.String, java.lang.String, oracle.dmt.dataminer.server.model.FilterSetting)
	 * 
	 */
	@Override
	public Vector<CoefficientRowData> getPropensities(Connection con, final String userName, final String modelName, final FilterSetting filterSetting) throws Exception {
		final Vector<CoefficientRowData> rows = new Vector<>();
		try {
			final boolean numericalTargetValues = filterSetting.getTargetValue() instanceof Number;
			// This query has no bind for the target values; they are written into the SQL text
			// below because they appear as literals in the PIVOT IN list.
			final String sqlQuery	= NBModelDetailsImpl._NB_MODEL_COMPARE_PROPENSITIES;
			SQLHelper sqlObjs = new SQLHelper();
			try {
      // each of the two target values requires substitutions of symbolic names to the textual target value. In case we have a numeric target we don't need to enclose values in single quotes
      String stmtText = sqlQuery;
      // Numeric values are written as bare literals, so getTargetValue and getSecondTargetValue
      // must both be non-null. The first value becomes column c1 and the second c2.
      if (numericalTargetValues) {
        stmtText = StringUtils.getReplacedString (stmtText, "<target_value_param_1>", filterSetting.getTargetValue().toString());
        stmtText = StringUtils.getReplacedString (stmtText, "<target_value_param_2>", filterSetting.getSecondTargetValue().toString());
      }
			else {
			  // String values are escaped and wrapped in single quotes so that they form SQL
			  // string literals in the PIVOT IN list.
			  stmtText = StringUtils.getReplacedString (stmtText, "<target_value_param_1>", "'" + StringUtils.escapeSingleQuotesForSQL (filterSetting.getTargetValue().toString ()) + "'");
		    stmtText = StringUtils.getReplacedString (stmtText, "<target_value_param_2>", "'" +  StringUtils.escapeSingleQuotesForSQL (filterSetting.getSecondTargetValue().toString ())  + "'");

		  }
			sqlObjs.opstmt = (OraclePreparedStatement) con.prepareStatement (stmtText);
			// Only model_param and rownum_param remain as binds after the substitution above.
			sqlObjs.opstmt.setStringAtName("model_param", Model.getCombinedUserNameModelName(userName, modelName, false));
			// fetch at most the requested number of rows
			sqlObjs.opstmt.setIntAtName("rownum_param", Math.max(0, filterSetting.getFetchSize ()));
			sqlObjs.opstmt.setFetchSize (1000);
			sqlObjs.rs = sqlObjs.opstmt.executeQuery ();
			while (sqlObjs.rs.next() ) {
				String attributeName = sqlObjs.rs.getString ("attribute_name_subname");
				String attributeValue = sqlObjs.rs.getString ("attribute_value");
				// The query computes V = (c1 - c2) / (c1 + c2) from the normalised per-target
				// probabilities. A positive V goes to propensity_target_one and a negative V goes,
				// as its absolute value, to propensity_target_two. For example, c1 = 0.6 and c2 =
				// 0.2 give V = 0.5, so one = 0.5 and two = null.
				BigDecimal propensityTarget = sqlObjs.rs.getBigDecimal ("propensity_target_one");
				BigDecimal propensityTarget2 = sqlObjs.rs.getBigDecimal ("propensity_target_two");
				// For a binary model the missing side is filled with the negated other side, so
				// both values end up non-null with opposite signs. For example, one = null and two
				// = 0.5 become one = -0.5 and two = 0.5. If both are null, neither is filled.
				if (filterSetting.isBinaryClassModel ())
				{
				  // if one propensity is missing and the other one is available compute the complement.
				  // One can assume that one of the two target values has a zero probability when binary classification is used. 
				  if (propensityTarget == null && propensityTarget2 != null)
				    propensityTarget = new BigDecimal (-1.0 * propensityTarget2.doubleValue ());
	            else if (propensityTarget2 == null && propensityTarget != null)
	              propensityTarget2 = new BigDecimal (-1.0 * propensityTarget.doubleValue ());
				}
      // add the fetched row to the fetched data set
	      rows.add (new CoefficientRowData (attributeName, attributeValue, (propensityTarget != null) ? propensityTarget.doubleValue(): null, (propensityTarget2 != null) ? propensityTarget2.doubleValue(): null));
	    }
			} catch(Exception e) {
				e.printStackTrace();
				// clear any partially computed data if errors occur 
				rows.clear ();
				throw e;
			}
			finally {
			  sqlObjs.close ();
			}
		    return rows;
		} catch (Exception e) {
			throw e;
		}
	}


  /* (non-Javadoc)
 * @see oracle.dmt.dataminer.server.model.NBModelDetails#getAllProbabilities(java.sql.Connection, java.lang.String, java.lang.String, oracle.dmt.dataminer.server.model.FilterSetting)
 */
@Override
  public Vector<CoefficientRowData> getAllProbabilities(Connection con, String userName,
      String modelName, FilterSetting filterSetting) throws Exception {
    // Not Implemented
    return new Vector<>();
  }


		/**
		 * Prepare the query to compute the numbers of probabilities for a User defined Model on given target values
		 * 
		 * @param userName
		 * @param modelName
		 * @param targetValues - list of targets. If targetValues is a list of Strings it will query target_attibute_str_value otherwise it will query target_attibute_num_value 
		 * @return
		 * @throws Exception
		 */
private String prepareTotalCountProbabilitiesQuery (final String userName, final String modelName, List<Object> targetValues) throws Exception {
			// The first element decides the target type for the whole list, so the list must be
			// non-empty; get(0) throws on an empty list.
			boolean isStringTarget = (targetValues.get (0) instanceof String);
			String vQuery = isStringTarget ? NBModelDetailsImpl._NB_MODEL_DETAILS_CAT_TARGET_TOTAL_COUNT_PROBS : NBModelDetailsImpl._NB_MODEL_DETAILS_NUM_TARGET_TOTAL_COUNT_PROBS;
			String modifiedQuery = vQuery;
			String queryPart = "";
			boolean isFirst = true;
			int position = 1;
			// Builds one numbered placeholder per target value with commas between them. For
			// example, three values give
			// ":target_value_param_1,:target_value_param_2,:target_value_param_3". The loop uses
			// only the count of the list, not the values.
			for (Object currentObject: targetValues) {
			  if (isFirst) {
			    isFirst = false;
        } else
          queryPart += ",";
        queryPart += ":target_value_param_" + (position++);
      }
			// The finished text has :model_param first, followed by the target placeholders, and
			// getTotalCountProbabilities depends on this order when it binds by position.
			modifiedQuery = StringUtils.getReplacedString (vQuery, "<target_values>", queryPart);
			return modifiedQuery;
		}

			/* (non-Javadoc)
			 * @see oracle.dmt.dataminer.server.model.NBModelDetails#getTotalCountProbabilities(java.sql.Connection, java.lang.String, java.lang.String, java.util.List)
			 */
			@Override
			public Integer getTotalCountProbabilities(Connection con, final String userName, final String modelName, List<Object> targetValues) throws Exception {
				 // These asserts run only when assertions are enabled; otherwise an empty list
				 // fails at get(0) in prepareTotalCountProbabilitiesQuery.
				 assert targetValues != null : "Must provide a non null collection of target values.";
				 assert targetValues != null && targetValues.size () > 0 : "Must provide at least one target value";
				 Integer totalCount = null;
				try {
				 final String queryString = prepareTotalCountProbabilitiesQuery (userName, modelName, targetValues);
				 SQLHelper sqlObjs = new SQLHelper ();
				 try {
					sqlObjs.opstmt = (OraclePreparedStatement) con.prepareStatement (queryString);
					// Parameters are bound by position in the order the placeholders appear in the
					// text, so the model name is parameter 1 and the target values start at 2.
					sqlObjs.opstmt.setString(1, Model.getCombinedUserNameModelName(userName, modelName, false));
					// This uses the same first-element test as
					// prepareTotalCountProbabilitiesQuery, so the queried column and the bind
					// types agree.
					boolean isString = (targetValues.get (0) instanceof String); 
					// positional target value placeholders follow the model parameter
					int placeholderIndex = 2;
					for (Object currentTarget:targetValues) {							
						if (isString) {
						  sqlObjs.opstmt.setString (placeholderIndex++, StringUtils.escapeSingleQuotesForSQL (currentTarget.toString ()));
						} else {
						  // Numeric targets are bound with the same type dispatch as in
						  // getProbabilities, with Long and Double falling back to setDouble.
						  Number nt = (Number)currentTarget;
					    if (nt instanceof Integer)
					      sqlObjs.opstmt.setInt (placeholderIndex++, nt.intValue());
					    else if (nt instanceof Float)
					      sqlObjs.opstmt.setFloat (placeholderIndex++, nt.floatValue());
					    else if (nt instanceof BigDecimal)
					      sqlObjs.opstmt.setBigDecimal (placeholderIndex++, (BigDecimal)nt);
					    else
					      sqlObjs.opstmt.setDouble (placeholderIndex++, nt.doubleValue());
						}
					}
					sqlObjs.rs = sqlObjs.opstmt.executeQuery ();
					// totalCount stays null only if the query returns no row.
					if (sqlObjs.rs.next ()) 
					  totalCount = new Integer (sqlObjs.rs.getInt ("TOTAL_PROBABILTIES"));  
			
				} catch (Exception e) {
					 throw e;
				} finally {
					sqlObjs.close ();
				}
				return totalCount;
				} catch (Exception e) {
					throw e;
				}
			}


	/**
	 * Counts the rows of the two-target comparison for filterSetting, using the same literal
	 * substitution as getPropensities so that both count the same rows. The count query has no
	 * rownum limit, so no rownum_param is bound.
	 */
	public Integer getTotalCountPropensities(Connection con, final String userName, final String modelName, final FilterSetting filterSetting) throws Exception {
		Integer totalCount = null;
	try {

		final boolean numericalTargetValues = filterSetting.getTargetValue() instanceof Number;
		final String sqlQuery	= NBModelDetailsImpl._NB_MODEL_COMPARE_PROPENSITIES_TOTAL_COUNT;
		SQLHelper sqlObjs = new SQLHelper();
		try {
				String stmtText = sqlQuery;
				// each of the two target values requires substitutions of symbolic names to the textual target value. In case we have a numeric target we don't need to enclose values in single quotes
				if (numericalTargetValues) {
					// Numeric targets are written unquoted and string targets escaped and quoted,
					// exactly as in getPropensities.
					stmtText = StringUtils.getReplacedString (stmtText, "<target_value_param_1>", filterSetting.getTargetValue().toString());
					stmtText = StringUtils.getReplacedString (stmtText, "<target_value_param_2>", filterSetting.getSecondTargetValue().toString());
				}
				else {
					stmtText = StringUtils.getReplacedString (stmtText, "<target_value_param_1>", "'" + StringUtils.escapeSingleQuotesForSQL (filterSetting.getTargetValue().toString ()) + "'");
					stmtText = StringUtils.getReplacedString (stmtText, "<target_value_param_2>", "'" + StringUtils.escapeSingleQuotesForSQL (filterSetting.getSecondTargetValue().toString ()) + "'");

				}
				sqlObjs.opstmt = (OraclePreparedStatement) con.prepareStatement (stmtText);
				// model_param is the only bind left after the substitution.
				sqlObjs.opstmt.setStringAtName("model_param", Model.getCombinedUserNameModelName(userName, modelName, false));
				sqlObjs.rs = sqlObjs.opstmt.executeQuery ();
				// COUNT(*) yields one row, and the TOTAL_PROPENSITIES alias names its single
				// column.
				if (sqlObjs.rs.next ()) 
					totalCount = new Integer (sqlObjs.rs.getInt ("TOTAL_PROPENSITIES"));  
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
			finally {
				// The statement and result set are closed even when the query fails, after the
				// stack trace has been printed and the exception rethrown.
				sqlObjs.close ();
			}
			return totalCount;
	} catch (Exception e) {
		throw e;
	}
	}
	

}
