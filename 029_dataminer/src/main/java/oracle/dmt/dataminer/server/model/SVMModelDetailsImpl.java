/*
 * Reads coefficients, biases, propensities and summary statistics of SVM mining models from the
 * database by filling placeholder tokens in fixed SQL templates built on
 * dbms_data_mining.get_model_details_svm. Each public method creates its own SQLHelper and passes
 * it to a private prepare method, which substitutes the tokens and binds named parameters on an
 * OraclePreparedStatement stored in the helper. It then passes the same helper to an invoke
 * method, which executes that statement, maps the rows into CoefficientRowData, SVMBiasRowData,
 * Integer or HashMap results, and closes the helper in a finally block. FilterSetting supplies
 * target values, sort specs, the row limit and absolute-value sorting. For binary class models,
 * several methods rerun the query for the other class value when the selected class has no rows.
 */
package oracle.dmt.dataminer.server.model;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.mviewer.coefficients.CoefficientsLrb;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.jdbc.OraclePreparedStatement;

/**
 * The class has no instance fields, so one instance can serve any number of models and calls. All
 * per-call state lives in the local SQLHelper, whose statement field is written by a prepare
 * method and read by the matching invoke method.
 */
public class SVMModelDetailsImpl implements SVMModelDetails
{
       
    /**
     * Template for one class's coefficients, with placeholders for the coefficient expression, the
     * inner WHERE, an outer filter, the ORDER BY and the rownum limit. attribute_name_subname
     * joins name and subname with a dot, e.g. COLOR and RED give COLOR.RED, while AGE with no
     * subname stays AGE; with no attribute name the column is null. The ORDER BY sits inside the
     * wrapper that receives the rownum filter, so a limit of 10 keeps the first 10 rows of the
     * sorted list rather than 10 arbitrary rows.
     */
    private static final String QRY_CLASSIFICATION_COEFFICIENTS = 
        "SELECT * FROM ( \n" +
        "SELECT * FROM ( \n" +
        "  SELECT \"attribute_name_subname\", \"attribute_name\", \"attribute_value\", \"coefficient\" from  \n" +
        "      (SELECT CASE WHEN r.attribute_subname IS NOT NULL THEN \n" +
        "                       r.attribute_name || '.' ||  r.attribute_subname \n" +
        "                  ELSE r.attribute_name \n" +
        "       END \"attribute_name_subname\", \n" +
        "       r.attribute_name \"attribute_name\", \n" +
        "       r.attribute_value \"attribute_value\",  \n" +
        "       r.coefficient \"coefficient\" \n" +
        "  FROM (SELECT t.class, s.attribute_name, s.attribute_subname, s.attribute_value, <coefficient_value> \n" +
        "    FROM TABLE(dbms_data_mining.get_model_details_svm(:model_name_param)) t, \n" +
        "   TABLE(t.attribute_set) s \n" +
        "     <internal_where_clause> \n" +
        " ) r  ) \n" +
        "  <where_condition> ) <order> \n" +
        ") <rownum> \n";
    
    /**
     * Same shape as the classification template, but it has no per-class filter slot: the inner
     * filter is assembled from a WHERE keyword and two optional AND pieces, so by default every
     * class row and attribute of the model is returned.
     */
    private static final String QRY_REGRESSION_COEFFICIENTS = 
        "SELECT * FROM ( \n" +
        "SELECT * FROM ( \n" +
        "  SELECT \"attribute_name_subname\", \"attribute_name\", \"attribute_value\", \"coefficient\" from  \n" +
        "      (SELECT CASE WHEN r.attribute_subname IS NOT NULL THEN \n" +
        "                       r.attribute_name || '.' ||  r.attribute_subname \n" +
        "                  ELSE r.attribute_name \n" +
        "       END \"attribute_name_subname\", \n" +
        "       r.attribute_name \"attribute_name\", \n" +
        "       r.attribute_value \"attribute_value\",  \n" +
        "       r.coefficient \"coefficient\" \n" +
        "  FROM (SELECT t.class, s.attribute_name, s.attribute_subname, s.attribute_value, <coefficient_value> \n" +
        "    FROM TABLE(dbms_data_mining.get_model_details_svm(:model_name_param)) t, \n" +
        "   TABLE(t.attribute_set) s \n" +
        "  <where_key_word> <and2> <and3> ) r )\n" +
        "  <where_condition> ) <order> \n" +
        ") <rownum> \n";
    
    /**
     * Carries its own WHERE keyword and a named bind for the class, so the caller must set
     * target_value_param whenever this text is inserted; prepareCoefficientSQLAll does so after
     * preparing the statement.
     */
    private static final String _TARGET_CONDITION = "" +
        "  WHERE t.class = :target_value_param \n";   

    /**
     * Lists attribute names and values without coefficients. The select list and GROUP BY are
     * placeholders so that a sort on a name column can collapse rows shared by several classes
     * into one row with max() on the other columns.
     */
    private static final String QRY_CLASSIFICATION_COEFFICIENTS_ALL = 
        "SELECT * FROM ( \n" +        
        "SELECT * FROM ( \n" +
        "SELECT \n" +
        "<select_stmt>\n" +        
        "\tfrom ( \tSELECT CASE WHEN r.attribute_subname IS NOT NULL THEN \n" +
        "\t      r.attribute_name || '.' ||  r.attribute_subname \n" +
        "\t     ELSE r.attribute_name \n" +
        "\t     END \"attribute_name_subname\", \n" +
        "\t  r.attribute_name \"attribute_name\", \n" +
        "\t  r.attribute_value \"attribute_value\" \n" +
        "  FROM (SELECT t.class, s.attribute_name, s.attribute_subname, s.attribute_value \n" +
        "    FROM TABLE(dbms_data_mining.get_model_details_svm(:model_name_param)) t, \n" +
        "   TABLE(t.attribute_set) s \n" +        
        "<target_condition> ) r ) \n" +
        "<name_filter_condition><group_by>) <order> \n" +
        ") <rownum> \n";     

    /**
     * SVM propensities for binary class models.
     */
    private static final String QRY_ALL_PROPENSITIES_BINARY = 
        "SELECT <COUNT_ONLY> FROM (\n" +
        "SELECT * FROM (\n" +
        "SELECT * FROM (\n" +
        "  SELECT \"target\",\n" +
        "       NVL2( attribute_subname, attribute_name || '.' || attribute_subname, attribute_name) \"attribute_name_subname\", \n" +
        "       attribute_name  \"attribute_name\", \n" +
        "        \"attribute_value\", \n" +
        "        case when (c1 is not null) AND (c2 is not null) AND (c1 > c2) then c1 \n" +
        "             when (c2 is null) then c1 \n" +
        "             else null \n" +
        "        end \"propensity_target_one\",\n" +
        "        case when (c2 is not null) AND (c1 is not null) AND (c2 > c1) then c2 \n" +
        "             when (c1 is null) then c2 \n" +
        "             else null \n" +
        "       end \"propensity_target_two\",\n" +
        "       <ABSOLUTE_VALUE>(  nvl(c1, 0)  +  nvl(c2,0) ) \"propensity_target\"\n" +
        "  FROM (\n" +
        "    SELECT t.class \"target_attribute_value\", t.class \"target\", \n" +
        "           s.attribute_name, s.attribute_subname, s.attribute_value \"attribute_value\", \n" +
        "           s.coefficient \"coefficient\" \n" +
        "   FROM \n" +
        "     TABLE(dbms_data_mining.get_model_details_svm(:model_name_param)) t, \n" +
        "     TABLE(t.attribute_set) s   \n" +
        "   <where_clause> \n" +
        "  )\n" +
        "  pivot(max(\"coefficient\") FOR \"target_attribute_value\" IN (<target_value_one> c1, <target_value_two> c2 ) )   where c1 is not null or c2 is not null \n" +
        ") <where_clause_like> \n" +
        ") <order> \n" +
        ") <rownum> \n";    
    
    /**
     * SVM propensities for multi class models.
     */
    private static final String QRY_ALL_PROPENSITIES_MULTI = 
        "SELECT <COUNT_ONLY> FROM (\n" +
        "SELECT * FROM (\n" +
        "SELECT \"attribute_name_subname\", \"attribute_name\", \"attribute_value\", \"propensity_target_one\", \"propensity_target_two\", \n" +
        "  ((nvl(<ABSOLUTE_VALUE>(\"propensity_target_one\"), 0.0) + nvl(<ABSOLUTE_VALUE>(\"propensity_target_two\"), 0.0) ) ) \"propensity_target\" \n" +
        "FROM ( \n" +
        "SELECT \"attribute_name_subname\", \"attribute_name\", \"attribute_value\",  \n" +
        "       case  \n" +
        "         when c1 > 0 and c2 > 0 and c1 > c2 then (c1-c2)/(c1+c2) \n" +
        "         when c1 > 0 and c2 < 0 and c1 > c2 then (c1)/(c1+abs(c2)) \n" +
        "         when c1 < 0 and c2 < 0 and c1 > c2 then -1.0 * (c1-c2)/(abs(c1)+abs(c2)) \n" +
        "         when (c2 is null) and (c1 is not null) then c1  \n" +
        "         else null \n" +
        "       end \"propensity_target_one\", \n" +
        "       case  \n" +
        "         when c1 > 0 and c2 > 0 and c2 > c1 then (c2-c1)/(c1+c2)   \n" +
        "         when c2 > 0 and c1 < 0 and c2 > c1 then (c2)/(abs(c1)+c2) \n" +
        "         when c1 < 0 and c2 < 0 and c2 > c1 then -1.0 * (c2-c1)/(abs(c1)+abs(c2)) \n" +
        "         when (c1 is null) and (c2 is not null) then c2 \n" +
        "         else null \n" +
        "       end \"propensity_target_two\" \n" +
        "  FROM ( \n" +
        "    SELECT t.class \"target_attribute_value\",  \n" +
        "           NVL2( attribute_subname, attribute_name || '.' || attribute_subname, attribute_name) \"attribute_name_subname\",  \n" +
        "           s.attribute_name \"attribute_name\", s.attribute_value \"attribute_value\", s.coefficient \"coefficient\" \n" +
        "    FROM TABLE(dbms_data_mining.get_model_details_svm(:model_name_param)) t, TABLE(t.attribute_set) s \n" +
        "    <where_clause> \n" +
        "  )\n" +
        "   pivot(max(\"coefficient\") FOR \"target_attribute_value\" IN (<target_value_one> c1, <target_value_two> c2 ) ) \n" +
        "  <where_clause_like> \n" +
        ")\n" +
        ") <order> \n" +
        ") <rownum> \n";  
    
