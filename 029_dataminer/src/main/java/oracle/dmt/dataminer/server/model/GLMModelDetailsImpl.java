/*
 * Reads the coefficients, coefficient statistics, global details and two-class comparisons of a
 * generalized linear model from the dbms_data_mining table functions and turns the rows into
 * row-data objects. Public methods follow one path: a private prepare method fills a SQL template
 * by string substitution, builds a sort clause from the filter's sort specs, prepares a
 * named-parameter statement on a fresh SQLHelper and binds model name, target and fetch size. A
 * private invoke method then executes that statement, maps each row and closes the helper. For
 * binary classification, coefficient and statistics lookups retry with the other class value when
 * the selected one yields nothing, and coefficients from that retry are negated. The instance
 * keeps no state, so calls do not depend on each other's order.
 */
package oracle.dmt.dataminer.server.model;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import oracle.dmt.dataminer.mviewer.coefficients.CoefficientsLrb;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.jdbc.OraclePreparedStatement;

/**
 * Holds no instance fields: the constructor only asserts on its argument and every method creates
 * its own SQLHelper, so one instance can serve any number of calls. The type given to the
 * constructor does not steer which query a method runs; callers pick the classification or
 * regression methods themselves.
 */
public class GLMModelDetailsImpl implements GLMModelDetails {
	/**
	 * Accepted model type names, compared case-insensitively by the constructor's assertion.
	 */
	public final static String CLASSIFICATION = "CLASSIFICATION";
	public final static String REGRESSION = "REGRESSION";
	
	//Propensities column names.
	static String PROPENSITY_TARGET_ONE = "propensity_target_one";
 	/**
 	 * Both names must match the quoted lower-case aliases produced by QRY_ALL_PROPENSITIES,
 	 * because invokeCompareQuery reads the pivoted columns by these names.
 	 */
 	static String PROPENSITY_TARGET_TWO = "propensity_target_two";

	/**
	 * Template for one class's coefficients. The innermost select pulls rows for the bound class
	 * and puts either the raw column or its negation, aliased back to coefficient, in place of
	 * <coefficient_value>. The next level builds the display name, so attribute AGE with subname
	 * BIN1 shows as AGE.BIN1. The outer levels apply <where_condition>, then <order>, then
	 * <rownum>, so the row limit is taken after sorting. Every angle-bracket placeholder must be
	 * replaced before prepare; :model_name_param and :target_value_param are bound by name.
	 */
	static final String QRY_CLASSIFICATION_COEFFICIENTS = "SELECT * FROM ( \n"  
+"SELECT * FROM ( \n"  
+"SELECT * FROM ( \n"  
+" SELECT NVL2(attribute_subname, attribute_name || '.' || attribute_subname, attribute_name) \"attribute_name_subname\", \n"  
+"      attribute_name \"attribute_name\", attribute_value \"attribute_value\", coefficient \"coefficient\", \n"  
+"      STD_ERROR, TEST_STATISTIC, P_VALUE, STD_COEFFICIENT, \n"  
+"       LOWER_COEFF_LIMIT, UPPER_COEFF_LIMIT, EXP_COEFFICIENT, EXP_LOWER_COEFF_LIMIT, EXP_UPPER_COEFF_LIMIT \n"  
+" FROM  \t (SELECT class, attribute_name, attribute_subname, attribute_value,\n" 
+" \t         STD_ERROR, TEST_STATISTIC, P_VALUE, STD_COEFFICIENT, \n" 
+" \t         LOWER_COEFF_LIMIT, UPPER_COEFF_LIMIT, EXP_COEFFICIENT, EXP_LOWER_COEFF_LIMIT, EXP_UPPER_COEFF_LIMIT, \n" 
+" \t         <coefficient_value> \n" 
+" \t FROM TABLE(dbms_data_mining.get_model_details_glm(:model_name_param)) \n" 
+" \t WHERE class = :target_value_param \n" 
+" \t <and1> <and2> <and3> ) r )\n" 
+" \t <where_condition> \t) <order> \n" 
+" \t) <rownum>  \n";	
	
	/**
	 * Same nesting and column list as the classification template but without a class filter;
	 * <where_key_word> lets the inner WHERE keyword be dropped when no inner conditions are
	 * substituted.
	 */
	static final String QRY_REGRESSION_COEFFICIENTS = "SELECT * FROM ( \n"  
			+"SELECT * FROM ( \n"  
			+"SELECT * FROM ( \n"  
			+" SELECT NVL2(attribute_subname, attribute_name || '.' || attribute_subname, attribute_name) \"attribute_name_subname\", \n"  
			+"      attribute_name \"attribute_name\", attribute_value \"attribute_value\", coefficient \"coefficient\", \n"  
			+"      STD_ERROR, TEST_STATISTIC, P_VALUE, STD_COEFFICIENT, \n"  
			+"       LOWER_COEFF_LIMIT, UPPER_COEFF_LIMIT, EXP_COEFFICIENT, EXP_LOWER_COEFF_LIMIT, EXP_UPPER_COEFF_LIMIT \n"  
			+" FROM  \t (SELECT class, attribute_name, attribute_subname, attribute_value,\n" 
			+" \t         STD_ERROR, TEST_STATISTIC, P_VALUE, STD_COEFFICIENT, \n" 
			+" \t         LOWER_COEFF_LIMIT, UPPER_COEFF_LIMIT, EXP_COEFFICIENT, EXP_LOWER_COEFF_LIMIT, EXP_UPPER_COEFF_LIMIT, \n" 
			+" \t         <coefficient_value> \n" 
			+" \t FROM TABLE(dbms_data_mining.get_model_details_glm(:model_name_param)) \n" 
			+" \t <where_key_word>  \t <and2> <and3> ) r )\n" 
			+" \t <where_condition> \t) <order> \n" 
			+" \t) <rownum>  \n";		
	
	static final String QRY_CLASSIFICATION_COEFFICIENTS_ALL = "SELECT * from (\n"
			+"SELECT * from (\n"
			+"SELECT \n"
			+"<select_stmt>\n"
			+"\tfrom (  SELECT NVL2(attribute_subname, attribute_name || '.' || attribute_subname, attribute_name) \"attribute_name_subname\", \n"
			+"      attribute_name \"attribute_name\", attribute_value \"attribute_value\", class \n"
			+" FROM  \t (SELECT class, attribute_name, attribute_subname, attribute_value \n"
			+" \t FROM TABLE(dbms_data_mining.get_model_details_glm(<model_name>)) \n"
			+"<target_condition>) ) <name_filter_condition><group_by> \n"
			+") <order> \n"
			+" \t) <rownum>  \n";
	
