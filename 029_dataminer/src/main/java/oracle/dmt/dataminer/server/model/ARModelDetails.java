/*
 * Reads association-rule model details from the database through DBMS_DATA_MINING table functions
 * and turns the rows into Java maps and vectors. Methods that take a Context get their own
 * connection from Connections.getUniqueConnection and close it in finally. Methods that take a
 * Connection use it and leave it open for the caller to manage. Every query passes the model as
 * one combined user and model name built by Model.getCombinedUserNameModelName, and SQLHelper
 * holds the statement and result set so its close call can free them. getGlobalMetrics runs two of
 * the context-based queries on helper threads while it runs the max-lift query itself, then merges
 * all three results into one map.
 */
package oracle.dmt.dataminer.server.model;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import oracle.dmt.dataminer.generated.server.DmItem;
import oracle.dmt.dataminer.generated.server.DmItems;
import oracle.dmt.dataminer.generated.server.DmPredicate;
import oracle.dmt.dataminer.generated.server.DmPredicates;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.ide.Context;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.jdbc.OracleTypes;

/* ***************************************************************************************************** 
 * Queries association rule model details: rules, itemsets and global metrics.
 *  ***************************************************************************************************** 
 */
public class ARModelDetails {

  /**
   * Names of the association-rule filter criteria: minimum lift, confidence and support, and the
   * upper and lower rule-length bounds.
   */
  public static class GET_ASSOCIATION_RULES {
    public static final String MIN_LIFT = "MIN_LIFT";
    public static final String MIN_CONFIDENCE = "MIN_CONFIDENCE";
    public static final String MIN_SUPPORT = "MIN_SUPPORT";
    public static final String MAX_RULE_LENGTH = "MAX_RULE_LENGTH";
    public static final String MIN_RULE_LENGTH = "MIN_RULE_LENGTH";
  }

  /**
   * Field names of a single item: attribute name and subname, plus either a numeric or a string
   * value.
   */
  public static class ODM_DM_ITEM {
    public static final String ATTRIBUTE_NAME = "ATTRIBUTE_NAME";
    public static final String ATTRIBUTE_SUBNAME = "ATTRIBUTE_SUBNAME";
    public static final String ATTRIBUTE_NUM_VALUE = "ATTRIBUTE_NUM_VALUE";
    public static final String ATTRIBUTE_STR_VALUE = "ATTRIBUTE_STR_VALUE";
  }

  /**
   * Column labels of a rule row; getRules reads the rule id through RULE_ID and the other columns
   * through ODM_DM_PREDICATE_MAPPING, whose values are the same strings.
   */
  public static class ODM_DM_RULE {
    public static final String RULE_ID = "RULE_ID";
    public static final String ANTECDENT = "ANTECEDENT";
    public static final String CONSEQUENT = "CONSEQUENT";
    public static final String RULE_SUPPORT = "RULE_SUPPORT";
    public static final String RULE_CONFIDENCE = "RULE_CONFIDENCE";
    public static final String RULE_LIFT = "RULE_LIFT";
    public static final String ANTECDENT_SUPPORT = "ANTECEDENT_SUPPORT";
    public static final String CONSEQUENT_SUPPORT = "CONSEQUENT_SUPPORT";
    public static final String NUMBER_OF_ITEMS = "NUMBER_OF_ITEMS";

  }

  /**
   * Column labels that getItemSets reads from the frequent-itemset query; ITEMS is a nested
   * collection read as DmItems, not a scalar.
   */
  public static class ODM_DM_ITEMSET {
    public static final String ITEMSET_ID = "ITEMSET_ID";
    public static final String ITEMS = "ITEMS";
    public static final String SUPPORT = "SUPPORT";
    public static final String NUMBER_OF_ITEMS = "NUMBER_OF_ITEMS";
  }

  /**
   * Column names of the item query that a sort spec can name; getItemSets wraps sort names in
   * double quotes, so they must match that query's column names exactly, including case.
   */
  public static class ODM_DM_ITEM_SORT {
    public static final String ATTRIBUTE = "FULL_NAME";
    public static final String VALUE = "ATTRIBUTE_VALUE";
    public static final String SUPPORT = "SUPPORT";
  }

  /**
   * Columns of get_model_details_global: each row is one name and value pair, so getGlobalDetails
   * and getTotalRulesCount scan every row and pick values by name.
   */
  public static class ODM_DM_GLOBAL_DETAIL {
    public static final String GLOBAL_DETAIL_NAME = "GLOBAL_DETAIL_NAME";
    public static final String GLOBAL_DETAIL_VALUE = "GLOBAL_DETAIL_VALUE";
  }

  /**
   * Detail names compared with GLOBAL_DETAIL_NAME through String.equals, so a match must be exact
   * and case-sensitive.
   */
  public static class ODM_DM_GLOBAL_METRICS {
    public static final String RULE_COUNT = "RULE_COUNT";
    public static final String ITEMSET_COUNT = "ITEMSET_COUNT";
    public static final String MAX_SUPPORT = "MAX_SUPPORT";
  }

  /**
   * Labels getRules uses to read each result column; they must name the aliases in that method's
   * SELECT list.
   */
  private static class ODM_DM_PREDICATE_MAPPING {
    public static final String RULE_ID = "RULE_ID";
    public static final String ANTECDENT = "ANTECEDENT";
    public static final String CONSEQUENT = "CONSEQUENT";
    public static final String RULE_SUPPORT = "RULE_SUPPORT";
    public static final String RULE_CONFIDENCE = "RULE_CONFIDENCE";
    public static final String RULE_LIFT = "RULE_LIFT";
    public static final String ANTECDENT_SUPPORT = "ANTECEDENT_SUPPORT";
    public static final String CONSEQUENT_SUPPORT = "CONSEQUENT_SUPPORT";
    public static final String NUMBER_OF_ITEMS = "NUMBER_OF_ITEMS";
  }