    /**
     * Counts the attribute rows of the listed classes and takes the largest absolute coefficient
     * among them. The IN list is filled with named binds :target_value_1, :target_value_2 and so
     * on, one per requested target. Rows without an attribute name are counted too, since nothing
     * filters them out.
     */
    private static final String QUERY_TOTAL_COEFFICIENTS_FOR_TARGET_CLASSIFICATION = 
        "SELECT COUNT(*) TOTAL_COEFFICIENTS, \n" +
        "   max(abs(coefficient))MAXIMUM_ABS_COEFFICIENT_VALUE \n" +
        "   FROM TABLE(dbms_data_mining.get_model_details_svm(:model_name_param)) t, \n" +
        "   TABLE(t.attribute_set) s \n" +
        "   WHERE t.class IN(<target_values>)  ";        
    /**
     * Counts the rows and finds the largest absolute coefficient across the whole model, with no
     * class filter; the count and statistics methods without targets use it.
     */
    private static final String QUERY_TOTAL_COEFFICIENTS_FOR_TARGET_REGRESSION = 
        "SELECT COUNT(*) TOTAL_COEFFICIENTS, \n" +
        "   max(abs(coefficient))MAXIMUM_ABS_COEFFICIENT_VALUE \n" +
        "   FROM TABLE(dbms_data_mining.get_model_details_svm(:model_name_param)) t, \n" +
        "   TABLE(t.attribute_set) s ";        
    
    
    /**
     * Simple constructor.
     */
    public SVMModelDetailsImpl()  {
    }