	/**
	 * Compares the coefficients of two target values side by side. The pivot spreads
	 * max(coefficient) into columns c1 and c2 for the two substituted values and keeps an
	 * attribute if either side has one. The CASE columns keep a value only on the side that is
	 * larger or alone: with c1=0.5 and c2=-0.5, propensity_target_one is 0.5 and
	 * propensity_target_two is null. With c2 null, c1 goes to side one whatever its sign, and
	 * equal values leave both null. <COUNT_ONLY> turns the outermost select into a row count.
	 */
	static final String QRY_ALL_PROPENSITIES = "SELECT <COUNT_ONLY> FROM ("
			+"\nSELECT * FROM (\n"
			+"  SELECT \"target\",\n"
			+"       NVL2( attribute_subname, attribute_name || '.' || attribute_subname, attribute_name) \"attribute_name_subname\", \n"
			+"       attribute_name  \"attribute_name\", \n"
			+"        \"attribute_value\", \n"
			+"       case when (c1 is not null) AND (c2 is not null) AND (c1 > c2) then c1 \n"
			+"             when (c2 is null) then c1 \n"
			+"             else null \n"
			+"       end \"propensity_target_one\",\n"
			+"       case when (c2 is not null) AND (c1 is not null) AND (c2 > c1) then c2 \n"
			+"             when (c1 is null) then c2 \n"
			+"             else null \n"
			+"       end \"propensity_target_two\", \n"
			+"       ( <ABSOLUTE_VALUE>( nvl(c1, 0) ) +  <ABSOLUTE_VALUE>(nvl(c2,0)) ) \"propensity_target\"\n"
			+"  FROM (\n"
			+"    SELECT t.class \"target_attribute_value\", t.class \"target\", \n"
			+"           t.attribute_name, t.attribute_subname, t.attribute_value \"attribute_value\", \n"
			+"           t.coefficient \"coefficient\" \n"
			+"   FROM \n"
			+"     TABLE(dbms_data_mining.get_model_details_glm(:model_name_param)) t \n"
			+"   <where_clause> \n"
			+"  )\n"
			+"  pivot(max(\"coefficient\") FOR \"target_attribute_value\" IN (<target_value_one> c1, <target_value_two> c2 ) )  where c1 is not null or c2 is not null \n"
			+") <where_clause_like> \n"
			+" <order> \n"
			+") <rownum>  \n";	
	

	
	/** query to retrieve the total count of coefficients- for classification **/
	private static final String QUERY_TOTAL_COEFFICIENTS_FOR_TARGET_CLASSIFICATION = "SELECT COUNT(*) TOTAL_COEFFICIENTS, \n"
	+"   max(abs(coefficient))MAXIMUM_ABS_COEFFICIENT_VALUE \n"
	+"   FROM TABLE(dbms_data_mining.get_model_details_glm(:model_name_param))  \n"
	+"   WHERE class IN(<target_values>)  ";
	
	/** query to retrieve the total count of coefficients- for regression **/
	private static final String QUERY_TOTAL_COEFFICIENTS_FOR_TARGET_REGRESSION = "SELECT COUNT(*) TOTAL_COEFFICIENTS, \n"
	+"   max(abs(coefficient))MAXIMUM_ABS_COEFFICIENT_VALUE \n"
	+"   FROM TABLE(dbms_data_mining.get_model_details_glm(:model_name_param))";
	
	
    /**
	 * Constructor.
	 * @param modelType must be CLASSIFICATION or REGRESSION.
	 */
	public GLMModelDetailsImpl(String modelType) {
		// The argument is only checked by this assert, which is evaluated only when assertions are
		// enabled, and it is not stored anywhere.
		assert(modelType.equalsIgnoreCase(CLASSIFICATION) || modelType.equalsIgnoreCase(REGRESSION)) : "Invalid GLM model type";
	}

	/**
	 * Returns the column name as a quoted SQL identifier.
	 * @param name the column name
	 * @return the quoted identifier
	 * @throws SQLException if the name cannot be a quoted identifier
	 */
	private static String quoteIdentifier(String name) throws SQLException {
		// Sort column names come from the filter setting and are pasted into SQL text rather than
		// bound, so null, a double quote or NUL is refused before the name can end the quoted
		// identifier early.
		if (name == null || name.indexOf('"') >= 0 || name.indexOf('\0') >= 0) {
			throw new SQLException("Invalid column name: " + name);
		}
		// Quoting makes the name case-sensitive: coefficient becomes "coefficient" and matches the
		// lower-case aliases of the templates, while unquoted columns such as STD_ERROR match only
		// if the sort spec spells them in upper case.
		return "\"" + name + "\"";
	}
	


     /**
      * The actual invoking of the query and construction of the Rowdata (for GLMCoefficients) vector results.
      * @param conn
      * @param query
      * @return the coefficient rows
      * @throws Exception
      */
    private Vector<GLMCoefficientRowData> invokeCoefficientQuery(Connection conn, String query) throws Exception {
    	Vector<GLMCoefficientRowData> coeffs = new Vector<GLMCoefficientRowData>();
    	// Each call owns its helper and the finally block closes it, so the returned vector is the
    	// only result that outlives the query.
    	SQLHelper h = new SQLHelper();
        try {        	
        	String attributeNameSubname=null; String attributeValue=null; Double coefficient=null;Double stdError=null;
            Double testStatistic=null;  Double pValue=null; Double stdCoefficient=null;
            Double lowerCoeffLimit=null; Double upperCoeffLimit=null; Double expCoefficient=null;
            Double expLowerCoeffLimit=null; Double expUpperCoeffLimit=null;
            // A plain statement runs the text as given, so the caller must pass complete SQL with
            // no bind placeholders left in it.
            h.stmt = conn.createStatement();
            // Fetch size is a driver hint of 1000 rows per round trip; it does not cap how many
            // rows the loop reads.
            h.stmt.setFetchSize(1000);
            h.rs = h.stmt.executeQuery(query);
            GLMCoefficientRowData rd;
            while (h.rs.next()) {
            	attributeNameSubname	= h.rs.getString("attribute_name_subname");
            	// When both attribute name and subname are null, NVL2 yields null; such rows are
            	// labelled with the localized intercept name wrapped in angle brackets.
            	if (attributeNameSubname==null) {
            		attributeNameSubname = "<"+CoefficientsLrb.get("INTERCEPT_NAME") + ">";
            	}
            	attributeValue	= h.rs.getString("attribute_value");   
            	// An empty string replaces a null attribute value, so the row data never carries
            	// null here.
            	if (attributeValue==null) {
            		attributeValue="";
            	}
            	// JDBC getDouble returns 0 for SQL NULL, so any statistic the model leaves empty,
            	// such as a missing standard error, arrives as 0.0 rather than null.
            	coefficient =  h.rs.getDouble("coefficient");
            	stdError = h.rs.getDouble("STD_ERROR");
                testStatistic = h.rs.getDouble("TEST_STATISTIC");
                pValue= h.rs.getDouble("P_VALUE");
                stdCoefficient = h.rs.getDouble("STD_COEFFICIENT");
                lowerCoeffLimit= h.rs.getDouble("LOWER_COEFF_LIMIT");
                upperCoeffLimit= h.rs.getDouble("UPPER_COEFF_LIMIT");
                expCoefficient= h.rs.getDouble("EXP_COEFFICIENT");
                expLowerCoeffLimit= h.rs.getDouble("EXP_LOWER_COEFF_LIMIT");
                expUpperCoeffLimit= h.rs.getDouble("EXP_UPPER_COEFF_LIMIT");
    					
    			rd = new GLMCoefficientRowData(attributeNameSubname, attributeValue,
    					   coefficient , stdError, testStatistic, pValue,
    						stdCoefficient, lowerCoeffLimit, upperCoeffLimit, 
    						expCoefficient, expLowerCoeffLimit, expUpperCoeffLimit);	
    			coeffs.add(rd);
    		}
        } catch (Exception e) {
            throw e;
        } finally {
        	// Runs on both the normal and the exception path, so the helper is closed even when a
        	// column read fails midway.
        	h.close();
        }
        return coeffs;
    }
    