  /**
   * Used to store the schema for ODM Association Modeling  UDTs
   */
  public static class ODM_DM_PREDICATE {
    public static final String ATTRIBUTE_NAME = "ATTRIBUTE_NAME";
    public static final String ATTRIBUTE_SUBNAME = "ATTRIBUTE_SUBNAME";
    public static final String CONDITIONAL_OPERATOR = "CONDITIONAL_OPERATOR";
    public static final String ATTRIBUTE_NUM_VALUE = "ATTRIBUTE_NUM_VALUE";
    public static final String ATTRIBUTE_STR_VALUE = "ATTRIBUTE_STR_VALUE";
    public static final String ATTRIBUTE_SUPPORT = "ATTRIBUTE_SUPPORT";
    public static final String ATTRIBUTE_CONFIDENCE = "ATTRIBUTE_CONFIDENCE";
  }

  /**
   * Gets the largest lift by asking get_association_rules for the top 1 rule sorted by RULE_LIFT
   * DESC, so at most one row comes back. The five NULLs after the 1 fill the same argument slots
   * getRules binds as rule id, confidence, support and both rule lengths; the last three fill the
   * two item filters and minimum lift. With no rules the loop never runs and the result stays 0.0.
   */
  private Number getMaxLiftValue(Context context, String userName, String modelName) throws Exception {
    assert modelName != null : "Model name can not be null";
    assert userName != null : "User name can not be null";

    String sql =
      "SELECT t.rule_lift MAX_LIFT_VALUE " +
      "  FROM TABLE(dbms_data_mining.get_association_rules(?," + "              1, NULL, NULL, NULL, NULL, NULL," +
      "             ORA_MINING_VARCHAR2_NT('RULE_LIFT DESC'), NULL, NULL, NULL)) t";
    SQLHelper helper = new SQLHelper();
    Double maxLift = new Double(0);
    Connection conn = null;
    try {
      conn = Connections.getUniqueConnection(context);
      helper.pstmt = conn.prepareStatement(sql);
      // The false flag is passed in the same way by every query in this class.
      helper.pstmt.setString(1, Model.getCombinedUserNameModelName(userName, modelName, false));
      helper.pstmt.execute();
      helper.rs = helper.pstmt.getResultSet();
      while (helper.rs.next())
        maxLift = new Double(helper.rs.getDouble("MAX_LIFT_VALUE"));
    } catch (Exception ex) {
      throw ex;
    } finally {
      // Runs on success and on failure alike, freeing the statement and result set before the
      // connection is closed.
      helper.close();
      if (conn != null)
        conn.close();
    }
    return maxLift;
  }

  /**
   * Scans the model's global name and value rows and copies three of them under new keys:
   * RULE_COUNT as TOTAL_RULES_COUNT, ITEMSET_COUNT as TOTAL_ITEMSET_COUNT and MAX_SUPPORT as
   * MAXIMUM_SUPPORT_VALUE. A name the database does not return leaves its key absent rather than
   * zero, and all other names are ignored. getGlobalMetrics runs this on a LoadGlobalDetails
   * thread and then adds more keys to the returned map.
   */
  protected HashMap getGlobalDetails(Context context, String userName, String modelName) throws Exception {
    assert modelName != null : "Model name can not be null";
    assert userName != null : "User name can not be null";

    String sql =
      "SELECT  GLOBAL_DETAIL_NAME, GLOBAL_DETAIL_VALUE FROM TABLE(dbms_data_mining.get_model_details_global(?))";
    SQLHelper helper = new SQLHelper();
    Integer totalItemSets = new Integer(0);
    Integer rulesCount;
    rulesCount = new Integer(0);
    Double maxSupport = new Double(0);
    String globalDetailName = "";
    Connection conn = null;
    HashMap<String, Object> globalDetails = new HashMap();
    try {
      conn = Connections.getUniqueConnection(context);
      helper.pstmt = conn.prepareStatement(sql);
      helper.pstmt.setString(1, Model.getCombinedUserNameModelName(userName, modelName, false));

      helper.pstmt.execute();
      helper.rs = helper.pstmt.getResultSet();
      while (helper.rs.next()) {
        globalDetailName = helper.rs.getString(ODM_DM_GLOBAL_DETAIL.GLOBAL_DETAIL_NAME);
        if (globalDetailName.equals(ODM_DM_GLOBAL_METRICS.RULE_COUNT)) {
          // Counts are read with getInt and support with getDouble, so the map values are Integer
          // and Double.
          globalDetails.put("TOTAL_RULES_COUNT",
                            new Integer(helper.rs.getInt(ODM_DM_GLOBAL_DETAIL.GLOBAL_DETAIL_VALUE)));
        } else if (globalDetailName.equals(ODM_DM_GLOBAL_METRICS.ITEMSET_COUNT)) {
          globalDetails.put("TOTAL_ITEMSET_COUNT",
                            new Integer(helper.rs.getInt(ODM_DM_GLOBAL_DETAIL.GLOBAL_DETAIL_VALUE)));
        } else if (globalDetailName.equals(ODM_DM_GLOBAL_METRICS.MAX_SUPPORT)) {
          globalDetails.put("MAXIMUM_SUPPORT_VALUE",
                            new Double(helper.rs.getDouble(ODM_DM_GLOBAL_DETAIL.GLOBAL_DETAIL_VALUE)));
        }

      }
    } catch (Exception ex) {
      throw ex;
    } finally {
      helper.close();
      if (conn != null)
        conn.close();
    }
    return globalDetails;
  }