    /**
     * Assemble the parts for the where clause and put all pieces together.
     * 
     * @param theSetting filter settings
     * @param targetValue for target
     * @param whereClause1 additional clause
     * @param whereClause2 additional clause
     * @param whereClause3 additional clause
     * @return the where clause, or an empty string when there is none
     */
    private static String createInternalWhereClause(FilterSetting theSetting,
        String targetValue, String whereClause1,String whereClause2, String whereClause3) {
        
        // wc stays null until some piece is appended, which lets the method return an empty string
        // when there is neither a target nor an extra clause.
        StringBuilder wc = null;
        // The test reads the setting's target value, but the text inserted is the targetValue
        // argument, already escaped by the caller. In the binary retry these differ: the setting
        // still holds the selected class while the argument is the other class, and the argument
        // wins.
        if( theSetting.getTargetValue() != null) {
            wc = new StringBuilder();
            String clause = null;
            // The literal form follows the type of the setting's value. A numeric target 1 yields
            // " t.class = 1", while a string target YES yields " t.class = 'YES'", quoted because
            // it is inlined into the SQL text rather than bound.
            if( theSetting.getTargetValue() instanceof Number) {
                clause = StringUtils.getReplacedString(" t.class = <target_value>",
                                                       "<target_value>",
                                                       targetValue);
            }
            else {
                clause = StringUtils.getReplacedString(" t.class = <target_value>",
                                                       "<target_value>",
                                                       "'" + targetValue + "'");
            }
            // WHERE is written only together with the target test. The extra clauses that follow
            // are appended exactly as given, with no keyword or separator added between them.
            wc.append("   WHERE ");
            wc.append(clause);
        }
        // Callers in this class pass empty strings, not null, so these branches run but append
        // nothing, and the result holds at most the target test.
        if( whereClause1 != null) {
            if( wc == null)
                wc = new StringBuilder();
            wc.append(whereClause1);
        }
        if( whereClause1 != null) {
            if( wc == null)
                wc = new StringBuilder();
            wc.append(whereClause1);
        }
        if( whereClause2 != null) {
            if( wc == null)
                wc = new StringBuilder();
            wc.append(whereClause2);
        }
        if( whereClause3 != null) {
            if( wc == null)
                wc = new StringBuilder();
            wc.append(whereClause3);
        }
        // An empty result erases the placeholder, so the inner select then joins every class row
        // with its attributes unfiltered.
        return (wc != null) ? wc.toString() : "";
    }
   
   
    /**
     * Executes the statement that prepareCoefficientSQLAll left in the helper. Each row becomes a
     * CoefficientRowData holding only a display name and value, with both numeric slots null. On
     * any failure it prints the trace, empties the list and rethrows. The helper is closed in
     * every case, so it must be prepared again before another run.
     */
    private Vector<CoefficientRowData> invokeItemPickerQuery(SQLHelper sqlHelper) throws Exception {

        // now loop through the results
        Vector<CoefficientRowData> results = new Vector<CoefficientRowData>();
        try {
                
            // limit the fetch
            sqlHelper.opstmt.setFetchSize(1000);
           
            sqlHelper.rs = sqlHelper.opstmt.executeQuery();         
                        
            while( sqlHelper.rs.next()) {
                String attribute_name_subname = sqlHelper.rs.getString("attribute_name_subname");
                String name = attribute_name_subname;
                
                // A null combined name occurs only when attribute_name is null. Such a row is
                // shown under the localized INTERCEPT_NAME label in angle brackets instead of as a
                // blank name.
                if ( attribute_name_subname == null )
                    name = "<" + CoefficientsLrb.get("INTERCEPT_NAME") + ">" ;

                String attribute_value = sqlHelper.rs.getString("attribute_value");
                String value = attribute_value;
                
                // A null attribute value becomes an empty string, so the row data never carries
                // null in its value slot.
                if ( attribute_value == null )
                    value = "";
                
                // The four-argument constructor with two nulls builds a name-and-value row without
                // any numeric data, which is all the item picker needs.
                CoefficientRowData rowData = new CoefficientRowData(name,value,null,null);
                results.add(rowData);
            }
        } catch (Exception e) {
            // for debugging
            e.printStackTrace();
            results.clear();
            throw e; // rethrow the exception
        } finally {
            sqlHelper.close();
        }
        return results;
        
    }
    
    
    /**
     * Run the prepared coefficient query and collect its rows.
     * 
     * @param sqlHelper holds the prepared statement
     * @return the coefficient rows
     */
    private Vector<CoefficientRowData> invokeCoefficientQuery(SQLHelper sqlHelper) throws Exception {

        // now loop through the results
        Vector<CoefficientRowData> results = new Vector<CoefficientRowData>();
        // Same loop as the item picker query, except that each row also carries its coefficient.
        // Errors propagate unchanged, and the helper is closed in the finally block.
        try {
                
            // limit the fetch
            sqlHelper.opstmt.setFetchSize(1000);
           
            sqlHelper.rs = sqlHelper.opstmt.executeQuery();         
                        
            while( sqlHelper.rs.next()) {

                // Null names become the bracketed intercept label and null values become empty
                // strings, exactly as in invokeItemPickerQuery.
                String attribute_name_subname = sqlHelper.rs.getString("attribute_name_subname");
                String name = attribute_name_subname;
                
                if ( attribute_name_subname == null )
                    name = "<" + CoefficientsLrb.get("INTERCEPT_NAME") + ">" ;

                String attribute_value = sqlHelper.rs.getString("attribute_value");
                String value = attribute_value;
                
                if ( attribute_value == null )
                    value = "";
                
                // getDouble returns 0.0 for SQL NULL, so the boxed coefficient is never null. A
                // missing coefficient therefore reads as 0.0.
                Double coefficient = sqlHelper.rs.getDouble("coefficient");
                CoefficientRowData rowData = new CoefficientRowData(name,value,coefficient);
                results.add(rowData);
            }
        } catch (Exception e) {
            throw e; // rethrow the exception
        } finally {
            sqlHelper.close();
        }
        return results;
        
    }
        
    
    /**
     * Prepare the coefficient query for one target value.
     * 
     * @param connection
     * @param sqlHelper receives the prepared statement
     * @param schemaName
     * @param modelName
     * @param setting
     * @param targetValue
     * @param skipCoeffs negate the coefficients
     * @return the SQL text
     * @throws Exception
     */
    private String prepareCoefficientSQL(Connection connection, SQLHelper sqlHelper,  String schemaName, String modelName,  FilterSetting setting, String targetValue, boolean skipCoeffs ) 
    throws Exception {
        // This always uses the classification template, whose inner filter holds the class test
        // built by createInternalWhereClause.
        final String query = QRY_CLASSIFICATION_COEFFICIENTS;
        try {
            
            String sqlString = null;
            
            boolean sortByAbsolute = false;
            // All three extra clauses are empty strings, so the inner WHERE consists of the target
            // test alone, or is absent when the setting has no target value.
            String whereClause1 = "";
            String whereClause2 = "";
            String whereClause3 = "";
            // This stays null and is turned into an empty builder before substitution, so the
            // outer filter slot is always erased.
            StringBuilder where_condition = null;
            StringBuffer order_condition = new StringBuffer();
            String limit_result = "";
                            
            String coefficient_select_stmt = "";
            
            // The coefficient expression, row limit and ordering all come from the setting. Every
            // later step reads it, and the fetch-size bind calls it directly.
            if (setting != null)
            {
                sortByAbsolute = setting.getFilterAndSortByAbsolute();

                Vector<CoefficientSortSpec> sort = setting.getSortSpecification();   
                
                // When skipCoeffs is true, signs are flipped and the product is aliased back to
                // coefficient, so the outer columns still resolve; for example, 0.8 stored for the
                // other class is shown as -0.8. Otherwise the plain column is used, and it already
                // carries that name.
                coefficient_select_stmt = (skipCoeffs) ? "s.coefficient * -1 as coefficient" : "s.coefficient";
                
                // A positive fetch size adds the rownum filter with a named bind that is set after
                // the statement is prepared; zero or a negative size returns every row.
                if(setting.getFetchSize() > 0)
                    limit_result = " where rownum <= :fetch_size_param ";
                
                // The ORDER BY is built from the active sort specs in list order. For example,
                // coefficient descending with absolute sorting, followed by attribute_name
                // ascending, gives: order by ABS("coefficient") DESC NULLS LAST ,"attribute_name"
                // ASC.
                if (sort != null && sort.size() > 0)
                {
                    order_condition.append("order by ");
                    Iterator<CoefficientSortSpec> iter = sort.iterator();
                    while (iter.hasNext())
                    {
                        CoefficientSortSpec r = (CoefficientSortSpec) iter.next();
                        // Inactive specs are skipped, but the comma is decided by whether any spec
                        // follows at all. If the last spec is inactive, a trailing comma is left
                        // behind, and the check after the loop removes it.
                        if (r.isUseIt())
                        {
                            if (r.getAttributeName().equals("coefficient"))
                            {
                                // ABS is applied only to the coefficient column, and only when
                                // absolute sorting is on. Every other column is sorted on its raw
                                // value.
                                if (setting.getFilterAndSortByAbsolute())
                                    order_condition.append("ABS(\"" + r.getAttributeName() + "\") ");
                                else
                                    order_condition.append("\"" + r.getAttributeName() + "\" ");
                            }
                            else
                                order_condition.append("\"" + r.getAttributeName() + "\" ");
                                
                            // Descending order puts nulls last explicitly, so rows without a value
                            // do not crowd the top of the list.
                            if (r.isAscending())
                                order_condition.append("ASC ");
                            else
                                order_condition.append("DESC NULLS LAST ");
                            if (iter.hasNext())
                                order_condition.append(",");
                        }
                    }
                    // The builder is trimmed when it ends in a comma, e.g. "... ASC ," becomes
                    // "... ASC ", so the SQL never ends with a dangling separator.
                    if (order_condition.substring(order_condition.length() - 1, order_condition.length()).equalsIgnoreCase(","))
                        order_condition.setLength(order_condition.length() - 1);                    
                    // If every spec was inactive, only the bare keyword remains; it is cleared so
                    // that no empty ORDER BY is emitted.
                    if (order_condition.toString().equals("order by "))
                        order_condition.setLength(0);
                } 
            }
            
            sqlString = StringUtils.getReplacedString(query, "<coefficient_value>", coefficient_select_stmt);
            // The target is escaped with escapeSingleQuotesForSQL because
            // createInternalWhereClause inlines it as a literal, where an unescaped quote would
            // end the string early.
            sqlString = StringUtils.getReplacedString(sqlString, "<internal_where_clause>", SVMModelDetailsImpl.createInternalWhereClause(setting,
                                                                                                                                        StringUtils.escapeSingleQuotesForSQL(targetValue),
                                                                                                                                        whereClause1,
                                                                                                                                        whereClause2,
                                                                                                                                        whereClause3));

            sqlString = StringUtils.getReplacedString(sqlString,"<order>", order_condition.toString());


            if( where_condition == null ) where_condition = new StringBuilder("");
            sqlString = StringUtils.getReplacedString(sqlString,"<where_condition>", where_condition.toString());   
            // The rownum slot is the outermost wrapper, so the limit applies after the ordering
            // placed just inside it.
            sqlString = StringUtils.getReplacedString(sqlString,"<rownum>", limit_result);
                        
            // The cast gives access to the named setters such as setStringAtName, which the :name
            // placeholders in the template rely on.
            sqlHelper.opstmt = (OraclePreparedStatement) connection.prepareStatement(sqlString);    
            // The combined schema and model name is bound as :model_name_param, not inlined, in
            // every prepared-statement query of this class.
            String combined_schema_name_and_model = Model.getCombinedUserNameModelName(schemaName, modelName, false);

            // where indexes
            sqlHelper.opstmt.setStringAtName("model_name_param", combined_schema_name_and_model);
            // The fetch-size parameter is bound only when the rownum clause that names it was
            // inserted. Row limit and bind always go together.
            if (limit_result.length() > 0)
                sqlHelper.opstmt.setIntAtName("fetch_size_param", setting.getFetchSize());

            // Returns the final SQL text; the callers in this class use only the statement left in
            // the helper.
            return sqlString;
        } catch (Exception e) {  // throw it out
            throw e;
        }    
    }
    /**
     * Mirrors prepareCoefficientSQL on the regression template, which has no per-class filter, so
     * every class row and attribute of the model comes back. The coefficient expression, row limit
     * and ordering are built from the setting in the same way, and the statement with its binds is
     * left in the helper for invokeCoefficientQuery.
     */
    private String prepareRegressionCoefficientSQL(Connection connection, SQLHelper sqlHelper,  String schemaName, String modelName,  FilterSetting setting,  boolean skipCoeffs ) 
    throws Exception {
        final String query = QRY_REGRESSION_COEFFICIENTS;
        try {
            String sqlString = null;
            
            boolean sortByAbsolute = false;
            // Both optional AND pieces are empty strings here, so the branch that follows erases
            // the WHERE keyword and both pieces from the template.
            String whereAnd2 = "";
            String whereAnd3 = "";
            StringBuilder where_condition = null;
            StringBuffer order_condition = new StringBuffer();
            String limit_result = "";
                            
            String coefficient_select_stmt = "";
            
            if (setting != null)
            {
                sortByAbsolute = setting.getFilterAndSortByAbsolute();

                Vector<CoefficientSortSpec> sort = setting.getSortSpecification();   
                
                // With skipCoeffs false, as passed by getRegressionCoefficients, coefficients keep
                // the sign stored in the model.
                coefficient_select_stmt = (skipCoeffs) ? "s.coefficient * -1 as coefficient" : "s.coefficient";
                
                if(setting.getFetchSize() > 0)
                    limit_result = " where rownum <= :fetch_size_param";
                
                // Order building, trailing-comma trimming and clearing of an empty ORDER BY are
                // the same as in prepareCoefficientSQL.
                if (sort != null && sort.size() > 0)
                {
                    order_condition.append("order by ");
                    Iterator<CoefficientSortSpec> iter = sort.iterator();
                    while (iter.hasNext())
                    {
                        CoefficientSortSpec r = (CoefficientSortSpec) iter.next();
                        if (r.isUseIt())
                        {
                            if (r.getAttributeName().equals("coefficient"))
                            {
                                if (setting.getFilterAndSortByAbsolute())
                                    order_condition.append("ABS(\"" + r.getAttributeName() + "\") ");
                                else
                                    order_condition.append("\"" + r.getAttributeName() + "\" ");
                            }
                            else
                                order_condition.append("\"" + r.getAttributeName() + "\" ");
                                
                            if (r.isAscending())
                                order_condition.append("ASC ");
                            else
                                order_condition.append("DESC NULLS LAST ");
                            if (iter.hasNext())
                                order_condition.append(",");
                        }
                    }
                    if (order_condition.substring(order_condition.length() - 1, order_condition.length()).equalsIgnoreCase(","))
                        order_condition.setLength(order_condition.length() - 1);                    
                    if (order_condition.toString().equals("order by "))
                        order_condition.setLength(0);
                } 
            }
            
            sqlString = StringUtils.getReplacedString(query, "<coefficient_value>", coefficient_select_stmt);
            // With both pieces empty, all three placeholders vanish. With pieces x and y, the
            // result reads WHERE x AND y; with only x, it reads WHERE x.
            if (whereAnd2.isEmpty() && whereAnd3.isEmpty()) {                
                sqlString = StringUtils.getReplacedString(sqlString, "<where_key_word>", "");
                sqlString = StringUtils.getReplacedString(sqlString, "<and2>", "");
                sqlString = StringUtils.getReplacedString(sqlString, "<and3>", "");
            } else {
                sqlString = StringUtils.getReplacedString(sqlString, "<where_key_word>", "WHERE");
                if (whereAnd3.isEmpty()) {                
                    sqlString = StringUtils.getReplacedString(sqlString, "<and2>", whereAnd2);
                    sqlString = StringUtils.getReplacedString(sqlString, "<and3>", whereAnd3);
                } else {
                    sqlString = StringUtils.getReplacedString(sqlString, "<and2>", whereAnd2);
                    sqlString = StringUtils.getReplacedString(sqlString, "<and3>", " AND " +whereAnd3);
                }              
            }


            sqlString = StringUtils.getReplacedString(sqlString,"<order>", order_condition.toString());


            if( where_condition == null ) where_condition = new StringBuilder("");
            sqlString = StringUtils.getReplacedString(sqlString,"<where_condition>", where_condition.toString());   
            // The row limit wraps the ordered result, so a fetch size of 20 keeps the first 20
            // rows after sorting.
            sqlString = StringUtils.getReplacedString(sqlString,"<rownum>", limit_result);
                        
            sqlHelper.opstmt = (OraclePreparedStatement) connection.prepareStatement(sqlString);    
            String combined_schema_name_and_model = Model.getCombinedUserNameModelName(schemaName, modelName, false);

            // where indexes
            sqlHelper.opstmt.setStringAtName("model_name_param", combined_schema_name_and_model);
            // The fetch size is bound only when its placeholder was inserted.
            if (limit_result.length() > 0)
                sqlHelper.opstmt.setIntAtName("fetch_size_param", setting.getFetchSize());

            return sqlString;
        } catch (Exception e) {  // throw it out
            throw e;
        }    
    }
    