    /**
     * The actual invoking of the query and construction of the Rowdata (for GLMCoefficients) vector results.
     * @param h helper holding the prepared statement
     * @return the coefficient rows
     * @throws Exception
     */
   private Vector<GLMCoefficientRowData> invokeCoefficientQuery(SQLHelper h) throws Exception {
   	Vector<GLMCoefficientRowData> coeffs = new Vector<GLMCoefficientRowData>();
       try {        	
       	String attributeNameSubname=null; String attributeValue=null; Double coefficient=null;Double stdError=null;
           Double testStatistic=null;  Double pValue=null; Double stdCoefficient=null;
           Double lowerCoeffLimit=null; Double upperCoeffLimit=null; Double expCoefficient=null;
           Double expLowerCoeffLimit=null; Double expUpperCoeffLimit=null;
           // Executes the statement already prepared and bound by prepareCoefficientSQL or
           // prepareRegressionCoefficientSQL; the row mapping is the same as in the overload
           // above.
           h.opstmt.setFetchSize(1000);
           h.rs = h.opstmt.executeQuery();
           GLMCoefficientRowData rd;
           while (h.rs.next()) {
           	attributeNameSubname	= h.rs.getString("attribute_name_subname");
           	if (attributeNameSubname==null) {
           		attributeNameSubname = "<"+CoefficientsLrb.get("INTERCEPT_NAME") + ">";
           	}
           	attributeValue	= h.rs.getString("attribute_value");   
           	if (attributeValue==null) {
           		attributeValue="";
           	}
           	coefficient =  h.rs.getDouble("coefficient");
           	stdError = h.rs.getDouble("STD_ERROR");
               testStatistic = h.rs.getDouble("TEST_STATISTIC");
               pValue= h.rs.getDouble("P_VALUE");
               stdCoefficient = h.rs.getDouble("STD_COEFFICIENT");
               lowerCoeffLimit= h.rs.getDouble("LOWER_COEFF_LIMIT");
               upperCoeffLimit= h.rs.getDouble("UPPER_COEFF_LIMIT");
               expCoefficient= h.rs.getDouble("EXP_COEFFICIENT");
               expLowerCoeffLimit= h.rs.getDouble("EXP_LOWER_COEFF_LIMIT");
               expUpperCoeffLimit= h.rs.getDouble("EXP_UPPER_COEFF_LIMIT");
   					
   			rd = new GLMCoefficientRowData(attributeNameSubname, attributeValue,
   					   coefficient , stdError, testStatistic, pValue,
   						stdCoefficient, lowerCoeffLimit, upperCoeffLimit, 
   						expCoefficient, expLowerCoeffLimit, expUpperCoeffLimit);	
   			coeffs.add(rd);
   		}
       } catch (Exception e) {
           throw e;
       } finally {
       	// Closing here lets the same helper be handed to a prepare method again, as
       	// getCoefficients does, because prepare assigns a new statement to it.
       	h.close();
       }
       return coeffs;
   }    
    