  /**
   * Performs the same scan as getGlobalDetails but keeps only RULE_COUNT; if that row is absent
   * the result stays 0. LoadTotalRulesCount.run calls it.
   */
  protected Number getTotalRulesCount(Context context, String userName, String modelName) throws Exception {
    assert modelName != null : "Model name can not be null";
    assert userName != null : "User name can not be null";

    String sql =
      "SELECT  GLOBAL_DETAIL_NAME, GLOBAL_DETAIL_VALUE FROM TABLE(dbms_data_mining.get_model_details_global(?))";
    SQLHelper helper = new SQLHelper();
    Integer rulesCount = new Integer(0);
    String globalDetailName = "";
    Connection conn = null;

    try {
      conn = Connections.getUniqueConnection(context);
      helper.pstmt = conn.prepareStatement(sql);
      helper.pstmt.setString(1, Model.getCombinedUserNameModelName(userName, modelName, false));

      helper.pstmt.execute();
      helper.rs = helper.pstmt.getResultSet();
      while (helper.rs.next()) {
        globalDetailName = helper.rs.getString(ODM_DM_GLOBAL_DETAIL.GLOBAL_DETAIL_NAME);
        if (globalDetailName.equals(ODM_DM_GLOBAL_METRICS.RULE_COUNT))
          rulesCount = new Integer(helper.rs.getInt(ODM_DM_GLOBAL_DETAIL.GLOBAL_DETAIL_VALUE));
      }
    } catch (Exception ex) {
      throw ex;
    } finally {
      helper.close();
      if (conn != null)
        conn.close();
    }

    return rulesCount;
  }

  /**
   * This method is not efficient by itself.  The performance improvement
   * is achieved by threading multiple calls in the getGlobalMetrics method.
   */
  protected HashMap getItemGlobalMetrics(Context context, String userName, String modelName) throws Exception {
    assert modelName != null : "Model name can not be null";
    assert userName != null : "User name can not be null";

    // The third argument, 1, limits the query to single-item itemsets, and TABLE(t.items) unnests
    // them, so each row is one item. COUNT of attribute_subname counts only non-null subnames.
    // Numeric values go through TO_CHAR, so MIN and MAX compare text: 10 sorts before 9 because
    // '1' comes before '9'.
    String sql =
      "SELECT count(itemset_id) SINGLE_ITEMSET_COUNT,\n" +
      "  MIN(item.attribute_name) MIN_ATTRIBUTE_NAME,\n" +
      "  MAX(item.attribute_name) MAX_ATTRIBUTE_NAME,\n" +
      "  COUNT(item.attribute_subname) ATTRIBUTE_SUBNAME_COUNT,\n" +
      "  MIN(item.attribute_subname) MIN_ATTRIBUTE_SUBNAME,\n" +
      "  MAX(item.attribute_subname) MAX_ATTRIBUTE_SUBNAME,\n" +
      "  MIN(nvl(TO_CHAR(item.attribute_num_value), item.attribute_str_value)) MIN_ATTRIBUTE_VALUE,\n" +
      "  MAX(nvl(TO_CHAR(item.attribute_num_value), item.attribute_str_value)) MAX_ATTRIBUTE_VALUE \n" +
      "FROM TABLE(dbms_data_mining.get_frequent_itemsets(?,   NULL,   1)) t, TABLE(t.items) item";
    SQLHelper helper = new SQLHelper();
    Connection conn = null;
    HashMap<String, Object> itemMetrics = new HashMap();
    try {
      conn = Connections.getUniqueConnection(context);
      helper.pstmt = conn.prepareStatement(sql);
      helper.pstmt.setString(1, Model.getCombinedUserNameModelName(userName, modelName, false));
      helper.pstmt.execute();
      helper.rs = helper.pstmt.getResultSet();
      // An aggregate without GROUP BY returns one row even when there are no items, with a count
      // of 0 and null minimums and maximums, so the values stored below may be null.
      if (!helper.rs.next()) {
        throw new Exception("No result when querying model itemset.");
      } else {
        itemMetrics.put("MIN_ATTRIBUTE_NAME",
                        helper.rs.getString("MIN_ATTRIBUTE_NAME"));
        itemMetrics.put("MAX_ATTRIBUTE_NAME",
                        helper.rs.getString("MAX_ATTRIBUTE_NAME"));
        itemMetrics.put("MIN_ATTRIBUTE_SUBNAME",
                        helper.rs.getString("MIN_ATTRIBUTE_SUBNAME"));
        itemMetrics.put("MAX_ATTRIBUTE_SUBNAME",
                        helper.rs.getString("MAX_ATTRIBUTE_SUBNAME"));
        //  Number of single itemsets with only one item.
        itemMetrics.put("SINGLE_ITEMSET_COUNT",
                        new Integer(helper.rs.getInt("SINGLE_ITEMSET_COUNT")));
        //   Number of single itemsets with a sub-name.
        itemMetrics.put("ATTRIBUTE_SUBNAME_COUNT",
                        new Integer(helper.rs.getInt("ATTRIBUTE_SUBNAME_COUNT")));
        //  Get the minimum number or string attribute value.
        itemMetrics.put("MIN_ATTRIBUTE_VALUE",
                        helper.rs.getObject("MIN_ATTRIBUTE_VALUE"));
        //  Get the maximum number or string attribute value.
        itemMetrics.put("MAX_ATTRIBUTE_VALUE",
                        helper.rs.getObject("MAX_ATTRIBUTE_VALUE"));
      }

    } catch (Exception ex) {
      throw ex;
    } finally {
      helper.close();
      if (conn != null)
        conn.close();
    }
    return itemMetrics;
  }