    /**
     * Prepare the query listing all coefficient names and values.
     * 
     * @param connection
     * @param sqlHelper receives the prepared statement
     * @param schemaName
     * @param modelName
     * @param setting
     * @throws Exception
     */
    private void prepareCoefficientSQLAll(Connection connection, SQLHelper sqlHelper,  String schemaName, String modelName,  FilterSetting setting ) 
    throws Exception {
        // The template returns names and values only. The sort spec decides whether duplicate rows
        // across classes are collapsed through GROUP BY.
        final String query = QRY_CLASSIFICATION_COEFFICIENTS_ALL;
        
        try {    
            
            StringBuilder where_condition = null;
            StringBuffer order_condition = new StringBuffer();
            String limit_result = "";
            String query_string = null;

            // The default is the ungrouped three-column list, so each class row and attribute pair
            // appears as its own row.
            String select_stmt = "\"attribute_name_subname\", \"attribute_name\", \"attribute_value\"";
            String group_by = "";
            String target_condition = null;
            
            if (setting != null)
            {
                // The rownum limit is bound after preparation, just as in the coefficient queries.
                if(setting.getFetchSize() > 0)
                    limit_result = " WHERE rownum <= :fetch_size_param";
                
                Vector<CoefficientSortSpec> sort = setting.getSortSpecification();            
                if (sort != null && sort.size() > 0) {
                    order_condition.append("order by ");
                    Iterator<CoefficientSortSpec> iter = sort.iterator();
                    while (iter.hasNext()) {
                        CoefficientSortSpec r = (CoefficientSortSpec) iter.next();
                        if (r.isUseIt()) {                            
                            String atn_name = r.getAttributeName();
                            
                            // Sorting on the combined name groups by that column and takes max()
                            // of the others. For example, COLOR.RED present in three classes then
                            // yields a single row.
                            if (atn_name.equals("attribute_name_subname")) {
                                select_stmt = "\"attribute_name_subname\", max(\"attribute_name\") \"attribute_name\", max(\"attribute_value\") \"attribute_value\"";
                                group_by = "GROUP BY \"attribute_name_subname\"";
                                order_condition.append("\"attribute_name_subname\"");
                            }
                                
                            else if (atn_name.equals("attribute_name"))
                            {
                                // Sorting on attribute_name groups by the bare name, so COLOR.RED
                                // and COLOR.BLUE collapse into one COLOR row whose subname and
                                // value columns hold the max across the group.
                                select_stmt = "max(\"attribute_name_subname\") \"attribute_name_subname\", \"attribute_name\", max(\"attribute_value\") \"attribute_value\"";
                                group_by = "GROUP BY \"attribute_name\"";
                                order_condition.append("\"attribute_name\"");
                            }
                            else if (atn_name.equals("attribute_value"))
                            {
                                // Sorting on the value keeps the ungrouped list. Each matching
                                // spec overwrites select_stmt and group_by, so when several specs
                                // are active, the last of these three columns decides the
                                // grouping.
                                select_stmt = "\"attribute_name_subname\", \"attribute_name\", \"attribute_value\"";
                                order_condition.append("\"attribute_value\"");
                            }
                                           
                     
                            // A space goes before the direction here because these column names
                            // are appended without a trailing space, unlike in the other order
                            // builders.
                            if (r.isAscending())
                                order_condition.append(" ASC ");
                            else
                                order_condition.append(" DESC NULLS LAST ");
                            if (iter.hasNext())
                                order_condition.append(",");
                        }
                    }
                    // The same cleanup as elsewhere: a trailing comma left by an inactive last
                    // spec is dropped, and a bare "order by " is cleared.
                    if (order_condition.substring(order_condition.length() - 1, order_condition.length()).equalsIgnoreCase(","))
                        order_condition.setLength(order_condition.length() - 1);                    
                    if (order_condition.toString().equals("order by "))
                        order_condition.setLength(0);
                } 
                // With a target value, the bound class condition is inserted; without one, the
                // slot is emptied and the names of every class are listed.
                if( setting.getTargetValue() != null)
                    target_condition = _TARGET_CONDITION;
                else
                    target_condition = "";
            }           
            // select_stmt keeps the plain column list when no sort spec picks one of the three columns.
            query_string = StringUtils.getReplacedString(query, "<select_stmt>", select_stmt);
            
            if( where_condition == null ) where_condition = new StringBuilder("");
            
            // The name filter slot is always emptied, since where_condition is never filled.
            String sqlString = StringUtils.getReplacedString(query_string,"<name_filter_condition>", where_condition.toString());            
            sqlString = StringUtils.getReplacedString(sqlString, "<target_condition>", target_condition);
            sqlString = StringUtils.getReplacedString(sqlString,"<order>", order_condition.toString());
            // GROUP BY lands inside the wrapper that follows the name filter, so it groups rows
            // before the ORDER BY and rownum wrappers see them.
            sqlString = StringUtils.getReplacedString(sqlString,"<group_by>", group_by.toString());
            sqlString = StringUtils.getReplacedString(sqlString,"<rownum>", limit_result);
                        
            sqlHelper.opstmt = (OraclePreparedStatement) connection.prepareStatement(sqlString);    
            String combined_schema_name_and_model = Model.getCombinedUserNameModelName(schemaName, modelName, false);
            
            // where indexes
            sqlHelper.opstmt.setStringAtName("model_name_param", combined_schema_name_and_model);
            if (limit_result.length() > 0)
                sqlHelper.opstmt.setIntAtName("fetch_size_param", setting.getFetchSize());
            // The target is bound through its toString text whatever its Java type, e.g. a numeric
            // target 1 is bound as the string "1". This happens only when the condition naming the
            // parameter was inserted.
            if (target_condition.length() > 0)
                sqlHelper.opstmt.setStringAtName("target_value_param", setting.getTargetValue().toString());
        } catch (Exception e) {  // throw it out
            throw e;
        }    

    }
    
    /**
     * Get all coefficients from a model, when there is one target.
     * 
     * Used to populate the item picker.
     * 
     * @param connection
     * @param schemaName
     * @param modelName
     * @param setting
     * @return
     * @throws Exception
     */
    @Override
    public Vector<CoefficientRowData> getAllCoefficients(Connection connection,
        String schemaName,
        String modelName, 
        FilterSetting setting)
    throws Exception {
        Vector<CoefficientRowData> coefficients = new Vector<CoefficientRowData>();
        SQLHelper  sqlHelper = new SQLHelper();
        try {        
            // Preparing must come first, since invokeItemPickerQuery executes whatever statement
            // the helper holds.
            prepareCoefficientSQLAll(connection, sqlHelper, schemaName, modelName, setting);            
            coefficients = invokeItemPickerQuery(sqlHelper);        
        } catch (Exception e) {
            // Exceptions from preparation or execution are passed on unchanged. The invoke method
            // has already closed the helper when the failure happened while reading.
            throw e;
        }
        return coefficients;
    }
    /**
     * Get all coefficients of a regression mining model.
     * @param connection
     * @param schemaName
     * @param modelName
     * @param setting
     * @return
     * @throws Exception
     */
    public Vector<CoefficientRowData> getRegressionCoefficients(Connection connection,
        String schemaName,
        String modelName, 
        FilterSetting setting) throws Exception {
        SQLHelper sqlHelper = new SQLHelper();
        // skipCoeffs is false, so regression coefficients are returned with their stored signs and
        // without any class filter.
        prepareRegressionCoefficientSQL(connection, sqlHelper, schemaName, modelName, setting, false);
        return invokeCoefficientQuery(sqlHelper);       
    }  
    
    /**
     * Get the coefficients of an anomaly model for the target value of the filter setting.
     * For binary class models with no coefficients for that value, the negated
     * coefficients of the other class are returned.
     * 
     * @param connection
     * @param schemaName
     * @param modelName
     * @param setting
     * @return
     * @throws Exception
     */
    public Vector<CoefficientRowData> getAnomalyCoefficients(Connection connection,
        String schemaName, String modelName, FilterSetting setting) 
    throws Exception {
        // Starts empty and is replaced by the list returned from whichever query runs.
        Vector<CoefficientRowData> coefficients = new Vector<CoefficientRowData>();
        SQLHelper sqlHelper = new SQLHelper();
        try {
            
            // For binary models the selected class is tried first. A null target becomes an empty
            // string, and because createInternalWhereClause tests the setting rather than this
            // argument, no class filter is applied in that case.
            if ( setting.isBinaryClassModel() ) {
                prepareCoefficientSQL(connection, sqlHelper, schemaName, modelName, setting, 
                    (setting.getTargetValue() != null) ? setting.getTargetValue().toString() : "", false);
                coefficients = invokeCoefficientQuery(sqlHelper);
                // When the selected class yields no rows, the other class is queried with signs
                // flipped. For example, if the model holds rows only for class 1 and class 0 is
                // selected, the class 1 coefficients come back negated, so 0.8 is shown as -0.8.
                if ( coefficients.size() == 0 ) {
                    // Reusing the helper works because invokeCoefficientQuery closed it, and this
                    // prepare call assigns a fresh statement to it.
                    prepareCoefficientSQL(connection, sqlHelper, schemaName, modelName, setting, 
                        (setting.getAnomalyNonSelectedBinaryClassValue().toString()), true);
                    coefficients = invokeCoefficientQuery(sqlHelper);                    
                }                
            }
            else {
                // Multi-class models get a single query with no retry, so an empty result is
                // returned as it is.
                prepareCoefficientSQL(connection, sqlHelper, schemaName, modelName, setting, 
                    (setting.getTargetValue() != null ) ? setting.getTargetValue().toString() : "", false);
                coefficients = invokeCoefficientQuery(sqlHelper);                
            }
        } catch (Exception e) {
            throw e;
        }
        return coefficients;
    }