     /**
      * Prepare the query to get the coefficients for one target value.
      * @param conn
      * @param h helper that receives the prepared statement
      * @param userName
      * @param modelName
      * @param filterSetting
      * @param targetValue
      * @param negate whether the coefficients are negated
      * @throws Exception
      */
	private void prepareCoefficientSQL(Connection conn, SQLHelper h, String userName, String modelName, CoefficientFilterSetting filterSetting, String targetValue, boolean negate  ) throws Exception {
	  	
		// Placeholders are replaced on this local string, so the static template stays unchanged
		// across calls.
		String query = QRY_CLASSIFICATION_COEFFICIENTS;
		try {
		    // The extra condition strings start empty and are substituted as they are, which
		    // leaves the class test as the inner select's only filter.
		    String coefficientValue=""; String rownumClause = ""; String and1 = ""; String and2="" ; String and3="";
		    String modelName_ = modelName;
		    String userName_ = userName;
		    Boolean filterAndSortByAbsolute;
		    StringBuilder whereClause= null; Vector<CoefficientSortSpec> vOrderByClause=null; StringBuffer orderByClause = new StringBuffer();
			if (filterSetting != null) {
				filterAndSortByAbsolute = filterSetting.getFilterAndSortByAbsolute();
				vOrderByClause = filterSetting.getSortSpecification();          
				// The negation keeps the alias coefficient, so the outer selects and the row
				// mapping still find the column; a stored 0.8 comes back as -0.8, while standard
				// error, limits and the other statistics are returned as stored.
				coefficientValue = negate ? "coefficient * -1 as coefficient" : "coefficient";
				if (filterSetting.getFetchSize() > 0) {
			  		// The limit goes in as a bind variable rather than text; it is bound further
			  		// down only when this clause was set.
			  		rownumClause = " where rownum <= :fetch_size_param";
				}
			  
					  // Two specs in use, the first on coefficient descending with absolute
					  // sorting on and the second on attribute_value ascending, produce: order by
					  // ABS("coefficient") DESC NULLS LAST ,"attribute_value" ASC
					  if (vOrderByClause !=null && vOrderByClause.size() > 0) {
					  	orderByClause.append("order by ");
			  	//only the sort columns in use are added
			  	Iterator<CoefficientSortSpec> i = vOrderByClause.iterator();
			 	while(i.hasNext()) {
			 		CoefficientSortSpec oss = i.next();
			 		// Specs not in use are skipped, yet the comma after the previous used spec has
			 		// already been written because hasNext only sees that more specs follow; the
			 		// trim after the loop removes it when no used spec comes later.
			 		if (oss.isUseIt()) {
						// name and value columns are never ordered by absolute value
			 			if (oss.getAttributeName().equals("attribute_name_subname") ||
							oss.getAttributeName().equals("attribute_value"))  {
			 				orderByClause.append(quoteIdentifier(oss.getAttributeName())+" ");
			 			} else {
			 				//  we may need to order by the absolute value of the column
							if (filterSetting.getFilterAndSortByAbsolute()) {
								// Absolute sorting ranks large negative and large positive values
								// together, so a coefficient of -3 sorts above 2 when descending.
								orderByClause.append("ABS(" + quoteIdentifier(oss.getAttributeName()) +") ");
							} else {
				 				orderByClause.append(quoteIdentifier(oss.getAttributeName())+" ");
							}
			 			}
			 			if (oss.isAscending()) {
			 				orderByClause.append("ASC ");				 			
			 			} else {
			 				// Descending order states NULLS LAST so rows without a value do not
			 				// fill the top of a limited fetch; ascending keeps the database
			 				// default, which also puts nulls last.
			 				orderByClause.append("DESC NULLS LAST ");
			 			}
			 			
			 			if (i.hasNext()) {
			 				orderByClause.append(",");
			 			}
			 		}
			 	}
			 	//remove the trailing "," if any
				if (orderByClause.substring(orderByClause.length()-1,orderByClause.length()).equalsIgnoreCase(",")) {
					orderByClause.setLength(orderByClause.length()-1);
				}
				// If no spec was in use only the keyword remains, and it is cleared so the query
				// does not end up with a bare order by.
				if (orderByClause.toString().equals("order by ")) {
					orderByClause.setLength(0);
				}
			 }
			}
			query = StringUtils.getReplacedString(query, "<coefficient_value>", coefficientValue);
			query = StringUtils.getReplacedString(query, "<and1>", and1);
			query = StringUtils.getReplacedString(query, "<and2>", and2);
			query = StringUtils.getReplacedString(query, "<and3>", and3);
			
			if (whereClause == null) {
				whereClause = new StringBuilder("");
			}
			query = StringUtils.getReplacedString(query, "<where_condition>", whereClause.toString());
			query = StringUtils.getReplacedString(query, "<order>", orderByClause.toString());
		   	query = StringUtils.getReplacedString(query, "<rownum>", rownumClause);	   	
		   				    
		    // Named placeholders need the Oracle statement type, so the cast relies on the
		    // connection coming from the Oracle JDBC driver.
		    h.opstmt = (OraclePreparedStatement)conn.prepareStatement(query);
		    // The model is addressed by the name that Model.getCombinedUserNameModelName builds
		    // from user and model name.
		    h.opstmt.setStringAtName("model_name_param",Model.getCombinedUserNameModelName(userName_, modelName_, false));
			// The bind type follows the selected target value's type even when targetValue holds
			// the other binary class, so for a numeric model targetValue must parse as a double:
			// "1" binds as BigDecimal 1.0.
			if (filterSetting.getTargetValue() instanceof Number) {
				h.opstmt.setBigDecimalAtName("target_value_param",BigDecimal.valueOf(Double.parseDouble(targetValue)));
			} else {
				h.opstmt.setStringAtName("target_value_param",targetValue);				
			}
		    // The fetch size is bound only when the rownum clause put its placeholder into the
		    // text.
		    if (rownumClause.length() > 0) {
		    	h.opstmt.setIntAtName("fetch_size_param", filterSetting.getFetchSize());
		    }
		    return ; 
		} catch (Exception sqle) {
			throw sqle;
		}
	}	      
    
    /**
     * Prepare the query to get the regression coefficients.
     * @param conn
     * @param h helper that receives the prepared statement
     * @param userName
     * @param modelName
     * @param filterSetting
     * @param negate whether the coefficients are negated
     * @throws Exception
     */
	private void prepareRegressionCoefficientSQL(Connection conn, SQLHelper h, String userName, String modelName, CoefficientFilterSetting filterSetting, boolean negate  ) throws Exception {
		// Mirrors prepareCoefficientSQL without a class bind; only the model name and the optional
		// fetch size are bound.
		String query = QRY_REGRESSION_COEFFICIENTS;
		try {
	    	String coefficientValue=""; String rownumClause = ""; String and2="" ; String and3="";
	    	String modelName_ = modelName;
	    	String userName_ = userName;
	    	Boolean filterAndSortByAbsolute;
	    	StringBuilder whereClause= null; Vector<CoefficientSortSpec> vOrderByClause=null; StringBuffer orderByClause = new StringBuffer();
			if (filterSetting != null) {
	    		filterAndSortByAbsolute = filterSetting.getFilterAndSortByAbsolute();
	    		vOrderByClause = filterSetting.getSortSpecification();          
				coefficientValue = negate ? "coefficient * -1 as coefficient" : "coefficient";
	    		if (filterSetting.getFetchSize() > 0) {
	          		rownumClause = " where rownum <= :fetch_size_param";
	            }
				
	        // The sort clause follows the same rules as for classification coefficients: name and
	        // value columns plain, other columns wrapped in ABS when absolute sorting is on, and a
	        // trailing comma or bare keyword removed.
	        if (vOrderByClause !=null && vOrderByClause.size() > 0) {
	          orderByClause.append("order by ");
	          //only the sort columns in use are added
	          Iterator<CoefficientSortSpec> i = vOrderByClause.iterator();
	         	while(i.hasNext()) {
	         		CoefficientSortSpec oss = i.next();
	         		if (oss.isUseIt()) {
						// name and value columns are never ordered by absolute value
	         			if (oss.getAttributeName().equals("attribute_name_subname") ||
							oss.getAttributeName().equals("attribute_value"))  {
	         				orderByClause.append(quoteIdentifier(oss.getAttributeName())+" ");
	         			} else {
	         				//  we may need to order by the absolute value of the column
							if (filterSetting.getFilterAndSortByAbsolute()) {
								orderByClause.append("ABS(" + quoteIdentifier(oss.getAttributeName()) +") ");
							} else {
		         				orderByClause.append(quoteIdentifier(oss.getAttributeName())+" ");
							}
	         			}
	         			if (oss.isAscending()) {
	         				orderByClause.append("ASC ");				 			
	         			} else {
	         				orderByClause.append("DESC NULLS LAST ");
	         			}
	         			
	         			if (i.hasNext()) {
	         				orderByClause.append(",");
	         			}
	         		}
	         	}
	         	//remove the trailing "," if any
	    		if (orderByClause.substring(orderByClause.length()-1,orderByClause.length()).equalsIgnoreCase(",")) {
	    			orderByClause.setLength(orderByClause.length()-1);
	    		}
	    		if (orderByClause.toString().equals("order by ")) {
	    			orderByClause.setLength(0);
	    		}
	         }
			}
			query = StringUtils.getReplacedString(query, "<coefficient_value>", coefficientValue);
			// With no extra conditions the WHERE keyword is dropped along with them, leaving the
			// inner select unfiltered; a second condition, when present, is joined with AND.
			if (and2.isEmpty() && and3.isEmpty()) {
				query = StringUtils.getReplacedString(query, "<where_key_word>", "");
				query = StringUtils.getReplacedString(query, "<and2>", "");
				query = StringUtils.getReplacedString(query, "<and3>", "");
			} else {
				if (and3.isEmpty()) {
					query = StringUtils.getReplacedString(query, "<and2>", and2);
					query = StringUtils.getReplacedString(query, "<and3>", and3);  //empty
				} else {
					query = StringUtils.getReplacedString(query, "<and2>", and2);
					query = StringUtils.getReplacedString(query, "<and3>", " AND "+ and3);
				}
			}
			if (whereClause == null) {
				whereClause = new StringBuilder("");
			}
			query = StringUtils.getReplacedString(query, "<where_condition>", whereClause.toString());
			query = StringUtils.getReplacedString(query, "<order>", orderByClause.toString());
		   	query = StringUtils.getReplacedString(query, "<rownum>", rownumClause);	   	
		   				    
		    h.opstmt = (OraclePreparedStatement)conn.prepareStatement(query);

		    h.opstmt.setStringAtName("model_name_param",Model.getCombinedUserNameModelName(userName_, modelName_, false));
		    if (rownumClause.length() > 0) {
		    	h.opstmt.setIntAtName("fetch_size_param", filterSetting.getFetchSize());   
		    }
		    return ;  
		} catch (Exception sqle) {
			throw sqle;
		}		
	}	
	
	
    /**
     * @see oracle.dmt.dataminer.server.model.GLMModelDetails#getAllCoefficients(java.sql.Connection,
     *  java.lang.String, java.lang.String, oracle.dmt.dataminer.server.model.FilterSetting)
     */
    @Override
	public Vector<GLMCoefficientRowData> getAllCoefficients(Connection conn, String userName, String modelName, FilterSetting filterSetting) throws Exception {
		Vector<GLMCoefficientRowData> coefficients = new Vector<GLMCoefficientRowData>();


		
		return coefficients;
	}    
    