  /**
   * Starts the global-details and item-metrics queries on two threads, runs the max-lift query on
   * the calling thread meanwhile, then joins each thread in turn. Reading a thread's fields only
   * after join is what makes its results visible here. A stored exception is rethrown unchanged,
   * and the details thread is checked first. The result is the details map plus MAXIMUM_LIFT_VALUE
   * plus every item-metric key.
   */
  public HashMap getGlobalMetrics(Context context, String userName, String modelName) throws Exception {
    assert modelName != null : "Model name can not be null";
    assert userName != null : "User name can not be null";

    LoadGlobalDetails details = new LoadGlobalDetails(context, userName, modelName);
    details.start();
    LoadItemMetrics itemMetrics = new LoadItemMetrics(context, userName, modelName);
    itemMetrics.start();


    // Runs on the calling thread while both helper threads are querying, each on its own
    // connection.
    Number maxLift = getMaxLiftValue(context, userName, modelName);

    details.join();
    if (details.getException() != null)
      throw details.getException();
    HashMap globalDetails = details.getGlobalDetailsResult();

    itemMetrics.join();
    if (itemMetrics.getException() != null)
      throw itemMetrics.getException();
    HashMap itemGlobalDetails = itemMetrics.getItemMetrics();

    // The map is changed only after join, so the details thread no longer writes to it.
    globalDetails.put("MAXIMUM_LIFT_VALUE", maxLift);
    // Load the item metrics into the global details table.
    Set itemDetailsKeySet = itemGlobalDetails.entrySet();
    // The item-metric keys differ from the detail keys, so this merge adds entries; a shared key
    // would take the item value.
    for (Iterator i = itemDetailsKeySet.iterator(); i.hasNext(); ) {
      Map.Entry pair = (Map.Entry)i.next();
      globalDetails.put(pair.getKey(), pair.getValue());
    }

    return globalDetails;
  }

  /**
   * Counts all frequent itemsets and takes their largest support in one aggregate row. With no
   * itemsets MAX(support) is NULL and getDouble turns it into 0, so the map then holds 0 and 0.0.
   */
  public HashMap getItemSetsGlobalMetrics(Context context, String userName, String modelName) throws Exception {
    assert context != null : "Context can not be null";
    assert modelName != null : "Model name can not be null";
    assert userName != null : "User name can not be null";

    Connection conn = null;
    HashMap itemSetsGlobalMetrics = new HashMap();
    String sql = "";
    SQLHelper helper = new SQLHelper();
    try {
      conn = Connections.getUniqueConnection(context);
      sql =
        "SELECT count(*) TOTAL_ITEMSETS_COUNT, max(support) MAXIMUM_SUPPORT_VALUE " +
        "  FROM TABLE(DBMS_DATA_MINING.GET_FREQUENT_ITEMSETS(?)) ";
      helper.pstmt = conn.prepareStatement(sql);
      helper.pstmt.setString(1, Model.getCombinedUserNameModelName(userName, modelName, false));
      helper.pstmt.execute();
      helper.rs = helper.pstmt.getResultSet();
      if (helper.rs.next()) {
        Integer totalItemSets = new Integer(helper.rs.getInt("TOTAL_ITEMSETS_COUNT"));
        Double maxSupport = new Double(helper.rs.getDouble("MAXIMUM_SUPPORT_VALUE"));
        itemSetsGlobalMetrics.put("TOTAL_ITEMSETS_COUNT", totalItemSets);
        itemSetsGlobalMetrics.put("MAXIMUM_SUPPORT_VALUE", maxSupport);
      }
    } catch (Exception ex) {
      throw ex;
    } finally {
      helper.close();
      if (conn != null)
        conn.close();
    }
    return itemSetsGlobalMetrics;
  }