    /**
     * Get the coefficients for the target value of the filter setting.
     * For binary class models with no coefficients for that value, the negated
     * coefficients of the other class are returned.
     * 
     * @param connection
     * @param schemaName
     * @param modelName
     * @param setting
     * @return
     * @throws Exception
     */
    @Override
    public Vector<CoefficientRowData> getCoefficients(Connection connection,
       String schemaName, String modelName, FilterSetting setting) 
    throws Exception {
        Vector<CoefficientRowData> coefficients = new Vector<CoefficientRowData>();
        SQLHelper sqlHelper = new SQLHelper();
        try {
            
            // Same retry scheme as getAnomalyCoefficients: the selected class first, then the
            // negated coefficients of the other binary class when the first query returns no rows.
            if ( setting.isBinaryClassModel() ) {                
                prepareCoefficientSQL(connection, sqlHelper, schemaName, modelName, setting, 
                    (setting.getTargetValue() != null) ? setting.getTargetValue().toString() : "", false);
                coefficients = invokeCoefficientQuery(sqlHelper);
                if ( coefficients.size() == 0 ) {
                    // The other class is taken from getNonSelectedBinaryClassValue, and skipCoeffs
                    // true flips the signs so they read from the selected class's side.
                    prepareCoefficientSQL(connection, sqlHelper, schemaName, modelName, setting, 
                        (setting.getNonSelectedBinaryClassValue().toString()), true);
                    coefficients = invokeCoefficientQuery(sqlHelper);
                }
            }
            else {
                // Multi-class models are queried once for the requested target, with no fallback.
                prepareCoefficientSQL(connection, sqlHelper, schemaName, modelName, setting, 
                     (setting.getTargetValue() != null) ? setting.getTargetValue().toString() : "", false);
                                                                                        
                coefficients = invokeCoefficientQuery(sqlHelper);
            }
        } catch (Exception e) {
            throw e;
        }
        return coefficients;
    }
    
     /**
      * Get the Total Number of Coefficients Stored When the Model has no Targets.
      * 
      * @param connection
      * @param schemaName
      * @param modelName
      * @return
      */
     public Integer getTotalCountCoefficients(Connection connection,
         String schemaName,
         String modelName) throws Exception {
         Integer integer = null;

         SQLHelper sqlHelper = new SQLHelper();
         try {
             // The regression count query has no class filter, so the count covers every class row
             // and attribute of the model.
             prepareTotalCountCoefficientsRegressionQuery(connection, sqlHelper, schemaName, modelName);
             
             // Returns the count from the single aggregate row, or 0 if no row came back.
             Integer count = invokeTotalCountCoefficientsQuery(sqlHelper);
             integer = count;
         } catch (Exception e) {
             throw e;
         }
         return integer;
     }

    /**
     * Get the Total Number of Coefficients Stored for the Target Value(s) in the Model.
     * 
     * @param connection
     * @param schemaName
     * @param modelName
     * @param targetValue
     * @param theSetting
     * @return
     * @throws Exception
     */
    public Integer getTotalCountCoefficients(Connection connection,
        String schemaName,
        String modelName,
        List<Object> targetValue,
        FilterSetting theSetting) throws Exception {
        // These asserts act only when assertions are enabled. Otherwise, an empty list reaches
        // targets.get(0) in the prepare method and throws IndexOutOfBoundsException there.
        assert(targetValue != null) : "Must provide a non null collection of target values.";
        assert( (targetValue != null) && (targetValue.size() > 0) ) : "Must provide at least one target value";
        Integer integer = null;

        SQLHelper sqlHelper = new SQLHelper();
        try {
            // For binary models, the listed targets are counted first. If the count is 0, the
            // other class is counted alone and its count is returned, which may itself be 0.
            if ( theSetting.isBinaryClassModel() ) {
                prepareTotalCountCoefficientsClassificationQuery(connection, sqlHelper, schemaName, modelName, targetValue);
                Integer count = invokeTotalCountCoefficientsQuery(sqlHelper);
                if ( count.intValue() == 0 ) {
                    // A one-element list is built so that the same IN-list query can be reused for
                    // the single non-selected class.
                    List<Object> nonSelected = new ArrayList<Object>();
                    nonSelected.add(theSetting.getNonSelectedBinaryClassValue());
                    prepareTotalCountCoefficientsClassificationQuery(connection, sqlHelper, schemaName, modelName, nonSelected);
                    Integer count2 = invokeTotalCountCoefficientsQuery(sqlHelper);
                    integer = count2;
                }
                else {
                    integer = count;
                }                
            }
            else {
                // Multi-class models count the rows of all listed classes in one COUNT, so targets
                // A and B with 5 rows each give 10.
                prepareTotalCountCoefficientsClassificationQuery(connection, sqlHelper, schemaName, modelName, targetValue);
                Integer count = invokeTotalCountCoefficientsQuery(sqlHelper);
                integer = count;
            }
        } catch (Exception e) {
            throw e;
        }
        return integer;
    }
    
    /**
     * Get Coefficient-Level Statistics Stored When the Model has no Targets.
     * 
     * 
     * @param connection
     * @param schemaName
     * @param modelName
     * @return
     */
    public HashMap getCoefficientStatistics(Connection connection,
        String schemaName,
        String modelName) throws Exception {
        HashMap integer = null;

        SQLHelper sqlHelper = new SQLHelper();
        try {
            // The regression statistics query has no class filter, so the count and maximum span
            // the whole model.
            prepareTotalCountCoefficientsRegressionQuery(connection, sqlHelper, schemaName, modelName);
            
            // The map always holds both keys: TOTAL_COEFFICIENTS as an Integer and
            // MAXIMUM_ABS_COEFFICIENT_VALUE as a Double.
            HashMap map = invokeCoefficientsStatisticsQuery(sqlHelper);
            integer = map;
        } catch (Exception e) {
            throw e;
        }
        return integer;        
    }
    
    /**
     * Get Coefficient-Level Statistics Stored for the Target Value(s) in the Model.
     * 
     * @param connection
     * @param schemaName
     * @param modelName
     * @param targetValue
     * @param theSetting
     * @return
     * @throws Exception
     */
    public HashMap getCoefficientStatistics(Connection connection,
        String schemaName,
        String modelName,
        List<Object> targetValue,
        FilterSetting theSetting) throws Exception {
        assert(targetValue != null) : "Must provide a non null collection of target values.";
        assert( (targetValue != null) && (targetValue.size() > 0) ) : "Must provide at least one target value";
        HashMap integer = null;

        SQLHelper sqlHelper = new SQLHelper();
        try {
            // Same fallback as the count method: when the selected targets yield a count of 0, the
            // statistics of the other binary class are returned instead.
            if ( theSetting.isBinaryClassModel() ) {
                prepareTotalCountCoefficientsClassificationQuery(connection, sqlHelper, schemaName, modelName, targetValue);
                HashMap count = invokeCoefficientsStatisticsQuery(sqlHelper);
                // The cast and unboxing are safe from null because
                // invokeCoefficientsStatisticsQuery always puts an Integer under
                // TOTAL_COEFFICIENTS.
                if ( ((Integer)count.get("TOTAL_COEFFICIENTS")).intValue() == 0 ) {
                    List<Object> nonSelected = new ArrayList<Object>();
                    nonSelected.add(theSetting.getNonSelectedBinaryClassValue());
                    prepareTotalCountCoefficientsClassificationQuery(connection, sqlHelper, schemaName, modelName, nonSelected);
                    HashMap count2 = invokeCoefficientsStatisticsQuery(sqlHelper);
                    integer = count2;
                }
                else {
                    integer = count;
                }                
            }
            else {
                // For multi-class models, one query computes the statistics over all the listed
                // classes together.
                prepareTotalCountCoefficientsClassificationQuery(connection, sqlHelper, schemaName, modelName, targetValue);
                HashMap map = invokeCoefficientsStatisticsQuery(sqlHelper);
                integer = map;                
            }
        } catch (Exception e) {
            throw e;
        }
        return integer;
    }
    