	/**
	 * Get the regression coefficients.
	 * @param conn
	 * @param userName
	 * @param modelName
	 * @param filterSetting
	 * @return the coefficient rows
	 */
	public Vector<GLMCoefficientRowData> getRegressionCoefficients(Connection conn, String userName, String modelName, CoefficientFilterSetting filterSetting) throws Exception {
		// Regression coefficients are never negated; invokeCoefficientQuery executes and closes
		// the helper prepared here.
		SQLHelper h = new SQLHelper();
		try {
			prepareRegressionCoefficientSQL(conn, h, userName, modelName, filterSetting, false);
			
			Vector<GLMCoefficientRowData> coefficients = invokeCoefficientQuery(h);

			return  coefficients;
		} catch (Exception e) {
			throw e;
		}	
	}

	
	@Override
	public Vector<GLMCoefficientRowData> getCoefficients(Connection conn, String userName, String modelName, CoefficientFilterSetting filterSetting) throws Exception {
		Vector<GLMCoefficientRowData> coefficients=  new Vector<GLMCoefficientRowData>();

		SQLHelper h = new SQLHelper();
		try {
			// for binary models, fall back to the negated coefficients of the other class when the selected one has none
			if (filterSetting.isBinaryClassModel()) {
				prepareCoefficientSQL(conn, h, userName, modelName, filterSetting, filterSetting.getTargetValue().toString(), false);
				coefficients = invokeCoefficientQuery(h);
				// An empty result for the selected class triggers one retry on the other class
				// with negate set, so those coefficients read from the selected class's side: 0.8
				// stored for the other class is returned as -0.8.
				if (coefficients.size() == 0) {
					// The helper was closed by the first invoke; preparing again gives it a new
					// statement, so it can be reused.
					prepareCoefficientSQL(conn, h, userName, modelName, filterSetting, filterSetting.getNonSelectedBinaryClassValue().toString(), true);
					coefficients = invokeCoefficientQuery(h);
				}
			} else {
				// Multiclass models get no fallback: an empty vector comes back if the target
				// value has no rows.
				prepareCoefficientSQL(conn, h, userName, modelName, filterSetting, filterSetting.getTargetValue().toString(), false);
				coefficients = invokeCoefficientQuery(h);			
			}
			return  coefficients;
		} catch (Exception e) {
			throw e;
		}	
	}	

	/**
	 * @see oracle.dmt.dataminer.server.model.GLMModelDetails#getTotalCountCoefficients(java.sql.Connection,
	 *  java.lang.String, java.lang.String)
	 */
	public Integer getTotalCountCoefficients(Connection conn, String userName, String modelName) throws Exception {
		  Integer totalCount = null;
		  return(totalCount);
	  }	
	
	/**
	 * @see oracle.dmt.dataminer.server.model.GLMModelDetails#getTotalCountCoefficients(java.sql.Connection,
	 *  java.lang.String, java.lang.String, java.util.List, oracle.dmt.dataminer.server.model.FilterSetting)
	 */
	public Integer getTotalCountCoefficients(Connection conn, String userName, String modelName, List<Object> targetValues, FilterSetting options) throws Exception {
	  assert(targetValues != null) : "Must provide a non null collection of target values.";
	  assert(targetValues!=null && targetValues.size() > 0) : "Must provide at least one target value";
	  
	  Integer totalCount = null;
	  
	  return totalCount;
  }


	
	
	/**
	 * Prepare the underlying SQL that will compute the total number of coefficients for a given set of target values
	 * for CLASSIFICATION models.
	 * @param conn
	 * @param h
	 * @param userName
	 * @param modelName
	 * @param targetValues
	 * @throws Exception
	 */
	private void prepareTotalCountCoefficientsClassificationQuery(Connection conn, SQLHelper h, String userName,  String modelName, List<Object> targetValues) throws Exception {
		// For targetValues [A, B] the IN list becomes :target_value_1,:target_value_2 and the map
		// holds A to 1 and B to 2, so each value is later bound to its own numbered placeholder.
		String query = QUERY_TOTAL_COEFFICIENTS_FOR_TARGET_CLASSIFICATION;
		//This is a table of the original value to its placeholder number.
			
		HashMap m = new HashMap();
	    
	    // The first element alone decides the bind type for every value: strings are bound as
	    // text, and anything else is cast to BigDecimal, so non-string lists must hold BigDecimal
	    // instances.
	    boolean targetValueIsString = (targetValues.get(0) instanceof String);
	    String targetValuePlaceHolders = "";
		String targetValuePlaceHolder ;
		boolean isFirst = true;
  		int count = 0;
  		
  		Iterator<Object> tvi = targetValues.iterator();
  		while (tvi.hasNext()) {
  			Object tvo = tvi.next();
  			count++;
  			if (isFirst) {
  				isFirst = false;
  			} else {
  				targetValuePlaceHolders += ",";
  			}
  			targetValuePlaceHolder = ":target_value_"+count;
  			targetValuePlaceHolders += targetValuePlaceHolder;
			m.put(tvo,count);
  		}

		query = StringUtils.getReplacedString(query, "<target_values>" ,targetValuePlaceHolders);
	    // Each call assigns a new statement to the helper, which lets getCoefficientStatistics
	    // prepare again after the first execution closed it.
	    h.opstmt = (OraclePreparedStatement)conn.prepareStatement(query);
	    h.opstmt.setStringAtName("model_name_param",Model.getCombinedUserNameModelName(userName, modelName, false));
	    //Now we need the same count we assigned above and retrieve the original value from the Map.
    	if (targetValueIsString) {
      	    //but set these value as a string.
    		Set s = m.entrySet( );
    	    Iterator i = s.iterator( );
    	    while (i.hasNext( )) {
    	        Map.Entry me = (Map.Entry)i.next( );
			    // Bind names drop the colon used in the SQL text; the number comes from the map
			    // value, matching the placeholder written for that key.
			    String key =  targetValuePlaceHolder = "target_value_"+((Integer)me.getValue()).toString();
			    String val = me.getKey().toString();	
		    	h.opstmt.setStringAtName(key,val);				
    	    }
      } else {
      	    //but set these value as a BigDecimal.
    		Set s = m.entrySet( );
    	    Iterator i = s.iterator( );
    	    while (i.hasNext( )) {
    	        Map.Entry me = (Map.Entry)i.next( );
			    String key =  targetValuePlaceHolder = "target_value_"+((Integer)me.getValue()).toString();
			    BigDecimal val = (BigDecimal)me.getKey();	
		    	h.opstmt.setBigDecimalAtName(key,val);				
    	    }
      }
    }	
		