  /**
   * Builds one of three item queries chosen by result type, fills in the name filter and sort
   * order, binds parameters by position and maps each row to a FilterItemSet. The caller's
   * connection is used and left open; only the statement and result set are closed.
   */
  public Vector<FilterItemSet> getItemSets(Connection conn, String userName, String modelName,
                                           ItemSetFilterSetting filterSetting) throws Exception {
    assert modelName != null : "Model name can not be null";
    assert userName != null : "User name can not be null";

    String sql = "";
    Vector<FilterItemSet> rowValues = new Vector<FilterItemSet>();
    FilterItemSet rowvalue = null;
    Vector sortSpecs = filterSetting.getSortSpecification();
    boolean nameFilter = false;
    SQLHelper helper = new SQLHelper();
    try {
      switch (filterSetting.getResultType()) {
      // In every type, final_query splits full_name at its first double quote: text before it is
      // attribute_name and text after it is attribute_subname. Type 1 appends a quote to the bare
      // name, so item AGE gives AGE" and splits into AGE and an empty subname, which Oracle holds
      // as NULL. DISTINCT then lists each attribute name once.
      case 1:
          sql =
          StringUtils.getReplacedString("With base_query as (<BASE_SELECT_CLAUSE> " +
                                        "FROM TABLE(dbms_data_mining.get_frequent_itemsets(?,   ?,   ?)) t, "
                                        + "TABLE(t.items) item), " +
                                        "final_query as (Select SUBSTR(full_name,1,REGEXP_INSTR(full_name,'[\"]+',"
                                        + "1, 1)-1) attribute_name, " +
                                        "SUBSTR(full_name, REGEXP_INSTR(full_name,'[\"]+',1, 1)+1) attribute_subname, " 
                                        + "NULL support, NULL attribute_value FROM (Select distinct(full_name)"
                                        + "full_name       FROM base_query) a <WHERE_CLAUSE> <ORDER_BY_CLAUSE> ) "
                                        + "Select * from final_query where rownum <= ? ",
                                        "<BASE_SELECT_CLAUSE>", "SELECT CONCAT(item.attribute_name,'\"') full_name ");
        break;
      // Type 2 keys on name and subname: name A with subname B gives A"B and splits back into A
      // and B, while a missing subname falls back to the type 1 form. DISTINCT then lists each
      // name and subname pair once.
      case 2:
        sql =
        StringUtils.getReplacedString("With base_query as (<BASE_SELECT_CLAUSE> " +
                                      "FROM TABLE(dbms_data_mining.get_frequent_itemsets(?,   ?,   ?)) t, "
                                      + "TABLE(t.items) item), " +
                                      "final_query as (Select SUBSTR(full_name,1,REGEXP_INSTR(full_name,'[\"]+'," 
                                      + "1, 1)-1) attribute_name, SUBSTR(full_name, "
                                      + "REGEXP_INSTR(full_name,'[\"]+',1, 1)+1) attribute_subname, " 
                                      + "NULL support, NULL attribute_value FROM (Select distinct(full_name)"
                                      + "full_name       FROM base_query) a <WHERE_CLAUSE> <ORDER_BY_CLAUSE> ) " +
                                      "Select * from final_query where rownum <= ? ", "<BASE_SELECT_CLAUSE>",
                                      "SELECT NVL2(item.attribute_subname, item.attribute_name || '\"' " 
                                      + "|| item.attribute_subname, CONCAT(item.attribute_name,'\"')) full_name ");
        break;
      // Type 3 keeps every item row without DISTINCT and carries both values and the itemset
      // support; attribute_value is the number as text when present, otherwise the string.
      case 3:
        sql =
        StringUtils.getReplacedString("With base_query as (<BASE_SELECT_CLAUSE> " +
                                      "FROM TABLE(dbms_data_mining.get_frequent_itemsets(?,   ?,   ?)) t, "
                                      + "TABLE(t.items) item), " +
                                      "final_query as (Select SUBSTR(full_name,1,REGEXP_INSTR(full_name,'[\"]+',"
                                      + "1, 1)-1) attribute_name, " +
                                      "SUBSTR(full_name, REGEXP_INSTR(full_name,'[\"]+',1, 1)+1) attribute_subname, "
                                      + "attribute_num_value, attribute_str_value, support, "
                                      + "NVL2( attribute_num_value, TO_CHAR(attribute_num_value), "
                                      + "attribute_str_value) attribute_value  FROM base_query <WHERE_CLAUSE> "
                                      + "<ORDER_BY_CLAUSE> ) " +
                                      "Select * from final_query where rownum <= ? ", "<BASE_SELECT_CLAUSE>",
                                      "SELECT NVL2(item.attribute_subname, item.attribute_name || '\"' || " 
                                      + "item.attribute_subname," + " CONCAT(item.attribute_name,'\"')) " 
                                      + "full_name, item.attribute_num_value attribute_num_value, " 
                                      + "item.attribute_str_value " 
                                      + "attribute_str_value, support ");
        break;
      // Any other result type is rejected before SQL is prepared.
      default:
        throw new Exception("Invalid query result type request for itemsets.");
      }

      String whereClause = "";

      //  Create a where clause for the name filter if specified.
      if (filterSetting.getNameFilter() != null && filterSetting.getNameFilter().length() > 0) {
        // Quotes become dots, so a pattern can match name.subname text; for example a filter
        // COLOR.RED matches full_name COLOR"RED.
        whereClause += " WHERE REPLACE(full_name,'\"','.') like (?)";
        // One extra ? now comes before the rownum limit, which moves the fetch size from index 4
        // to index 5.
        nameFilter = true;
      }
      // The marker is replaced even with an empty string, so the marker text never reaches the
      // SQL.
      sql = StringUtils.getReplacedString(sql, "<WHERE_CLAUSE>", whereClause);

      StringBuffer sb = new StringBuffer();
      // The ORDER BY sits inside final_query and the rownum limit in the outer select, so the
      // limit keeps the first rows after sorting.
      if (sortSpecs != null && sortSpecs.size() > 0) {
        sb.append("order by ");
        //  Need to add a sort order by.
        Iterator iter = sortSpecs.iterator();
        while (iter.hasNext()) {
          SortSpec sortSpec = (SortSpec)iter.next();
          // Unused specs add nothing, and a used spec adds a comma whenever any spec follows, even
          // an unused one. Example: SUPPORT used descending then FULL_NAME unused gives order by
          // "SUPPORT" DESC NULLS LAST , and the trailing comma is trimmed below.
          if (sortSpec.isUseIt()) {
            // Quoted identifier: embedded double quotes are doubled.
            sb.append("\"" + String.valueOf(sortSpec.getAttributeName()).replace("\"", "\"\"") + "\" ");
            if (sortSpec.isAscending()) {
              sb.append("ASC ");
            } else {
              // Oracle already puts nulls last in ascending order; NULLS LAST keeps them at the
              // end in descending order too.
              sb.append("DESC NULLS LAST ");
            }
            if (iter.hasNext()) {
              sb.append(",");
            }
          }
        }
        //  If the last character in the string is a comma, remove it.
        if (sb.substring((sb.length() - 1), sb.length()).equalsIgnoreCase(",")) {
          sb.setLength(sb.length() - 1);
        }
        //  If no sort specification was used, leave the order by out.
        if (sb.toString().equals("order by ")) {
          sb.setLength(0);
        }
      }
      sql = StringUtils.getReplacedString(sql, "<ORDER_BY_CLAUSE>", sb.toString());
      helper.pstmt = conn.prepareStatement(sql);
      // Binding follows the order of ? in the text: 1 model, 2 top-N, 3 item count, then the name
      // pattern if any, then the rownum limit.
      helper.pstmt.setString(1, Model.getCombinedUserNameModelName(userName, modelName, false));
      if (filterSetting.isUseTopN()) {
        // An unused limit is bound as SQL NULL, the same value the other queries pass literally
        // when they apply no such limit.
        helper.pstmt.setInt(2, filterSetting.getTopNBySupport());
      } else {
        helper.pstmt.setNull(2, OracleTypes.INTEGER);
      }
      if (filterSetting.isUseNumberOfItems()) {
        helper.pstmt.setInt(3, filterSetting.getNumberOfItems());
      } else {
        helper.pstmt.setNull(3, OracleTypes.INTEGER);
      }
      if (nameFilter) {
        // The % on both sides lets the pattern match anywhere in the dotted name; any % or _
        // inside the filter text still acts as a LIKE wildcard.
        helper.pstmt.setString(4, "%" + filterSetting.getNameFilter() + "%");
        helper.pstmt.setInt(5, filterSetting.getFetchSize());
      } else {
        helper.pstmt.setInt(4, filterSetting.getFetchSize());
      }
      // Rows are fetched from the database 1000 at a time, whatever the rownum limit is.
      helper.pstmt.setFetchSize(1000);
      helper.pstmt.execute();
      helper.rs = helper.pstmt.getResultSet();

      String itemName1 = "";
      String itemName2 = "";
      String itemValue1 = "";
      Double numValue;
      Double support1;
      // Every row gets the same item count, taken from the filter setting rather than from the
      // query.
      Integer numStandardItems = filterSetting.getNumberOfItems();
      switch (filterSetting.getResultType()) {
      case 1:
      case 2:
        // Types 1 and 2 yield items with no values and no support, since their query returns NULL
        // for both.
        while (helper.rs.next()) {
          itemName1 = helper.rs.getString("ATTRIBUTE_NAME");
          itemName2 = helper.rs.getString("ATTRIBUTE_SUBNAME");
          Item item = new Item(itemName1, itemName2, null, null);
          rowvalue = new FilterItemSet(null, item, null, numStandardItems);
          rowValues.add(rowvalue);
        }
        break;
      case 3:
        while (helper.rs.next()) {
          itemName1 = helper.rs.getString("ATTRIBUTE_NAME");
          itemName2 = helper.rs.getString("ATTRIBUTE_SUBNAME");
          support1 = new Double(helper.rs.getDouble("SUPPORT"));
          itemValue1 = helper.rs.getString("ATTRIBUTE_STR_VALUE");
          // The column object is checked first because getDouble returns 0 for SQL NULL; a string
          // item thus keeps a null number instead of 0.0.
          if (helper.rs.getObject("ATTRIBUTE_NUM_VALUE") != null) {
            numValue = new Double(helper.rs.getDouble("ATTRIBUTE_NUM_VALUE"));

          } else {
            numValue = null;
          }
          Item item = new Item(itemName1, itemName2, numValue, itemValue1);
          rowvalue = new FilterItemSet(null, item, support1, numStandardItems);
          rowValues.add(rowvalue);

        }
        break;
      default:
        throw new Exception("Invalid query result type request for itemsets.");
      }
    } catch (Exception ex) {
      throw ex;
    } finally {
      helper.close();
    }
    return rowValues;
  }