    /**
     * Builds the IN list of named binds for the given targets, substitutes it into the
     * classification count template, and binds the model name and then each target by its Java
     * type. For example, targets A and B yield t.class IN(:target_value_1,:target_value_2), with A
     * bound to the first and B to the second.
     */
    private void prepareTotalCountCoefficientsClassificationQuery(Connection connection, 
        SQLHelper sqlHelper,
        String schemaName, 
        String modelName, 
        List<Object> targets) 
    throws Exception {
        String sql = QUERY_TOTAL_COEFFICIENTS_FOR_TARGET_CLASSIFICATION;
        HashMap<Object,Integer> valuesToIndexMap = new HashMap<Object,Integer>();
        // The type of the first target alone decides string binding. If it is a String, every
        // entry is bound through its toString text, even when later entries are numeric.
        boolean stringBase = false;
        if( targets.get(0) instanceof String)
            stringBase = true;        
        String targetValues = "";
        {
            boolean first = true;
            // index is incremented before use, so placeholders are numbered from 1.
            int index = 0;
            for(Object o : targets) {
                index++;
                // A comma goes before every placeholder but the first, so the list never starts or
                // ends with a separator.
                if( first ) first = false;
                else targetValues += ",";
                targetValues += ":target_value_" + index;
                // now put the object pointing at the bind index
                valuesToIndexMap.put(o,index);
            }
        }
        sql = StringUtils.getReplacedString(sql, "<target_values>", targetValues);
        sqlHelper.opstmt = (OraclePreparedStatement) 
             connection.prepareStatement(sql);    
        String combined_schema_name_and_model = Model.getCombinedUserNameModelName(schemaName, modelName, false);
        sqlHelper.opstmt.setStringAtName("model_name_param", combined_schema_name_and_model);
        if( stringBase ) {
            // HashMap iteration order is not fixed, but each value is bound by name, so the order
            // in which binds are set does not matter.
            for( Map.Entry<Object,Integer> entry : valuesToIndexMap.entrySet()) {
                String paramName = "target_value_" + entry.getValue().toString();
                String targetValue = entry.getKey().toString();
                sqlHelper.opstmt.setStringAtName(paramName, targetValue);
            }
        }
        else {
            // Non-string targets pick a setter by their boxed type, e.g. an Integer 3 goes through
            // setIntAtName and a BigDecimal through setBigDecimalAtName. Any other type, such as
            // Long, falls through to its toString text.
            for( Map.Entry<Object,Integer> entry : valuesToIndexMap.entrySet()) {
                String paramName = "target_value_" + entry.getValue().toString();
                Object in = entry.getKey();
                if( in instanceof BigDecimal) {
                    BigDecimal bd = (BigDecimal) in;
                    sqlHelper.opstmt.setBigDecimalAtName(paramName, bd);
                }
                else if( in instanceof Float) {
                    Float f = (Float) in;
                    sqlHelper.opstmt.setFloatAtName(paramName, f);                
                }
                else if( in instanceof Double) {
                    Double d= (Double) in;
                    sqlHelper.opstmt.setDoubleAtName(paramName, d);
                }
                else if( in instanceof Integer) {
                    Integer i = (Integer) in;
                    sqlHelper.opstmt.setIntAtName(paramName, i);
                }
                else if( in instanceof Short) {
                    Short s = (Short) in;
                    sqlHelper.opstmt.setShortAtName(paramName, s);
                }
                else if( in instanceof Byte) {
                    Byte b = (Byte) in;
                    sqlHelper.opstmt.setByteAtName(paramName, b);
                }
                else { // last gasp
                    String targetValue = in.toString();
                    sqlHelper.opstmt.setStringAtName(paramName, targetValue);
                }
            }            
        }       
    }
    
    /**
     * Prepares the whole-model count and statistics query. Only the model name is bound, since
     * this template has no class filter.
     */
    private void prepareTotalCountCoefficientsRegressionQuery(Connection connection, SQLHelper sqlHelper,   String schemaName, String modelName ) 
    throws Exception {
        // get the model details
        String sql = QUERY_TOTAL_COEFFICIENTS_FOR_TARGET_REGRESSION;    
        sqlHelper.opstmt = (OraclePreparedStatement) 
                    connection.prepareStatement(sql);    
        
        String combined_schema_name_and_model = Model.getCombinedUserNameModelName(schemaName, modelName, false);
        sqlHelper.opstmt.setStringAtName("model_name_param", combined_schema_name_and_model);
    }
    