	/**
	 * Prepare the query to compute total count of coefficients for regression models.
	 * @param conn
	 * @param h
	 * @param userName
	 * @param modelName
	 * @throws Exception
	 */
	private void prepareTotalCountCoefficientsRegressionQuery(Connection conn, SQLHelper h, String userName,  String modelName) throws Exception {
		String query = QUERY_TOTAL_COEFFICIENTS_FOR_TARGET_REGRESSION;

	    h.opstmt = (OraclePreparedStatement)conn.prepareStatement(query);
	    h.opstmt.setStringAtName("model_name_param",Model.getCombinedUserNameModelName(userName, modelName, false));
    }			

	
	  	private Integer invokeTotalCountCoefficientsQuery(Connection conn, String query) throws Exception {
	        Integer totalCount = new Integer(0);
		  	SQLHelper h = new SQLHelper();
	        try {
	            h.stmt = conn.createStatement();
	            h.rs = h.stmt.executeQuery(query);
	            if (h.rs.next()) {
	            	totalCount = new Integer(h.rs.getInt("TOTAL_COEFFICIENTS"));  
	            }
	        } catch (Exception e) {
	            throw e;
	        } finally {
				h.close();	 
	        }
	        return(totalCount);
	    }	    
	    
	
	/**
	 * @see oracle.dmt.dataminer.server.model.GLMModelDetails#getCoefficientStatistics(java.sql.Connection,
	 *  java.lang.String, java.lang.String, java.util.List, oracle.dmt.dataminer.server.model.FilterSetting)
	 */
    public HashMap getCoefficientStatistics(Connection conn, String userName, String modelName, List<Object> targetValues, FilterSetting options) throws Exception {
      assert(targetValues != null) : "Must provide a non null collection of target values.";
      assert(targetValues!=null && targetValues.size() > 0) : "Must provide at least one target value";
      
      HashMap ro = null;
	  SQLHelper h = new SQLHelper();
	
	  try {
		  // Binary models retry with only the non-selected class when the selected one has no
		  // coefficients; count and maximum absolute value are the same for negated coefficients,
		  // so no sign handling is needed here.
		  if (options.isBinaryClassModel()) {
			  prepareTotalCountCoefficientsClassificationQuery(conn, h, userName, modelName,targetValues);
			  ro = invokeCoefficientsStatisticsQuery(h);
			  // The cast holds because invokeCoefficientsStatisticsQuery puts an Integer under
			  // this key on both of its branches.
			  Integer totalCount = (Integer)ro.get("TOTAL_COEFFICIENTS");
			  if (totalCount.intValue()==0) {
				  // A new list replaces the parameter locally, leaving the caller's list
				  // untouched.
				  targetValues = new ArrayList<Object>();
				  targetValues.add(options.getNonSelectedBinaryClassValue());
				  prepareTotalCountCoefficientsClassificationQuery(conn, h, userName, modelName,targetValues);
				  ro = invokeCoefficientsStatisticsQuery(h);
			  }
		  } else {
			  prepareTotalCountCoefficientsClassificationQuery(conn, h, userName, modelName,targetValues);
			  ro = invokeCoefficientsStatisticsQuery(h);
		  }
		  return(ro);
	  } catch  (Exception e) {
		  throw e;
	  }
	  
    }

	public HashMap getCoefficientStatistics(Connection conn, String userName, String modelName) throws Exception {
	SQLHelper h = new SQLHelper();
	  
      HashMap ro = null;
	  try {
			// Uses the query without a class filter, so every coefficient row of the model is
			// counted.
			prepareTotalCountCoefficientsRegressionQuery(conn, h, userName, modelName);
			ro = invokeCoefficientsStatisticsQuery(h); 
            return(ro);
	  } catch (Exception e) {
		throw e;
	  }
   }	
	
	
	/**
	 * Returns a map with two keys, TOTAL_COEFFICIENTS as Integer and MAXIMUM_ABS_COEFFICIENT_VALUE
	 * as Double; a null maximum, as when no rows match, reads as 0.0 through getDouble.
	 */
	private HashMap invokeCoefficientsStatisticsQuery(SQLHelper h) throws Exception {
        HashMap ro = new HashMap();
        try {
            h.rs = h.opstmt.executeQuery();
            if (h.rs.next()) {
            	ro.put("TOTAL_COEFFICIENTS", new Integer(h.rs.getInt("TOTAL_COEFFICIENTS")));
            	ro.put("MAXIMUM_ABS_COEFFICIENT_VALUE", new Double(h.rs.getDouble("MAXIMUM_ABS_COEFFICIENT_VALUE")));   
            } else {
            	ro.put("TOTAL_COEFFICIENTS", new Integer(0));
            	ro.put("MAXIMUM_ABS_COEFFICIENT_VALUE", new Double(0.0));  
            }
        } catch (Exception e) {
            throw e;
        } finally {
			h.close();	 
        }
        return(ro);
     }	
	
	
	