  /**
   * Reads whole itemsets with their items, support and size from get_frequent_itemsets, optionally
   * sorted, limited by rownum and filtered by a minimum support. Like the other overload, it uses
   * the caller's connection and leaves it open.
   */
  public Vector<ItemSet> getItemSets(Connection conn, String userName, String modelName,
                                     ItemSetsFilterSetting filterSetting) throws Exception {
    assert modelName != null : "Model name can not be null";
    assert userName != null : "User name can not be null";
    assert filterSetting != null : "Filter setting can not be null";

    String sql = "";
    Vector<ItemSet> rowValues = new Vector<ItemSet>();
    ItemSet rowvalue = null;
    SQLHelper helper = new SQLHelper();
    try {
      // The ? order in the text is model, top-N, maximum length, rownum limit, then the optional
      // minimum support; the ORDER BY clause holds no ?.
      sql =
        "SELECT * FROM (SELECT ITEMSET_ID, ITEMS, SUPPORT, NUMBER_OF_ITEMS FROM TABLE(DBMS_DATA_MINING.GET_FREQUENT_ITEMSETS(?,?,?)) <ORDER_BY_CLAUSE> ) WHERE ROWNUM <= ? <SUPPORT_WHERE_CONSTRAINT> ";

      if (filterSetting.isUseFilterSpecification()) {
        sql = StringUtils.getReplacedString(sql, "<SUPPORT_WHERE_CONSTRAINT>", "AND SUPPORT >= ?  ");
      } else {
        sql = StringUtils.getReplacedString(sql, "<SUPPORT_WHERE_CONSTRAINT>", "");
      }
      // The sort string is placed verbatim after ORDER BY, so it must already be valid column and
      // direction text for this query.
      String orderByString = filterSetting.getSortString();
      //  If an order by string has not been specified then set
      //  it to zero length.  This way the default order is preserved.
      if (orderByString != null) {
        if (orderByString.trim().length() != 0) {
          sql = StringUtils.getReplacedString(sql, "<ORDER_BY_CLAUSE>", "ORDER BY " + orderByString);
        } else {
          sql = StringUtils.getReplacedString(sql, "<ORDER_BY_CLAUSE>", "");
        }
      } else {
        sql = StringUtils.getReplacedString(sql, "<ORDER_BY_CLAUSE>", "");
      }
      helper.pstmt = conn.prepareStatement(sql);
      helper.pstmt.setString(1, Model.getCombinedUserNameModelName(userName, modelName, false));

      //  If the first sort column is SUPPORT then use TOP N by the fetch size.
      if (filterSetting.isFirstSortColumnSupport()) {
        helper.pstmt.setInt(2, filterSetting.getFetchSize());
      } else {
        helper.pstmt.setNull(2, OracleTypes.INTEGER);
      }

      // Index 5 exists only when the support constraint was inserted above, so it is bound under
      // the same flag; without the filter the maximum length is SQL NULL.
      if (filterSetting.isUseFilterSpecification()) {
        helper.pstmt.setInt(3, filterSetting.getMaxItemSetLength());
        helper.pstmt.setDouble(5, filterSetting.getMinSupport());
      } else {
        helper.pstmt.setNull(3, OracleTypes.INTEGER);
      }

      // The rownum limit is always the fetch size; for example, a fetch size of 500 returns at
      // most 500 itemsets.
      helper.pstmt.setInt(4, filterSetting.getFetchSize());
      helper.pstmt.setFetchSize(1000);
      helper.pstmt.execute();
      helper.rs = helper.pstmt.getResultSet();
      while (helper.rs.next()) {
        // ITEMSET_ID becomes the number of the ItemSet, and getInt turns a NULL id into 0.
        Integer rowNumber = new Integer(helper.rs.getInt(ODM_DM_ITEMSET.ITEMSET_ID));
        Integer numItemsInItemSet = new Integer(helper.rs.getInt(ODM_DM_ITEMSET.NUMBER_OF_ITEMS));
        Double support = new Double(helper.rs.getDouble(ODM_DM_ITEMSET.SUPPORT));
        // ITEMS is an Oracle collection, so it is read through the Oracle result set with the
        // DmItems factory and unpacked element by element into Item objects.
        DmItems dmItems =
          (DmItems)((OracleResultSet)helper.rs).getORAData(ODM_DM_ITEMSET.ITEMS, DmItems.getORADataFactory());

        //  Build the items of the itemset.
        Vector itemSetItems = new Vector();
        for (int j = 0; j < dmItems.length(); j++) {
          DmItem dmItem = dmItems.getElement(j);
          Item item = new Item(dmItem);
          itemSetItems.add(item);
        }
        rowvalue = new ItemSet(rowNumber, itemSetItems, support, numItemsInItemSet);
        rowValues.add(rowvalue);
      }
    } catch (Exception ex) {
      throw ex;
    } finally {
      helper.close();
    }
    return rowValues;
  }