    /**
     * Reads TOTAL_COEFFICIENTS from the first row and stops there. An aggregate query without
     * GROUP BY yields exactly one row, and the 0 default covers the case of no row at all.
     */
    private Integer invokeTotalCountCoefficientsQuery(SQLHelper sqlHelper) throws Exception {

        Integer totalCoefficients = new Integer(0);        
        try {
                
            sqlHelper.rs = sqlHelper.opstmt.executeQuery();
            while( sqlHelper.rs.next() ) {               
                totalCoefficients = new Integer(sqlHelper.rs.getInt("TOTAL_COEFFICIENTS"));                
                break;
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // The helper is closed on success and on failure, so callers prepare again before any
            // further query on it.
            sqlHelper.close();
        }
        return totalCoefficients;        
    }     
    /**
     * Returns a raw HashMap with TOTAL_COEFFICIENTS and MAXIMUM_ABS_COEFFICIENT_VALUE. When no
     * rows match, COUNT is 0 and MAX is NULL, which getDouble reads as 0.0, so the map holds 0 and
     * 0.0.
     */
    private HashMap invokeCoefficientsStatisticsQuery(SQLHelper sqlHelper) throws Exception {

        HashMap result = new HashMap();        
        try {
                
            sqlHelper.rs = sqlHelper.opstmt.executeQuery();
            while( sqlHelper.rs.next() ) {               
                result.put("TOTAL_COEFFICIENTS", new Integer(sqlHelper.rs.getInt("TOTAL_COEFFICIENTS")));
                result.put("MAXIMUM_ABS_COEFFICIENT_VALUE", new Double(sqlHelper.rs.getDouble("MAXIMUM_ABS_COEFFICIENT_VALUE")));
                break;
            }
            // This fallback fills both keys with zeros if the query returns no row, so callers can
            // read both keys without checking for null.
            if ( result.size() == 0 ) {
                result.put("TOTAL_COEFFICIENTS", new Integer(0));
                result.put("MAXIMUM_ABS_COEFFICIENT_VALUE", new Double(0));
            }
            
        } catch (Exception e) {
            throw e;
        } finally {
            sqlHelper.close();
        }
        return result;
    } 

    /**
     * A null target means the bias query applies no class filter and returns one row per class,
     * ordered by class.
     */
    @Override
    public Vector<SVMBiasRowData> getBiases(Connection connection,
        String schemaName,
        String modelName) throws Exception {

        return invokeBiasQuery(connection, schemaName, modelName, null);
    }
    
    /**
     * Returns the first row of the bias query filtered to the given class. A null or blank target
     * leaves the list unfiltered, so the first class in ascending order is returned. When nothing
     * matches, Vector.get(0) throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public SVMBiasRowData getBias(Connection connection,
        String schemaName,
        String modelName, 
        String targetValue) throws Exception {
        
        Vector<SVMBiasRowData> biases = invokeBiasQuery(connection, schemaName, modelName, targetValue);
        SVMBiasRowData row = biases.get(0); // we only want the first value
        
        return row;
    }
    
    /**
     * Runs a plain Statement built entirely from inlined text, not binds. Bias rows are the
     * attribute-set entries whose attribute_name is null, one per class, sorted by class
     * ascending.
     */
    private Vector<SVMBiasRowData> invokeBiasQuery(Connection connection,
        String schemaName,
        String modelName, 
        String targetClass) throws Exception {
        // The model name goes inside single quotes in this literal, and the optional class test is
        // spliced in after the null-name condition.
        String alternateQueryForBiases = "SELECT t.class,       s.coefficient as bias   FROM TABLE(dbms_data_mining.get_model_details_svm('<model_name>')) t,      TABLE(t.attribute_set) s    WHERE    attribute_name IS NULL <target_value>   ORDER BY \"CLASS\" ASC";
        String queryString = StringUtils.getReplacedString(alternateQueryForBiases,
                    "<model_name>",
                    Model.getCombinedUserNameModelName(schemaName, modelName, true));
        String sql = null;
        // A null target and an all-blank target both erase the class filter. The test uses the
        // trimmed text, but the untrimmed string is inlined, so " YES" matches class ' YES'.
        if( targetClass != null) {
            String tmp = targetClass.trim();
            if( tmp.length() == 0)
                sql = StringUtils.getReplacedString(queryString, "<target_value>", " ");
            else {
                // The class is escaped with escapeSingleQuotesForSQL because it is inlined within
                // quotes rather than bound.
                sql = StringUtils.getReplacedString(queryString, "<target_value>", " AND t.class = '" + StringUtils.escapeSingleQuotesForSQL(targetClass) + "'");
            }
        }
        else {
            sql = StringUtils.getReplacedString(queryString, "<target_value>", " ");
        }
        // now loop through the results
        Vector<SVMBiasRowData> biases = new Vector<SVMBiasRowData>();
        SQLHelper sqlHelper = new SQLHelper();
        try {
          
            // query for all the bias rows
            sqlHelper.stmt = connection.createStatement();
            
            // limit the fetch
            sqlHelper.stmt.setFetchSize(200);
            
            sqlHelper.rs = sqlHelper.stmt.executeQuery(sql);                        
            while( sqlHelper.rs.next()) {
                String class_name = sqlHelper.rs.getString("class");
                // getBigDecimal keeps the exact database number and returns null for SQL NULL,
                // unlike getDouble.
                BigDecimal bias = sqlHelper.rs.getBigDecimal("bias");
                biases.add(new SVMBiasRowData(class_name,bias));           
            }
        } catch (Exception e) {
            throw e;
        } finally {
            sqlHelper.close();
        }
        return biases;        
    }

    /**
     * True only when the SVMS_KERNEL_FUNCTION setting equals SVMS_GAUSSIAN exactly; equals is
     * case-sensitive, so a differently cased value gives false.
     */
    @Override
    public boolean isGuasian(Vector<MiningModelSettings> dmSettings) throws Exception {
        if( MiningModelSettings.findSetting("SVMS_KERNEL_FUNCTION", dmSettings)._settingValue.
            equals("SVMS_GAUSSIAN"))
            return true;
        else
            return false;
    }
    
    /**
     * The linear counterpart of isGuasian: true only for the exact text SVMS_LINEAR.
     */
    @Override
    public boolean isLinear(Vector<MiningModelSettings> dmSettings) throws Exception {
        if( MiningModelSettings.findSetting("SVMS_KERNEL_FUNCTION", dmSettings)._settingValue.
            equals("SVMS_LINEAR"))
            return true;
        else
            return false;
    }
    
    /**
     * @param connection
     * @param schemaName
     * @param modelName
     * @param theSetting
     * @throws Exception
     * @return
     */
    public Integer getTotalCountPropensities(Connection connection,
        String schemaName,
        String modelName, 
        FilterSetting theSetting     
    ) throws Exception {
        Integer totalPropensities = null;
        SQLHelper sqlHelper = new SQLHelper();
        try {

            if ( theSetting.isBinaryClassModel() ) {                
                // Count mode turns the outer select into COUNT(*) TOTAL_PROPENSITIES and blanks
                // the rownum slot, so the total ignores the fetch size.
                prepareBinaryPropensitiesSQL(connection, sqlHelper, schemaName, modelName, theSetting, true);
                totalPropensities = invokeCompareCountQuery(sqlHelper);                  
            }
            else {
                // Multi-class models use the template that normalizes each coefficient pair before
                // comparing them. The count path is otherwise the same.
                prepareMultiTargetPropensitiesSQL(connection, sqlHelper, schemaName, modelName, theSetting, true);
                totalPropensities = invokeCompareCountQuery(sqlHelper);
            }       
        } catch (Exception e) {
            throw e;
        }    
        return totalPropensities;
    }

    /**
     * Get the propensities amongst the coefficients.
     * 
     * @param connection
     * @param schemaName
     * @param modelName
     * @param theSetting
     * @return
     * @throws Exception
     */
    public Vector<CoefficientRowData> getPropensities(Connection connection,
        String schemaName,
        String modelName, 
        FilterSetting theSetting) throws Exception {
        Vector<CoefficientRowData> propensities = new Vector<CoefficientRowData>();
        SQLHelper sqlHelper = new SQLHelper();
        try {
            
            if ( theSetting.isBinaryClassModel() ) {                
                prepareBinaryPropensitiesSQL(connection, sqlHelper, schemaName, modelName, theSetting, false);
                // The flag tells invokeCompareQuery to fill a missing propensity with the negation
                // of the other, which applies to binary models only.
                propensities = invokeCompareQuery(sqlHelper, true);                   
            }
            else {
                prepareMultiTargetPropensitiesSQL(connection, sqlHelper, schemaName, modelName, theSetting, false);
                // For multi-class models a missing propensity stays null, since the two classes
                // are not each other's negation.
                propensities = invokeCompareQuery(sqlHelper, false);
            }            
        } catch (Exception e) {
            throw e;
        }    
        return propensities;        
    }
    
    /**
     * Get the propensity for the binary class model.
     * 
     * @param connection
     * @param sqlHelper receives the prepared statement
     * @param schemaName
     * @param modelName
     * @param setting
     * @param countOnly only count the propensities
     * @return the SQL text
     * @throws Exception
     */
    private String prepareBinaryPropensitiesSQL(Connection connection, SQLHelper sqlHelper, String schemaName, String modelName, 
        FilterSetting setting, boolean countOnly) throws Exception {
        // The template pivots each attribute into one row holding c1, the coefficient for the
        // first target, and c2 for the second. propensity_target_one is c1 when c1 exceeds c2 or
        // c2 is missing, propensity_target_two mirrors this, and equal values leave both null. For
        // example, c1 = 0.5 and c2 = -0.2 give 0.5 and null, and propensity_target is the sum 0.3.
        final String query = QRY_ALL_PROPENSITIES_BINARY;

        try {                
            StringBuilder where_condition = null;
            StringBuilder where_condition_like = null;            
            StringBuffer order_condition = new StringBuffer();
            StringBuilder clause = new StringBuilder();
            String count_only = null;
            boolean sortByAbsolute = false;
            String targets = "";            
            
            if (setting != null)
            {
                sortByAbsolute = setting.getFilterAndSortByAbsolute();

                Vector<CoefficientSortSpec> sort = setting.getSortSpecification();
                
                // The limit clause is kept in its own builder because it is inserted only in list
                // mode; count mode leaves the rownum slot blank.
                if(setting.getFetchSize() > 0) {
                    clause.append(" WHERE rownum <= :fetch_size_param ");
                }

                
                // The order clause is built exactly as in prepareCoefficientSQL. The names are
                // quoted as given, so they must match the outer column aliases of this template.
                if (sort != null && sort.size() > 0)
                {
                    order_condition.append("order by ");
                    Iterator<CoefficientSortSpec> iter = sort.iterator();
                    while (iter.hasNext())
                    {
                        CoefficientSortSpec r = (CoefficientSortSpec) iter.next();
                        if (r.isUseIt())
                        {
                            if (r.getAttributeName().equals("coefficient"))
                            {
                                if (setting.getFilterAndSortByAbsolute())
                                    order_condition.append("ABS(\"" + r.getAttributeName() + "\") ");
                                else   
                                    order_condition.append("\"" + r.getAttributeName() + "\" ");
                            }
                            else {
                                order_condition.append("\"" + r.getAttributeName() + "\" ");
                            }
                            if (r.isAscending())
                                order_condition.append("ASC ");
                            else
                                order_condition.append("DESC NULLS LAST ");
                            if (iter.hasNext())
                                order_condition.append(",");
                        }
                    }
                    
                    if (order_condition.substring(order_condition.length() - 1, order_condition.length()).equalsIgnoreCase(","))
                        order_condition.setLength(order_condition.length() - 1);    
                    if (order_condition.toString().equals("order by "))
                        order_condition.setLength(0);
                    
                }
            }           
            
            String qs;
            
            // Pivot targets are inlined as literals. If the first target is a Number, both are
            // written raw, e.g. IN (1 c1, 0 c2); otherwise both are escaped and quoted, e.g. IN
            // ('YES' c1, 'NO' c2). The second target's form follows the first target's type.
            if( setting.getTargetValue() instanceof Number) {
                qs = StringUtils.getReplacedString(query, "<target_value_one>", setting.getTargetValue().toString());
                qs = StringUtils.getReplacedString(qs, "<target_value_two>", setting.getSecondTargetValue().toString());
            }
            else {
                qs = StringUtils.getReplacedString(query, "<target_value_one>", "'" + StringUtils.escapeSingleQuotesForSQL(setting.getTargetValue().toString())  + "'");
                qs = StringUtils.getReplacedString(qs, "<target_value_two>", "'" + StringUtils.escapeSingleQuotesForSQL(setting.getSecondTargetValue().toString()) + "'");
            }
            
            // The inner filter slot gets a single space, so all classes' attribute rows reach the
            // pivot, which then keeps only the two named targets.
            if( where_condition == null ) where_condition = new StringBuilder(" ");
            qs = StringUtils.getReplacedString(qs, "<where_clause>", where_condition.toString());
                                    
            // where_condition_like is never filled here, so targets stays empty and the slot after
            // the pivot is erased. The template already drops rows where both c1 and c2 are null.
            if( where_condition_like != null )  
                targets = where_condition_like.toString();
            
            qs = StringUtils.getReplacedString(qs, "<where_clause_like>", targets);
                        
            qs = StringUtils.getReplacedString(qs,"<order>", order_condition.toString());
       
           
            // With absolute sorting, the sum is wrapped in ABS. Otherwise a space leaves bare
            // parentheses, so c1 = 0.5 and c2 = -0.8 give -0.3 without ABS and 0.3 with it.
            if (sortByAbsolute)
                qs = StringUtils.getReplacedString(qs, "<ABSOLUTE_VALUE>", "ABS");
            else 
                qs = StringUtils.getReplacedString(qs, "<ABSOLUTE_VALUE>", " ");                        

            // Count mode selects COUNT(*) TOTAL_PROPENSITIES and blanks the limit; list mode
            // selects * and inserts the rownum clause built earlier.
            if ( countOnly ) {
                count_only = StringUtils.getReplacedString(qs, "<COUNT_ONLY>", "COUNT(*) TOTAL_PROPENSITIES");
                count_only = StringUtils.getReplacedString(count_only,"<rownum>", " ");
            }    
            else {
                count_only = StringUtils.getReplacedString(qs, "<COUNT_ONLY>", "*");
                count_only = StringUtils.getReplacedString(count_only,"<rownum>", clause.toString());
            }
            
            String sqlString = count_only;
                        
            sqlHelper.opstmt = (OraclePreparedStatement) connection.prepareStatement(sqlString);    
            String combined_schema_name_and_model = Model.getCombinedUserNameModelName(schemaName, modelName, false);
                        
            // where indexes
            sqlHelper.opstmt.setStringAtName("model_name_param", combined_schema_name_and_model);

            // The fetch size is bound only in list mode, and only when the limit clause was
            // inserted, because count mode never carries the placeholder.
            if ( !countOnly )
                if (clause.length() > 0)
                    sqlHelper.opstmt.setIntAtName("fetch_size_param", setting.getFetchSize());
            
            return sqlString;
        } catch (Exception e) {  // throw it out
            throw e;
        }    
   
    }
    
    /**
     * Maps each propensity row into a CoefficientRowData with both propensities as Doubles. Names
     * and values get the same null handling as in the coefficient readers. For binary models, a
     * missing side is filled with the negation of the other.
     */
    private Vector<CoefficientRowData> invokeCompareQuery(SQLHelper sqlHelper, boolean binaryClass) throws Exception {

        // now loop through the results
        Vector<CoefficientRowData> coefficients = new Vector<CoefficientRowData>();
        try {
                
            // limit the fetch
            sqlHelper.opstmt.setFetchSize(1000);
           
            sqlHelper.rs = sqlHelper.opstmt.executeQuery();  
                        
            while( sqlHelper.rs.next()) {

                String attribute_name_subname = sqlHelper.rs.getString("attribute_name_subname");
                String name = attribute_name_subname;
                
                if ( attribute_name_subname == null )
                    name = "<" + CoefficientsLrb.get("INTERCEPT_NAME") + ">" ;

                String attribute_value = sqlHelper.rs.getString("attribute_value");
                String value = attribute_value;
                
                if ( attribute_value == null ) value = "";
                
                // getBigDecimal keeps SQL NULL as null, which is how the loop detects a missing
                // propensity before filling it in.
                BigDecimal p1 = sqlHelper.rs.getBigDecimal("propensity_target_one");
                BigDecimal p2 = sqlHelper.rs.getBigDecimal("propensity_target_two");                                               
                // for binary models a missing propensity is the negation of the other one
                if ( binaryClass ) {
                    // For example, p1 = 0.5 with p2 null sets p2 to -0.5. When both are present or
                    // both are null, nothing changes.
                    if ( p1 == null && p2 != null )
                        p1 = new BigDecimal(-1.0*p2.doubleValue());    
                    else if ( p2 == null && p1 != null )
                        p2 = new BigDecimal(-1.0*p1.doubleValue());                         
                }

                // A null propensity stays null in the row data instead of becoming 0.0.
                CoefficientRowData rowData = new CoefficientRowData(name,value,
                    (p1 != null) ? Double.valueOf(p1.doubleValue()) : null, (p2 != null) ? Double.valueOf(p2.doubleValue()) : null);
                coefficients.add(rowData);    
            }
        } catch (Exception e) {
            throw e; // rethrow the exception
        } finally {
            sqlHelper.close();
        }
        return coefficients;
        
    }     

    /**
     * Reads TOTAL_PROPENSITIES from the one row that the COUNT(*) wrapper returns, then closes the
     * helper in the finally block.
     */
    private Integer invokeCompareCountQuery(SQLHelper sqlHelper) throws Exception {

        try {
                     
            sqlHelper.rs = sqlHelper.opstmt.executeQuery();
            sqlHelper.rs.next();
            
            Integer count = new Integer(sqlHelper.rs.getInt("TOTAL_PROPENSITIES"));
               
            return count;

        } catch (Exception e) {
            throw e; // rethrow the exception
        } finally {
            sqlHelper.close();
        }        
        
    }   
        
    /**
     * Holds only the largest absolute coefficient over the whole model, with no class filter. The
     * model name is inlined within quotes, not bound.
     */
    static String QUERY_MIN_MAX = "" +
        "SELECT  MAX(abs(coefficient)) maximum_value \n" +
        "FROM TABLE(dbms_data_mining.get_model_details_svm('<model_name>')) t, TABLE(t.attribute_set) s";
    
    /**
     * Returns the largest absolute coefficient of the model. Any exception is printed and turned
     * into a null return, and the helper is closed in every case.
     */
    @Override
    public Double getAbsMaxValue(Connection connection, String schemaName, String modelName) {
        SQLHelper sqlHelper = new SQLHelper();
        Double result = null;
        String combined_schema_name_and_model = Model.getCombinedUserNameModelName(schemaName, modelName, true);
        String queryString = StringUtils.getReplacedString(QUERY_MIN_MAX, "<model_name>", combined_schema_name_and_model );
                
        try{        

            sqlHelper.stmt = connection.createStatement();
            sqlHelper.rs = sqlHelper.stmt.executeQuery(queryString);
            // The aggregate yields one row. If the model has no rows, MAX is NULL and getDouble
            // reads it as 0.0, so the result is 0.0 rather than null.
            if (sqlHelper.rs.next()) {

                result = sqlHelper.rs.getDouble(1);
            }                
            
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            sqlHelper.close();
        }     
                
        return result;
    }
    
    /**
     * Get the propensity sorted differences amongst the coefficients across multiple
     * targets. Two targets are required from FilterSetting class.
     * 
     * @param connection
     * @param sqlHelper receives the prepared statement
     * @param schemaName
     * @param modelName
     * @param setting
     * @param countOnly only count the propensities
     * @throws Exception
     */
    private void prepareMultiTargetPropensitiesSQL(Connection connection, SQLHelper sqlHelper, String schemaName, String modelName, 
        FilterSetting setting, boolean countOnly) throws Exception {
        // The template normalizes the pair of coefficients before comparing them. For example, c1
        // = 3 and c2 = 1 give (3-1)/(3+1) = 0.5 for target one; c1 = 2 and c2 = -2 give 2/(2+2) =
        // 0.5; c1 = -1 and c2 = -3 give -1*(2/4) = -0.5. A lone value passes through as it is,
        // while equal values and pairs with a zero leave both sides null.
        String query = QRY_ALL_PROPENSITIES_MULTI;

        try {                
            StringBuilder where_condition = null;
            StringBuilder where_condition_like = null;            
            StringBuffer order_condition = new StringBuffer();
            StringBuilder clause = new StringBuilder();
            String count_only = null;
            boolean sortByAbsolute = false;
            String targets = "";            
            
            if (setting != null)
            {
                sortByAbsolute = setting.getFilterAndSortByAbsolute();

                Vector<CoefficientSortSpec> sort = setting.getSortSpecification();
                
                // The limit goes into its own builder, which only list mode inserts, as in the
                // binary version.
                if(setting.getFetchSize() > 0) {
                    clause.append(" WHERE rownum <= :fetch_size_param ");
                }

                
                if (sort != null && sort.size() > 0)
                {
                    order_condition.append("order by ");
                    Iterator<CoefficientSortSpec> iter = sort.iterator();
                    while (iter.hasNext())
                    {
                        CoefficientSortSpec r = (CoefficientSortSpec) iter.next();
                        if (r.isUseIt())
                        {
                            if (r.getAttributeName().equals("coefficient"))
                            {
                                if (setting.getFilterAndSortByAbsolute())
                                    order_condition.append("ABS(\"" + r.getAttributeName() + "\") ");
                                else   
                                    order_condition.append("\"" + r.getAttributeName() + "\" ");
                            }
                            else {
                                order_condition.append("\"" + r.getAttributeName() + "\" ");
                            }
                            if (r.isAscending())
                                order_condition.append("ASC ");
                            else
                                order_condition.append("DESC NULLS LAST ");
                            if (iter.hasNext())
                                order_condition.append(",");
                        }
                    }
                    
                    if (order_condition.substring(order_condition.length() - 1, order_condition.length()).equalsIgnoreCase(","))
                        order_condition.setLength(order_condition.length() - 1);    
                    if (order_condition.toString().equals("order by "))
                        order_condition.setLength(0);
                    
                }
            }           
            
            String qs;
            
            // Targets are inlined into the pivot IN list in the same way as in
            // prepareBinaryPropensitiesSQL, raw when the first target is numeric and quoted and
            // escaped otherwise.
            if( setting.getTargetValue() instanceof Number) {
                qs = StringUtils.getReplacedString(query, "<target_value_one>", setting.getTargetValue().toString());
                qs = StringUtils.getReplacedString(qs, "<target_value_two>", setting.getSecondTargetValue().toString());
            }
            else {
                qs = StringUtils.getReplacedString(query, "<target_value_one>", "'" + StringUtils.escapeSingleQuotesForSQL(setting.getTargetValue().toString())  + "'");
                qs = StringUtils.getReplacedString(qs, "<target_value_two>", "'" + StringUtils.escapeSingleQuotesForSQL(setting.getSecondTargetValue().toString()) + "'");
            }
            
            if( where_condition == null ) where_condition = new StringBuilder(" ");
            qs = StringUtils.getReplacedString(qs, "<where_clause>", where_condition.toString());
                        
            // where_condition_like is still null at this point, so the else branch runs. Its
            // filter drops attributes that have a coefficient for neither of the two targets.
            if( where_condition_like != null)  {
                where_condition_like.append(" AND (c1 is not null or c2 is not null) ");
                targets = where_condition_like.toString();
            } else {
                where_condition_like = new StringBuilder(" where c1 is not null or c2 is not null ");
                targets = where_condition_like.toString();
            }
            
            qs = StringUtils.getReplacedString(qs, "<where_clause_like>", targets);
                        
            qs = StringUtils.getReplacedString(qs,"<order>", order_condition.toString());
       
           
            // Unlike the binary template, ABS here wraps each propensity separately before the nvl
            // sum. For example, 0.5 and -0.2 give 0.7 with ABS and 0.3 without it.
            if (sortByAbsolute)
                qs = StringUtils.getReplacedString(qs, "<ABSOLUTE_VALUE>", "ABS");
            else 
                qs = StringUtils.getReplacedString(qs, "<ABSOLUTE_VALUE>", " ");                        

            // Count mode selects COUNT(*) TOTAL_PROPENSITIES with a blank limit, and list mode
            // selects * with the rownum clause, matching the binary version.
            if ( countOnly ) {
                count_only = StringUtils.getReplacedString(qs, "<COUNT_ONLY>", "COUNT(*) TOTAL_PROPENSITIES");
                count_only = StringUtils.getReplacedString(count_only,"<rownum>", " ");
            }    
            else {
                count_only = StringUtils.getReplacedString(qs, "<COUNT_ONLY>", "*");
                count_only = StringUtils.getReplacedString(count_only,"<rownum>", clause.toString());
            }
            
            String sqlString = count_only;
                        
            sqlHelper.opstmt = (OraclePreparedStatement) connection.prepareStatement(sqlString);    
            String combined_schema_name_and_model = Model.getCombinedUserNameModelName(schemaName, modelName, false);
                        
            // where indexes
            sqlHelper.opstmt.setStringAtName("model_name_param", combined_schema_name_and_model);

            // The fetch-size bind is set only in list mode and only when a limit clause was
            // inserted.
            if ( !countOnly )
                if (clause.length() > 0)
                    sqlHelper.opstmt.setIntAtName("fetch_size_param", setting.getFetchSize());
                
        } catch (Exception e) {  // throw it out
            throw e;
        }    
        
    }    
}
