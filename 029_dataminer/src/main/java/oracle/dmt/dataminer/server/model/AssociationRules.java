/*
 * Gives an association rules model its query operations by passing each call straight to its own
 * ARModelDetails, with no logic of its own. Rules come back filtered by an ARRulesFilterSetting,
 * and global metrics come back as maps, one for rules and one for itemsets. Itemsets are fetched
 * through two overloads, chosen by the type of the filter setting. The nested classes hold only
 * string constants whose values equal their names.
 */
package oracle.dmt.dataminer.server.model;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

import oracle.ide.Context;

public class AssociationRules extends Model {
  
  /**
   * Names of the global metrics over the model details
   */
  public static class ODMR_AR_GLOBAL_METERICS {
    public static final String TOTAL_RULES_COUNT = "TOTAL_RULES_COUNT";
    public static final String MAXIMUM_SUPPORT_VALUE = "MAXIMUM_SUPPORT_VALUE"; 
    public static final String TOTAL_ITEMSET_COUNT = "TOTAL_ITEMSET_COUNT";
    public static final String MAXIMUM_LIFT_VALUE = "MAXIMUM_LIFT_VALUE";
    public static final String SINGLE_ITEMSET_COUNT = "SINGLE_ITEMSET_COUNT";
    public static final String MIN_ATTRIBUTE_NAME = "MIN_ATTRIBUTE_NAME";
    public static final String MAX_ATTRIBUTE_NAME = "MAX_ATTRIBUTE_NAME";
    public static final String MIN_ATTRIBUTE_SUBNAME = "MIN_ATTRIBUTE_SUBNAME";
    public static final String MAX_ATTRIBUTE_SUBNAME = "MAX_ATTRIBUTE_SUBNAME";
    public static final String ATTRIBUTE_SUBNAME_COUNT = "ATTRIBUTE_SUBNAME_COUNT";
    public static final String MIN_ATTRIBUTE_VALUE = "MIN_ATTRIBUTE_VALUE";
    public static final String MAX_ATTRIBUTE_VALUE = "MAX_ATTRIBUTE_VALUE";
  }
  

  /**
   * This is the Global Metrics summary for Itemsets
   */
  public static class ODMR_AR_ITEMSETS_GLOBAL_METERICS {
    public static final String TOTAL_ITEMSETS_COUNT = "TOTAL_ITEMSETS_COUNT";
    public static final String MAXIMUM_SUPPORT_VALUE = "MAXIMUM_SUPPORT_VALUE";
   }

  /**
   * Created with each instance and never replaced, so every call on one AssociationRules goes
   * through the same details object.
   */
  ARModelDetails _modelImpl = new ARModelDetails();
  
  public AssociationRules() {
    super();
  }
  /**
   * Passes the connection and model names to Model, while the query methods below take their
   * connection or context and model name as arguments instead.
   */
  public AssociationRules(String p_connectionName, String p_modelName) {
    super(p_connectionName, p_modelName);
  }

  /**
   * Forwards all four arguments unchanged; result_limit stays a string, as the caller gives it.
   */
  public Vector<RuleRowData> getRules(Connection cnx,
                                      String model_name, 
                                      String result_limit,
                                      ARRulesFilterSetting filter_spec) throws Exception {
    return _modelImpl.getRules(cnx, model_name, result_limit, filter_spec);
  }
  
  /**
   * Forwards the IDE context, schema and model name and returns the resulting map unchanged.
   */
  public HashMap getGlobalMetrics(Context p_ideContext, 
                                  String p_schema, 
                                  String p_modelName) throws Exception {
    return  _modelImpl.getGlobalMetrics(p_ideContext, p_schema, p_modelName);
  }

  public HashMap getItemSetsGlobalMetrics(Context p_ideContext, 
                                          String p_schema, 
                                          String p_modelName) throws Exception {
    return  _modelImpl.getItemSetsGlobalMetrics(p_ideContext, p_schema, p_modelName);
  }

  /**
   * This overload is picked when the filter is an ItemSetFilterSetting, and it returns
   * FilterItemSet entries.
   */
  public Vector<FilterItemSet> getItemSets(Connection cnx,
                                                         String p_modelName, 
                                                         String p_resultLimit,
                                                         ItemSetFilterSetting p_filterSpec) throws Exception {
    return _modelImpl.getItemSets(cnx, p_modelName, p_resultLimit, p_filterSpec);
    
  }
  
  /**
   * This overload is picked when the filter is an ItemSetsFilterSetting, and it returns ItemSet
   * entries instead.
   */
  public Vector<ItemSet> getItemSets(Connection cnx,
                                                                    String p_modelName, 
                                                                    String p_resultLimit,
                                                                    ItemSetsFilterSetting p_filterSpec) throws Exception {
    return _modelImpl.getItemSets(cnx, p_modelName, p_resultLimit, p_filterSpec);
    
  }

}