	@Override
	public Vector<GLMModelDetailsRowData> getGlobalDetails(Connection conn, String userName, String modelName) throws Exception {
        Vector<GLMModelDetailsRowData> details = new Vector<GLMModelDetailsRowData>();
	  	SQLHelper h = new SQLHelper();
        try {
      	  // Sorting by name returns the global details in a stable alphabetical order.
      	  h.opstmt = (OraclePreparedStatement)conn.prepareStatement("SELECT \n"
      		+"     global_detail_name,\n"
      		+"     global_detail_value\n"
      		+"   FROM TABLE(dbms_data_mining.get_model_details_global(:model_name_param))\n"
      		+"   order by global_detail_name");
	      h.opstmt.setStringAtName("model_name_param",Model.getCombinedUserNameModelName(userName, modelName, false));
          h.opstmt.setFetchSize(1000);
          h.rs = h.opstmt.executeQuery();
         
          while (h.rs.next()) {
          	String detailName = h.rs.getString("global_detail_name");
        	GLMModelDetailsRowData rd = new GLMModelDetailsRowData(detailName);
          	// the convergence flags are stored as 0/1
          	Object detailValue;
          	// These two names, matched case-insensitively, become Boolean: 0 gives FALSE and any
          	// other integer TRUE. Every other detail is read as a double, where SQL NULL gives
          	// 0.0.
          	if (detailName.equalsIgnoreCase("MODEL_CONVERGED") || 
          		detailName.equalsIgnoreCase("VALID_COVARIANCE_MATRIX")) {
          		Integer iValue = Integer.valueOf(h.rs.getInt("global_detail_value"));
          		if (iValue.intValue() == 0) {
          			detailValue = Boolean.FALSE;
          		} else {
          			detailValue = Boolean.TRUE;
          		}
          	} else {
          		detailValue = h.rs.getDouble("global_detail_value");
          	}
      		rd.setValue(detailValue);
        	
           	details.add(rd);
            
          }
        } catch (Exception e) {
            throw e;
        } finally {
			h.close();	 
        }
        return(details);
    }
	
	/**
	 * Uses the standardized coefficient where present and the raw one otherwise, and leaves out
	 * rows with no attribute name, which the coefficient mapping labels as the intercept, so the
	 * range covers attribute coefficients only.
	 */
	static String QUERY_MIN_MAX = "WITH base_query AS\n"
	+"  (SELECT attribute_name, nvl(t.std_coefficient, t.coefficient) coefficient\n"
	+"  FROM TABLE(dbms_data_mining.get_model_details_glm(:model_name_param)) t)\n"
	+"SELECT MIN(coefficient) minimum_coefficient, MAX(coefficient) maximum_coefficient\n"
	+"FROM base_query\n"
	+"WHERE attribute_name is not null";
	
	/**
	 * Returns the minimum and maximum coefficient, or null on failure.
	 * @param conn
	 * @param userName
	 * @param modelName
	 * @return array of minimum and maximum
	 */
	public Double[] getMinMaxValue(Connection conn, String userName, String modelName) {
	    SQLHelper h = new SQLHelper();
	    Double[] array = null;
        String query = QUERY_MIN_MAX;
	    try {
	    	h.opstmt = (OraclePreparedStatement)conn.prepareStatement(query);
	    	h.opstmt.setStringAtName("model_name_param",Model.getCombinedUserNameModelName(userName, modelName, false));
		    h.rs = h.opstmt.executeQuery();
		    // The aggregate returns a row even when no coefficients match; both entries then read
		    // 0.0, because getDouble maps SQL NULL to 0.
		    if (h.rs.next()) {
	            array = new Double[2];
	            array[0] = h.rs.getDouble("minimum_coefficient");
	            array[1] = h.rs.getDouble("maximum_coefficient");
			    
		    }
	    } catch (Exception e) {
	    	// Failures are printed and turned into a null return instead of an exception, so
	    	// callers must test the array for null.
	    	e.printStackTrace();
	    	return(null);
	    } finally {
			h.close();	    	
	    }
	    return array;
	}
	
	
	/**
	 * @see oracle.dmt.dataminer.server.model.GLMModelDetails#getPropensities(java.sql.Connection,
	 *  java.lang.String, java.lang.String, oracle.dmt.dataminer.server.model.FilterSetting)
	 */
 	public Vector<CoefficientRowData> getPropensities(Connection conn, String userName, String modelName, FilterSetting filterSetting) throws Exception {
		SQLHelper h = new SQLHelper();
		Vector<CoefficientRowData> propensities=  new Vector<CoefficientRowData>();

		try {
			// Only binary models are compared; for others an empty vector is returned without a
			// query.
			if (filterSetting.isBinaryClassModel()) {
				// The returned helper is the one passed in, now holding the prepared statement
				// that invokeCompareQuery executes and closes.
				h = prepareBinaryPropensitiesSQL(conn, h, userName, modelName, filterSetting, false);
				propensities = invokeCompareQuery(h);
			}
			return  propensities;
		} catch (Exception e) {
			throw e;
		}	
	}
 	