  /**
   * Fetches association rules with their measures and their antecedent and consequent predicates
   * into RuleRowData objects. The ten ? are bound by position: 1 model, 2 result size, 3 minimum
   * confidence, 4 minimum support, 5 maximum and 6 minimum rule length, 7 sort collection, 8
   * condition items, 9 association items, 10 minimum lift. The rule id argument is fixed as NULL.
   * The caller's connection is left open.
   */
  public Vector<RuleRowData> getRules(Connection conn, String userName, String modelName,
                                      ARRulesFilterSetting filterSetting) throws Exception {
    assert modelName != null : "Model name can not be null";
    assert userName != null : "User name can not be null";
    assert filterSetting != null : "Requires a filter setting to query for AR rules";

    String sql =
      "SELECT t.rule_id rule_id,\n" + "  t.rule_support rule_support,\n" + "  t.rule_confidence rule_confidence,\n" +
      "  t.rule_lift rule_lift,\n" + "  t.antecedent antecedent,\n" + "  t.consequent consequent,\n" +
      "  t.number_of_items number_of_items,\n" + "  t.antecedent_support antecedent_support,\n" +
      "  t.consequent_support consequent_support\n" +
      "FROM TABLE(dbms_data_mining.get_association_rules(?," + "  ?," +
      "   NULL," +
      "  ?," +
      "  ?," +
      "?, ?," +
      " ?," +
      "?, ?, ?)) t ";


    SQLHelper helper = new SQLHelper();

    Vector<RuleRowData> rowValues = new Vector<RuleRowData>();
    RuleRowData rowvalue = null;
    try {
      helper.pstmt = conn.prepareStatement(sql);


      helper.pstmt.setString(1, Model.getCombinedUserNameModelName(userName, modelName, false));
      //  Limit the result set size.
      helper.pstmt.setInt(2, filterSetting.getFetchSize());

      // Both branches bind every filter index, because a query cannot run with any ? left unbound.
      if (filterSetting.isUseFilterSpecification()) {
        //  Set the min. confidence.
        helper.pstmt.setDouble(3, filterSetting.getMinConfidence());
        //  Set the min. support.
        helper.pstmt.setDouble(4, filterSetting.getMinSupport());
        //  Set the max. rule length.
        helper.pstmt.setInt(5, filterSetting.getMaxRuleLength());
        //  Set the min. rule length.
        helper.pstmt.setInt(6, filterSetting.getMinRuleLength());
        //  Set the min. lift value.
        helper.pstmt.setDouble(10, filterSetting.getMinLift());
      } else {
        // Leave the filter values unset.
        helper.pstmt.setNull(3, OracleTypes.DOUBLE);
        helper.pstmt.setNull(4, OracleTypes.DOUBLE);
        helper.pstmt.setNull(5, OracleTypes.INTEGER);
        helper.pstmt.setNull(6, OracleTypes.INTEGER);
        helper.pstmt.setNull(10, OracleTypes.DOUBLE);
      }

      Object object = null;
      //  Order by clause.
      ((OraclePreparedStatement)helper.pstmt).setORAData(7, filterSetting.getSortCollection());

      if (filterSetting.isUseFilterSpecification()) {
        ((OraclePreparedStatement)helper.pstmt).setORAData(8, filterSetting.getConditionItemFilters());

        ((OraclePreparedStatement)helper.pstmt).setORAData(9, filterSetting.getAssociationItemFilters());
      } else {
        ((OraclePreparedStatement)helper.pstmt).setNull(8, OracleTypes.ARRAY, "DM_ITEMS");
        ((OraclePreparedStatement)helper.pstmt).setNull(9, OracleTypes.ARRAY, "DM_ITEMS");

      }

      helper.pstmt.setFetchSize(1000);
      helper.pstmt.execute();
      object = null;
      helper.rs = helper.pstmt.getResultSet();

      // The measures are read with getDouble and getInt, so any SQL NULL measure arrives as 0.
      while (helper.rs.next()) {

        Integer ruleNum = new Integer(helper.rs.getInt(ODM_DM_RULE.RULE_ID));
        rowvalue = new RuleRowData(ruleNum);
        rowvalue.setRule_support(new Double(helper.rs.getDouble(ODM_DM_PREDICATE_MAPPING.RULE_SUPPORT)));
        rowvalue.setRule_lift(new Double(helper.rs.getDouble(ODM_DM_PREDICATE_MAPPING.RULE_LIFT)));
        rowvalue.setRule_confidence(new Double(helper.rs.getDouble(ODM_DM_PREDICATE_MAPPING.RULE_CONFIDENCE)));
        rowvalue.setNumber_of_items(new Integer(helper.rs.getInt(ODM_DM_PREDICATE_MAPPING.NUMBER_OF_ITEMS)));
        rowvalue.setConsequent_support(new Double(helper.rs.getDouble(ODM_DM_PREDICATE_MAPPING.CONSEQUENT_SUPPORT)));
        rowvalue.setAntecedent_support(new Double(helper.rs.getDouble(ODM_DM_PREDICATE_MAPPING.ANTECDENT_SUPPORT)));
        //  Build the consequent.
        //  Get the datum from the result set
        DmPredicates dmConsequents =
          (DmPredicates)((OracleResultSet)helper.rs).getORAData(ODM_DM_PREDICATE_MAPPING.CONSEQUENT,
                                                                DmPredicates.getORADataFactory());
        Vector consequentVector = new Vector();
        for (int j = 0; j < dmConsequents.length(); j++) {
          DmPredicate dmConsequent = dmConsequents.getElement(j);
          PredicateRowData predicateRowData = new PredicateRowData(dmConsequent);
          consequentVector.add(predicateRowData);
        }
        rowvalue.setConsequent(consequentVector);

        //  Build the antecedent.
        DmPredicates dmAntecedents =
          (DmPredicates)((OracleResultSet)helper.rs).getORAData(ODM_DM_PREDICATE_MAPPING.ANTECDENT,
                                                                DmPredicates.getORADataFactory());
        Vector antecedentVector = new Vector();
        for (int j = 0; j < dmAntecedents.length(); j++) {
          DmPredicate dmAntecedent = dmAntecedents.getElement(j);
          PredicateRowData predicateRowData = new PredicateRowData(dmAntecedent);
          antecedentVector.add(predicateRowData);
        }
        rowvalue.setAntecedent(antecedentVector);
        rowValues.add(rowvalue);
      }
    } catch (Exception ex) {
      throw ex;
    } finally {
      helper.close();
    }
    return rowValues;
  }