	/**
	 * @see oracle.dmt.dataminer.server.model.GLMModelDetails#getTotalCountPropensities(java.sql.Connection
	 * , java.lang.String, java.lang.String, oracle.dmt.dataminer.server.model.FilterSetting)
	 */
	public Integer getTotalCountPropensities(Connection conn, String userName, String modelName, FilterSetting filterSetting) throws Exception {
		SQLHelper h = new SQLHelper();
		Integer totalPropensities = null;
	
		try {
			// Non-binary models get null instead of a count.
			if (filterSetting.isBinaryClassModel()) {
				h = prepareBinaryPropensitiesSQL(conn, h, userName, modelName, filterSetting, true);
				totalPropensities = invokeCompareCountQuery(h);
			}
			return  totalPropensities;
		} catch (Exception e) {
			throw e;
		}  	
	 }
	
 	
 	/**
 	 * Construct the pivot query comparing the coefficients of the two target values of a binary model.
 	 * @param conn
 	 * @param h helper that receives the prepared statement
 	 * @param userName_
 	 * @param modelName_
 	 * @param filterSetting
 	 * @param totalCountOnly whether only the row count is queried
 	 * @return the helper holding the prepared statement
 	 * @throws Exception
 	 */
 	private SQLHelper prepareBinaryPropensitiesSQL(Connection conn, SQLHelper h, String userName_, String modelName_, FilterSetting filterSetting, boolean totalCountOnly) throws Exception {
		// Placeholders are replaced on a local copy, as with the coefficient templates; in the
		// sort clause only the coefficient column may be wrapped in ABS.
		String query = QRY_ALL_PROPENSITIES;
		try {
			Boolean filterAndSortByAbsolute;
			StringBuilder whereClause= null; StringBuilder whereClauseLike= null; Vector<CoefficientSortSpec> vOrderByClause=null; StringBuffer orderByClause = new StringBuffer();
			StringBuilder rownum = new StringBuilder();
			
			if (filterSetting != null) {
				filterAndSortByAbsolute = filterSetting.getFilterAndSortByAbsolute();
				vOrderByClause = filterSetting.getSortSpecification();          
				if (filterSetting.getFetchSize() > 0) {
					// Unlike the coefficient queries, the fetch limit here is dropped again in
					// count mode.
					rownum.append(" WHERE rownum <= :fetch_size_param ");
				} 
				       
				  if (vOrderByClause !=null && vOrderByClause.size() > 0) {
				  	orderByClause.append("order by ");
				  	//only the sort columns in use are added
				  	Iterator<CoefficientSortSpec> i = vOrderByClause.iterator();
				 	while(i.hasNext()) {
				 		CoefficientSortSpec oss = i.next();
				 		if (oss.isUseIt()) {
				 			//only the coefficient column may be ordered by its absolute value
				 			if (oss.getAttributeName().equals("coefficient"))  {
								if (filterSetting.getFilterAndSortByAbsolute()) {
									orderByClause.append("ABS(" + quoteIdentifier(oss.getAttributeName()) +") ");
								} else {
									orderByClause.append(quoteIdentifier(oss.getAttributeName())+" ");
								}
				 			} else {
				 				orderByClause.append(quoteIdentifier(oss.getAttributeName())+" ");	
				 			}
				 			if (oss.isAscending()) {
				 				orderByClause.append("ASC ");				 			
				 			} else {
				 				orderByClause.append("DESC NULLS LAST ");
				 			}
				 			if (i.hasNext()) {
				 				orderByClause.append(",");
				 			}
				 		}
				 	} //while
				 	//remove the trailing "," if any
					if (orderByClause.substring(orderByClause.length()-1,orderByClause.length()).equalsIgnoreCase(",")) {
						orderByClause.setLength(orderByClause.length()-1);
					}
					if (orderByClause.toString().equals("order by ")) {
						orderByClause.setLength(0);
					}
				 }
				}
				//substitute the two target values into the pivot.
				if (filterSetting.getTargetValue() instanceof Number) {
					query = StringUtils.getReplacedString(query,"<target_value_one>", filterSetting.getTargetValue().toString());   
					query = StringUtils.getReplacedString(query,"<target_value_two>", filterSetting.getSecondTargetValue().toString());				
				} else {
					// Ensure that single quotes within strings are properly escaped
					query = StringUtils.getReplacedString(query,"<target_value_one>", "'" +  StringUtils.escapeSingleQuotesForSQL(filterSetting.getTargetValue().toString()) + "'");   
					query = StringUtils.getReplacedString(query,"<target_value_two>", "'" +  StringUtils.escapeSingleQuotesForSQL(filterSetting.getSecondTargetValue().toString()) + "'");				
				}

				if (whereClause == null) {
					whereClause = new StringBuilder(" ");
			    }
				query = StringUtils.getReplacedString(query, "<where_clause>" ,whereClause.toString());
				query = StringUtils.getReplacedString(query, "<where_clause_like>" ,whereClauseLike!=null ? whereClauseLike.toString() : "");			
				query = StringUtils.getReplacedString(query,"<order>", orderByClause.toString());
				// With ABS, propensity_target is the sum of magnitudes, so 0.5 and -0.5 give 1.0;
				// with a blank in its place the signed values are summed and give 0.0.
				if (filterSetting.getFilterAndSortByAbsolute()) {
					query = StringUtils.getReplacedString(query,"<ABSOLUTE_VALUE>","ABS");				
				} else {
					query = StringUtils.getReplacedString(query,"<ABSOLUTE_VALUE>"," ");					
				}
				// Count mode swaps the outer column list for COUNT(*) and drops the row limit, so
				// the count covers every row the listing query could return; without the
				// placeholder, the fetch-size bind below is skipped.
				if (totalCountOnly) {
					query = StringUtils.getReplacedString(query, "<COUNT_ONLY>" ,"COUNT(*) TOTAL_PROPENSITIES");
					query = StringUtils.getReplacedString(query, "<rownum>" ," ");				
				} else {
					query = StringUtils.getReplacedString(query, "<COUNT_ONLY>" ,"*");
					query = StringUtils.getReplacedString(query,"<rownum>" , rownum.toString());	
				}
					
			    h.opstmt = (OraclePreparedStatement)conn.prepareStatement(query);

			    h.opstmt.setStringAtName("model_name_param",Model.getCombinedUserNameModelName(userName_, modelName_, false));
			    if (!totalCountOnly && rownum.length() > 0) {
			    	h.opstmt.setIntAtName("fetch_size_param", filterSetting.getFetchSize());   
			    }
			    return (h);  
			} catch (Exception sqle) {
				throw sqle;
			}	
 	}	

	    /**
	     * Returns a vector of rowdata for the propensities of the prepared query.
	     * @param h helper holding the prepared statement
	     * @return the propensity rows
	     */
    private Vector<CoefficientRowData> invokeCompareQuery(SQLHelper h) throws Exception {
    	Vector<CoefficientRowData> propensities = new Vector<CoefficientRowData>();

        try {        
         	String attributeNameSubname=null; String attributeValue=null; 
         	BigDecimal target1 =null; BigDecimal target2=null;

        	// Same 1000-row fetch hint as the coefficient queries.
        	h.opstmt.setFetchSize(1000);
	        h.rs = h.opstmt.executeQuery();

	        while (h.rs.next()) {
	            	attributeNameSubname	= h.rs.getString("attribute_name_subname");
	             	if (attributeNameSubname==null) {
	            		attributeNameSubname = "<"+CoefficientsLrb.get("INTERCEPT_NAME") + ">";
	            	}
	             	attributeValue	= h.rs.getString("attribute_value");            	
	             	if (attributeValue==null) {
	             		attributeValue="";
	             	}
	            	// Read as BigDecimal so an empty side stays null, where getDouble would give
	            	// 0.
	            	target1	= h.rs.getBigDecimal(PROPENSITY_TARGET_ONE);     
	             	target2 =  h.rs.getBigDecimal(PROPENSITY_TARGET_TWO);
	             	// a missing side is the negation of the other
	             	if (target1 == null) {
	             		if (target2 != null) {
		             		target1 = new BigDecimal(-1.0 * target2.doubleValue());            		
	             		}
	             	} else if  (target2 == null) {
	             		if (target1 != null) {
		             		target2 =  new BigDecimal(-1.0 * target1.doubleValue());
	             		}
	             	} 
	            	CoefficientRowData rd = (new CoefficientRowData(attributeNameSubname,attributeValue, 	
	             															target1 != null ? Double.valueOf(target1.doubleValue()) : null, 
	             															target2 != null ? Double.valueOf(target2.doubleValue()) : null ) );
	            	propensities.add(rd);
	            
	        } //while
        } catch (Exception e) {
            throw e;
        } finally {
			h.close();	 
        }
        return propensities;

    }	
	    
	    
	/**
	 * Returns a integer value of the (total) count
	 * @param h helper holding the prepared statement
	 * @return the count
	 */
    private Integer invokeCompareCountQuery(SQLHelper h) throws Exception {
		Integer count = null;
        try {
        	h.rs = h.opstmt.executeQuery();
        	// A COUNT(*) query without GROUP BY returns one row, so the result of next() is not
        	// checked before TOTAL_PROPENSITIES is read.
        	h.rs.next();
        	count = new Integer(h.rs.getInt("TOTAL_PROPENSITIES"));  	

        } catch (Exception e) {
        	throw e;           
        } finally {
			h.close();	        	
        }
    	return(count);
    }	    

}