  /**
   * Thread that runs getTotalRulesCount and keeps either the result or the exception in fields
   * instead of letting it escape run. Callers must join before reading them, because the fields
   * are plain and join is what makes the writes visible. As an inner class, it calls the enclosing
   * instance's method.
   */
  private class LoadTotalRulesCount extends Thread {
    Exception _ex = null;
    boolean _success = false;
    boolean _reload = false;
    String _userName;
    String _modelName;
    Context _context;
    Number _totalRulesCount = null;

    public LoadTotalRulesCount(Context ctx, String userName, String modelName) {
      super();
      _userName = userName;
      _modelName = modelName;
      _context = ctx;
    }

    /**
     * Catching Exception hands a query failure to the joining thread through getException; on
     * failure the result stays null.
     */
    public void run() {
      try {
        _totalRulesCount = getTotalRulesCount(_context, _userName, _modelName);
        _success = true;
      } catch (Exception ex) {
        _ex = ex;
        _success = false;
      }
    }

    public boolean isSuccessful() {
      return _success;
    }

    public Exception getException() {
      return _ex;
    }

    public Number getTotalRulesValue() {
      return _totalRulesCount;
    }
  };

  /**
   * Thread wrapper around getGlobalDetails for getGlobalMetrics; results and failures are kept in
   * fields under the same join rule as LoadTotalRulesCount.
   */
  private class LoadGlobalDetails extends Thread {
    Exception _ex = null;
    boolean _success = false;
    boolean _reload = false;
    String _userName;
    String _modelName;
    Context _context;
    HashMap _globalDetails = null;

    public LoadGlobalDetails(Context ctx, String userName, String modelName) {
      super();
      _userName = userName;
      _modelName = modelName;
      _context = ctx;
    }

    /**
     * On failure _globalDetails stays null, which is why getGlobalMetrics checks getException
     * before it reads the map.
     */
    public void run() {
      try {
        _globalDetails = getGlobalDetails(_context, _userName, _modelName);
        _success = true;
      } catch (Exception ex) {
        _ex = ex;
        _success = false;
      }
    }

    public boolean isSuccessful() {
      return _success;
    }

    public Exception getException() {
      return _ex;
    }

    public HashMap getGlobalDetailsResult() {
      return _globalDetails;
    }
  };

  /**
   * Thread wrapper around getItemGlobalMetrics for getGlobalMetrics, which reads the stored map or
   * exception only after join.
   */
  private class LoadItemMetrics extends Thread {
    Exception _ex = null;
    boolean _success = false;
    boolean _reload = false;
    String _userName;
    String _modelName;
    Context _context;
    Number _totalRulesCount = null;
    HashMap _itemMetrics = null;

    public LoadItemMetrics(Context ctx, String userName, String modelName) {
      super();
      _userName = userName;
      _modelName = modelName;
      _context = ctx;
    }

    /**
     * If the item query returns no row, getItemGlobalMetrics throws, and that exception is kept
     * here for the caller instead of ending the thread unseen.
     */
    public void run() {
      try {
        _itemMetrics = getItemGlobalMetrics(_context, _userName, _modelName);
        _success = true;
      } catch (Exception ex) {
        _ex = ex;
        _success = false;
      }
    }

    public boolean isSuccessful() {
      return _success;
    }

    public Exception getException() {
      return _ex;
    }

    public HashMap getItemMetrics() {
      return _itemMetrics;
    }
  };
};
