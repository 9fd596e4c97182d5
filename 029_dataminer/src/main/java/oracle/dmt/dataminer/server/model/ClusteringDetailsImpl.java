/*
 * Reads clustering model details from Oracle's DBMS_DATA_MINING table functions over JDBC and
 * turns them into row objects for the model viewer. Each public method is a KM or OC wrapper that
 * passes an AlgorithmType to a private worker. The worker splices the matching
 * GET_MODEL_DETAILS_KM or GET_MODEL_DETAILS_OC call into a SQL template, binds the owner-qualified
 * model name from Model.getCombinedUserNameModelName plus any cluster ids, executes the statement
 * and maps each result row. The compare workers getCompareClusterDetails and
 * getCenteroidAndHistogram create no rows of their own; they fill values into rows the caller
 * passes in, such as those getDivergence returns, matched by full attribute name. Each worker uses
 * a fresh SQLHelper that it closes in a finally block, and the class has no mutable fields.
 */
package oracle.dmt.dataminer.server.model;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.generated.server.DmCentroids;
import oracle.dmt.dataminer.generated.server.DmChildren;
import oracle.dmt.dataminer.generated.server.DmHistogramBin;
import oracle.dmt.dataminer.generated.server.DmHistograms;
import oracle.dmt.dataminer.generated.server.DmPredicates;
import oracle.dmt.dataminer.generated.server.DmRule;
import oracle.dmt.dataminer.mviewer.clustering.ClusterDetailsModelRow;
import oracle.dmt.dataminer.mviewer.clustering.compare.CompareClustersModelRow;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;

public class ClusteringDetailsImpl {
  /**
   * List of column names from the ORACLE metadata view
   *
   */
  public static class ODM_DM_CLUSTERS {
    /**
     * Column labels read from the result of getClusterAllDetailsTopN. ID and CLUSTER_ID are also
     * read in getTotalNumberOfModelAttributesPerCluster2, where ID gives the numeric node and
     * CLUSTER_ID gives the string used as the map key.
     */
    public static final String ID = "ID";
    public static final String CLUSTER_ID = "CLUSTER_ID";
    public static final String RECORD_COUNT = "RECORD_COUNT";
    public static final String PARENT = "PARENT";
    public static final String TREE_LEVEL = "TREE_LEVEL";
    public static final String DISPERSION = "DISPERSION";
    public static final String SPLIT_PREDICATE = "SPLIT_PREDICATE";
    public static final String CHILD = "CHILD";
    public static final String CENTROID = "CENTROID";
    public static final String HISTOGRAM = "HISTOGRAM";
    public static final String RULE = "RULE";
  }

  /**
     * List of column names from the ORACLE metadata view
     *
     */
    public static class ODM_DM_CLUSTER_ATTRIBUTES {
      /**
       * These labels match the aliases in the final SELECT of CLUSTER_DETAILS_QUERY.
       * ATTRIBUTE_NAME and ATTRIBUTE_SUBNAME are also the aliases that _DIVERGENCE_SQL gives its
       * output, so getDivergence reads them too.
       */
      public static final String ATTRIBUTE_NAME = "ATTRIBUTE_NAME";
      public static final String ATTRIBUTE_SUBNAME = "ATTRIBUTE_SUBNAME";
      public static final String ATTRIBUTE_SUPPORT = "ATTRIBUTE_SUPPORT";
      public static final String ATTRIBUTE_CONFIDENCE = "ATTRIBUTE_CONFIDENCE";
  
  
      public static final String MEAN = "MEAN";
      public static final String MODE_VALUE = "MODE_VALUE";
      public static final String VARIANCE = "VARIANCE";
  
      public static final String HISTOGRAM = "HISTOGRAM";
    }
    
    /**
     * Clustering algorithm whose DBMS_DATA_MINING detail function is queried
     *
     */
    private enum AlgorithmType {
      /**
       * Picks which detail function name is spliced into each SQL template. In several templates
       * the KM call also gets one more trailing argument than the OC call, so the two strings in
       * each pair are not interchangeable.
       */
      KMEANS, OCLUSTER
    };
    
     /**
     * List of column names returned by the cluster compare queries
     *
     */
    public static class ODM_DM_CLUSTER_COMPARE {
      /**
       * Lowercase aliases taken from _compare_sql and _DIVERGENCE_SQL. JDBC column-label lookup
       * ignores case, so they still match the uppercase names Oracle reports.
       */
      public static final String ATTRIBUTE_NAME = "aname";
      public static final String ATTRIBUTE_SUBNAME = "subname";
      public static final String CENTROID1 = "centroid1";
      public static final String CENTROID2 = "centroid2";
      public static final String RANK = "rnk";
      public static final String DIVERGENCE = "sym_kld";
    }
    
    /**
     * The constructor does nothing. Every query method builds and closes its own statement, so one
     * instance can serve many calls.
     */
    public ClusteringDetailsImpl() {
      super();
    }

    ///--------------- Get Cluster details ---------------///
    /**
       * Return Topn attributes from the  given node using KMEANs algorithm 
       * @param connection
       * @param userName
       * @param modelName
       * @param withHistogram
       * @param ruleResultType
       * @param topN
       * @return
       * @throws Exception
       */
    public Vector<ClusteringDetailRow> getClusterAllDetailsKMTopN(Connection connection, String userName,
                                                                  String modelName, boolean withHistogram, Clustering.RuleResultType ruleResultType,
                                                                  int topN) throws Exception {
      // Delegates with AlgorithmType.KMEANS. The KM variant of the query binds one extra
      // :attribute_subname parameter.
      return getClusterAllDetailsTopN(connection, userName, modelName, withHistogram, ruleResultType, topN,
                                                 AlgorithmType.KMEANS);
    }
  
    public Vector<ClusteringDetailRow> getClusterAllDetailsOCTopN(Connection connection, String userName,
                                                                  String modelName, boolean withHistogram, Clustering.RuleResultType ruleResultType,
                                                                  int topn) throws Exception {
      return getClusterAllDetailsTopN(connection, userName, modelName, withHistogram, ruleResultType, topn,
                                                 AlgorithmType.OCLUSTER);
    }
  

    
    /**
     * The labels are not used in the query. They are copied onto every returned row so that
     * getCenteroidAndHistogram can later tell which cluster a centroid belongs to.
     */
    public List<CompareClustersModelRow> getDivergenceKM(Connection connection, String userName,
                                                            String modelName,
                                                            Integer clusterId1,
                                                            String cluster1Label1,
                                                            Integer clusterId2,
                                                            String cluster1Label2,
                                                            int rowLimit) throws Exception {
      return getDivergence(connection, userName, modelName, clusterId1, cluster1Label1,
                                      clusterId2, cluster1Label2, rowLimit, AlgorithmType.KMEANS);
    }
    
    public List<CompareClustersModelRow> getDivergenceOC(Connection connection, String userName,
                                                            String modelName,
                                                            Integer clusterId1,
                                                            String cluster1Label1,
                                                            Integer clusterId2,
                                                            String cluster1Label2,
                                                            int rowLimit) throws Exception {
      return getDivergence(connection, userName, modelName, clusterId1, cluster1Label1,
                                      clusterId2, cluster1Label2, rowLimit, AlgorithmType.OCLUSTER);
    }
    
    /**
     * Returns nothing. It updates the rows of list in place with centroid strings and
     * per-attribute histograms for both clusters.
     */
    public void getCenteroidAndHistogramKM(Connection connection, String userName,
                                                  String modelName,
                                                  int clusterId1,                                                    
                                                  int clusterId2,
                                                  List<CompareClustersModelRow> list
                                                  ) throws Exception {
      getCenteroidAndHistogram(connection, userName, modelName, clusterId1, clusterId2, list, AlgorithmType.KMEANS);
    }
    
    public void getCenteroidAndHistogramOC(Connection connection, String userName,
                                                  String modelName,
                                                  int clusterId1,                                                    
                                                  int clusterId2,
                                                  List<CompareClustersModelRow> list) throws Exception {
      getCenteroidAndHistogram(connection, userName, modelName, clusterId1, clusterId2, list, AlgorithmType.OCLUSTER);
    }
  
    
          
    /**
     * Return information from Cluster view for the given node.
     * @param connection 
     * @param userName
     * @param modelName
     * @param withHistogram 
     * @param ruleResultType   
     * @param topN number of attributes ordered by attribute confidence (but only in the centroid)
     * @return Vector of ClusteringDetailRow objects
     * @throws Exception
     */
    private Vector<ClusteringDetailRow> getClusterAllDetailsTopN(Connection connection, String userName,
                                                                 String modelName, boolean withHistogram, Clustering.RuleResultType ruleResultType,
                                                                 int topN,
                                                                 AlgorithmType type) throws Exception {
        // These checks run only when the JVM has assertions enabled. Otherwise a null argument
        // fails later, inside prepareStatement or the bind calls.
        assert (modelName != null) : "Model name can not be null";
        assert (userName != null) : "User name can not be null";
        assert (connection != null) : "Connection can not be null";
  
        // The query ranks each cluster's rule antecedents by attribute_confidence and keeps the
        // first :topN per cluster. It joins those names to the centroid entries by full name (NAME
        // or NAME.SUBNAME) and collects the matches into one DM_CENTROIDS value per cluster id. It
        // then joins that value back to the cluster rows. Because the join is an inner join, a
        // cluster with no ranked antecedent matching a centroid entry is left out of the result.
        String sql =
          "WITH first_query AS\n" +
          "  (SELECT a.ID,\n" +
          "    d.attribute_name,\n" +
          "    d.attribute_subname,\n" +
          "    d.attribute_confidence,\n" +
          "    nvl2 (d.attribute_subname, d.attribute_name\n" +
          "    || '.'\n" +
          "    || d.attribute_subname, d.attribute_name) full_name\n" +
          "   FROM TABLE(DBMS_DATA_MINING.<GET_MODEL_DETAILS>(:model_name,:cluster_id,:attribute,0,0,2<SUBNAME_PARAM>)) a,\n" +
          "    TABLE(a.rule.ANTECEDENT) D\n" +
          "  ),\n" +
          "  antecedents_query AS\n" +
          "  (SELECT id,\n" +
          "    attribute_name,\n" +
          "    attribute_subname,\n" +
          "    attribute_confidence,\n" +
          "    full_name\n" +
          "  FROM first_query\n" +
          "  ),\n" +
          "  top_items_txn_query AS\n" +
          "  (SELECT id,\n" +
          "    attribute_name,\n" +
          "    attribute_subname,\n" +
          "    attribute_confidence,\n" +
          "    full_name,\n" +
          "    ROW_NUMBER () over (partition BY id order by attribute_confidence DESC) AS rank\n" +
          "  FROM antecedents_query\n" +
          "  GROUP BY id,\n" +
          "    attribute_name,\n" +
          "    attribute_subname,\n" +
          "    attribute_confidence,\n" +
          "    full_name\n" +
          "  ),\n" +
          "  top_items_txn_filtered AS\n" +
          "  (SELECT * FROM top_items_txn_query WHERE rank <= :topN\n" +
          "  ),\n" +
          "  centroids_txn AS\n" +
          "  (SELECT a.id,\n" +
          "    c.*,\n" +
          "    top_items_txn_filtered.attribute_confidence,\n" +
          "    top_items_txn_filtered.rank\n" +
          "    FROM \n" +
          "    TABLE(DBMS_DATA_MINING.<GET_MODEL_DETAILS>(:model_name,:cluster_id,:attribute,1,0,0<SUBNAME_PARAM>)) a,\n" +
          "    TABLE (A.centroid) c,\n" +
          "    top_items_txn_filtered\n" +
          "  WHERE a.id = top_items_txn_filtered.id\n" +
          "  AND nvl2 (c.attribute_subname, c.attribute_name\n" +
          "    || '.'\n" +
          "    || c.attribute_subname, c.attribute_name) = top_items_txn_filtered.full_name\n" +
          "  ),\n" +
          "  top_centroids_txn AS\n" +
          "  (SELECT *\n" +
          "  FROM\n" +
          "    (SELECT id,\n" +
          "      attribute_name,\n" +
          "      attribute_subname,\n" +
          "      attribute_confidence,\n" +
          "      mean,\n" +
          "      mode_value,\n" +
          "      variance,\n" +
          "      rank\n" +
          "    FROM centroids_txn\n" +
          "    )\n" +
          "  ),\n" +
          "  top_centroids AS\n" +
          "  (SELECT id,\n" +
          "    CAST (collect (DM_CENTROID (attribute_name, attribute_subname, mean, mode_value, variance)) AS DM_CENTROIDS) AS centroid\n" +
          "  FROM top_centroids_txn\n" +
          "  GROUP BY ID\n" +
          "  )\n" +
          "SELECT clusters.id,\n" +
          "  clusters.cluster_id,\n" +
          "  clusters.record_count,\n" +
          "  clusters.parent,\n" +
          "  clusters.tree_level,\n" +
          "  clusters.dispersion,\n" +
          "  clusters.split_predicate,\n" +
          "  clusters.child,\n" +
          "  top_centroids.centroid,\n" +
          "  clusters.histogram,\n" +
          "  clusters.rule\n" +
          "FROM\n" +
          "  TABLE(DBMS_DATA_MINING.<GET_MODEL_DETAILS>(:model_name,:cluster_id,:attribute,0,:histogram,:rules<SUBNAME_PARAM>)) clusters,\n" +
          "  top_centroids\n" +
          "WHERE clusters.id = top_centroids.id\n";
        
  
        final SQLHelper helper = new SQLHelper();
        Vector<ClusteringDetailRow> clusterDetails = new Vector<ClusteringDetailRow>();
        
        try {
          // Both placeholders must be replaced before prepareStatement. The KM function is given
          // the extra :attribute_subname argument in all three places, and the OC function gets
          // nothing extra.
          if(type == AlgorithmType.KMEANS) {
            sql = StringUtils.getReplacedString(sql, "<GET_MODEL_DETAILS>", "GET_MODEL_DETAILS_KM");
            sql = StringUtils.getReplacedString(sql, "<SUBNAME_PARAM>", ",:attribute_subname");
          } else {
            sql = StringUtils.getReplacedString(sql, "<GET_MODEL_DETAILS>", "GET_MODEL_DETAILS_OC");
            sql = StringUtils.getReplacedString(sql, "<SUBNAME_PARAM>", "");
          }
          
          // The cast is needed for the setXxxAtName calls. Named binds let :model_name,
          // :cluster_id and :attribute, which each appear three times in the SQL, be set once
          // each.
          helper.opstmt = (OraclePreparedStatement)connection.prepareStatement(sql);
          helper.opstmt.setStringAtName("model_name", Model.getCombinedUserNameModelName(userName, modelName, false));
          // Binding cluster_id and attribute to NULL means no single cluster or attribute is
          // passed to the detail calls, so the rows cover the whole model.
          helper.opstmt.setNullAtName("cluster_id", java.sql.Types.INTEGER);
          helper.opstmt.setNullAtName("attribute", java.sql.Types.VARCHAR);
          
          if(type == AlgorithmType.KMEANS) {
            helper.opstmt.setNullAtName("attribute_subname", java.sql.Types.VARCHAR);
          }
          
          // The boolean becomes the integer 1 or 0 that the last detail call expects as its
          // histogram argument.
          helper.opstmt.setIntAtName("histogram", (withHistogram) ? 1 : 0);
          helper.opstmt.setIntAtName("rules", ruleResultType.getValue());
          // ROW_NUMBER breaks ties in confidence arbitrarily, so with topN = 3 each cluster gets
          // at most 3 centroid entries even if several share the third-highest confidence. With
          // topN <= 0 no row survives the filter, and the result is empty.
          helper.opstmt.setIntAtName("topN", topN);
  
          helper.opstmt.execute();
        
          // One ORAData reference is reused for every object column. Each value is cast straight
          // to its generated type right after it is read.
          oracle.sql.ORAData oradata = null;
          helper.rs = helper.opstmt.getResultSet();
          while (helper.rs.next()) {
            // getInt returns 0 for SQL NULL. A null PARENT, for example, comes out as 0 rather
            // than null.
            Integer id = new Integer(helper.rs.getInt(ODM_DM_CLUSTERS.ID));
            String clusterId = helper.rs.getString(ODM_DM_CLUSTERS.CLUSTER_ID);  
            Integer recordCount = new Integer(helper.rs.getInt(ODM_DM_CLUSTERS.RECORD_COUNT));
            Integer parent = new Integer(helper.rs.getInt(ODM_DM_CLUSTERS.PARENT));
            Integer treeLevel = new Integer(helper.rs.getInt(ODM_DM_CLUSTERS.TREE_LEVEL));
            Double dispersion = new Double(helper.rs.getDouble(ODM_DM_CLUSTERS.DISPERSION));
  
            oradata =
                  ((OracleResultSet)helper.rs).getORAData(ODM_DM_CLUSTERS.SPLIT_PREDICATE, DmPredicates.getORADataFactory());
            DmPredicates splitPredicate = (DmPredicates)oradata;
  
            oradata =
                  ((OracleResultSet)helper.rs).getORAData(ODM_DM_CLUSTERS.CHILD, DmChildren.getORADataFactory());
            DmChildren children = (DmChildren)oradata;
  
            oradata =
                  ((OracleResultSet)helper.rs).getORAData(ODM_DM_CLUSTERS.CENTROID, DmCentroids.getORADataFactory());
            DmCentroids centroids = (DmCentroids)oradata;
  
            oradata =
                  ((OracleResultSet)helper.rs).getORAData(ODM_DM_CLUSTERS.HISTOGRAM, DmHistograms.getORADataFactory());
            DmHistograms histograms = (DmHistograms)oradata;
  
            oradata =
                  ((OracleResultSet)helper.rs).getORAData(ODM_DM_CLUSTERS.RULE, DmRule.getORADataFactory());
            DmRule rules = (DmRule)oradata;        
  
            // The split predicate, children, centroids, histograms and rule objects go into the
            // row as read. The centroids hold only the top-N entries built by the query, not the
            // full centroid.
            ClusteringDetailRow cdr = new ClusteringDetailRow(id, clusterId, recordCount, parent, treeLevel, dispersion,
                                                              splitPredicate, children, centroids, histograms, rules);
            clusterDetails.add(cdr);
          }
        } catch (Exception ex) {
          // The exception is rethrown unchanged; the finally block still closes the statement and
          // result set.
          throw ex;
        } finally {
          helper.close();
        }
        return clusterDetails;
      }
      
    ///------------- Populate Cluster Models-------------///    
 
    public Vector<ClusterDetailsModelRow> getModelAttributeDetailsKM(Connection connection,
                                                                     String userName,
                                                                     String modelName,
                                                                     ClusteringFilterSetting filterSetting) throws Exception {
      return getModelAttributeDetails(connection, userName, modelName, filterSetting, AlgorithmType.KMEANS);
    }
     
    public Vector<ClusterDetailsModelRow> getModelAttributeDetailsOC(Connection connection,
                                                                     String userName,
                                                                     String modelName,
                                                                     ClusteringFilterSetting filterSetting) throws Exception {
      return getModelAttributeDetails(connection, userName, modelName, filterSetting, AlgorithmType.OCLUSTER);
    }
    
    /**
     * Template with six placeholders. GET_MODEL_DETAILS1 supplies rule antecedents with support
     * and confidence, and GET_MODEL_DETAILS2 supplies every centroid attribute; the two are
     * outer-joined so centroid attributes with no rule keep NULL confidence. ORDER_BY1 sorts that
     * join, FETCH_SIZE and WHERE_CONFIDENCE trim it, and GET_MODEL_DETAILS3 supplies centroids
     * with the histogram bins of each attribute. Attributes missing from the rules get 0 support
     * and confidence through nvl in the final SELECT.
     */
    private static String CLUSTER_DETAILS_QUERY  = 
      "WITH dup_attributes AS\n"+
      "  (SELECT a.id            ,\n"+ 
      "    a.cluster_id          ,\n"+ 
      "    a.rule.rule_id        ,\n"+ 
      "    r.attribute_name      ,\n"+ 
      "    r.attribute_subname   ,\n"+ 
      "    r.attribute_support   ,\n"+ 
      "    r.attribute_confidence,\n"+ 
      "    NVL2(r.attribute_subname, r.attribute_name\n"+
      "    || '.'\n"+
      "    || r.attribute_subname, r.attribute_name) attribute_name_subname\n"+ 
      "     FROM TABLE(DBMS_DATA_MINING.<GET_MODEL_DETAILS1>)a,\n"+ 
      "    TABLE(a.rule.antecedent) r\n"+ 
      "  ),\n"+ 
      "  rule_attributes AS\n"+
      "  ( SELECT DISTINCT * FROM dup_attributes d\n"+ 
      "  ),\n"+ 
      "  all_attributes AS\n"+ 
      "  (SELECT b.attribute_name,\n"+ 
      "    b.attribute_Subname   ,\n"+ 
      "    NVL2(b.attribute_subname, b.attribute_name\n"+
      "    || '.'\n"+
      "    || b.attribute_subname, b.attribute_name) attribute_name_subname\n"+ 
      "     FROM TABLE(DBMS_DATA_MINING.<GET_MODEL_DETAILS2>)a,\n"+
      "     TABLE(a.centroid) b),\n"+ 
      "  join_attributes AS\n"+ 
      "    (SELECT a.attribute_name,\n"+ 
      "      a.attribute_subname   ,\n"+ 
      "      a.attribute_name_subname ,\n"+ 
      "      b.attribute_support   ,\n"+ 
      "      b.attribute_confidence\n"+ 
      "       FROM all_attributes a,\n"+ 
      "      rule_attributes b\n"+ 
      "      WHERE a.attribute_name_subname = b.attribute_name_subname(+)\n"+
      "      <ORDER_BY1>\n"+
      "    ),\n"+
      "    filtered_attributes AS\n"+ 
      "    (SELECT * FROM join_attributes WHERE rownum <= <FETCH_SIZE>\n"+
      "      <WHERE_CONFIDENCE> \n"+
      "    ),\n"+ 
      "    centroids AS\n"+ 
      "    (SELECT b.attribute_name,\n"+ 
      "      b.attribute_subname   ,\n"+ 
      "      NVL2(b.attribute_subname, b.attribute_name\n"+
      "        || '.'\n"+
      "        || b.attribute_subname, b.attribute_name) attribute_name_subname,  \n"+
      "      b.mean                ,\n"+ 
      "      b.mode_value          ,\n"+ 
      "      b.variance            ,\n"+ 
      "      CAST(MULTISET\n"+ 
      "      (SELECT e.*\n"+ 
      "         FROM TABLE(a.histogram)e\n"+ 
      "        WHERE NVL2(e.attribute_subname, e.attribute_name\n"+
      "        || '.'\n"+
      "        || e.attribute_subname, e.attribute_name) = NVL2(b.attribute_subname, b.attribute_name\n"+
      "        || '.'\n"+
      "        || b.attribute_subname, b.attribute_name)\n"+
      "      ) AS DM_HISTOGRAMS) AS histogram\n"+
      "       FROM TABLE(DBMS_DATA_MINING.<GET_MODEL_DETAILS3>)a,\n"+
      "      TABLE(a.centroid) b\n"+ 
      "    )\n"+
      "   SELECT a.attribute_name                 ,\n"+
      "    a.attribute_subname                    ,\n"+
      "    a.attribute_name_subname AS attribute_name_subname, \n"+
      "    nvl(a.attribute_support,0) attribute_support, \n"+
      "    nvl(a.attribute_confidence,0)  attribute_confidence, \n"+
      "    b.attribute_name    AS centroid_name   ,\n"+
      "    b.attribute_subname AS centroid_subname, \n"+
      "    b.attribute_name_subname AS centroid_name_subname, \n"+
      "    b.mean                                 ,\n"+
      "    b.mode_value                           ,\n"+
      "    b.variance                             ,\n"+
      "    b.histogram\n"+
      "     FROM filtered_attributes a,\n"+
      "    centroids b\n"+
      "    WHERE a.attribute_name_subname = b.attribute_name_subname \n"+
      "    <ORDER_BY2>\n";
    
    /**
     * Each call string holds two ? markers, the model name then the cluster id. The three calls
     * therefore consume bind positions in pairs, in the order they appear in the SQL.
     */
    private static String KM_DBMS_API_1 = "GET_MODEL_DETAILS_KM(?,?,NULL,0,0,2,NULL)";
    private static String OC_DBMS_API_1 = "GET_MODEL_DETAILS_OC(?,?,NULL,0,0,2)";
    
    private static String KM_DBMS_API_2 = "GET_MODEL_DETAILS_KM(?,?,NULL,1,0,0,NULL)";
    private static String OC_DBMS_API_2 = "GET_MODEL_DETAILS_OC(?,?,NULL,1,0,0)";
    
    private static String KM_DBMS_API_3 = "GET_MODEL_DETAILS_KM(?,?,NULL,1,1,0,NULL)";
    private static String OC_DBMS_API_3 = "GET_MODEL_DETAILS_OC(?,?,NULL,1,1,0)";
          
    /**
     * Spliced after "rownum <= N", so the rownum limit and the confidence range sit in the same
     * WHERE clause of filtered_attributes. Its two ? markers fall between the second and third
     * detail calls.
     */
    private static String CONFIDENCE_DBMS_API_RANGE = "AND attribute_confidence >= ?  AND attribute_confidence <= ?";
  
    /**
     * This method is used to buildUp Histogram Mviewer for the given Clustering Model
     * @param connection
     * @param userName
     * @param modelName
     * @param filterSetting   
     * @return Vector containing ClusterDetailsModelRow elements
     * @throws Exception
     */
    public Vector<ClusterDetailsModelRow> getModelAttributeDetails (Connection connection,
                                                              String userName,
                                                              String modelName,
                                                              ClusteringFilterSetting filterSetting,
                                                              AlgorithmType type) throws Exception {
      // The cluster id must be a non-null value of at least 1. Unlike getClusterAllDetailsTopN,
      // this method reads exactly one cluster.
      assert (filterSetting != null) : "Condition can not be null.";
      assert (filterSetting.getClusterId() != null) : "Cluster id can not be null. Will cause join problems.";
      assert (filterSetting.getClusterId().intValue() >= 1) : "Cluster id can not be zero or less than one. Will cause join problems.";          
      assert (modelName != null) : "Model name can not be null";
      assert (userName != null) : "User name can not be null";
      assert (connection != null) : "Connection can not be null";
      
      String sql = CLUSTER_DETAILS_QUERY;
      final SQLHelper helper = new SQLHelper();
      Vector<ClusterDetailsModelRow> rows = new Vector<ClusterDetailsModelRow>();
      
      StringBuffer sbfr = new StringBuffer();    
      oracle.sql.ORAData oradata = null;
      // Confidence settings arrive as percentages and are scaled to the 0..1 range stored in
      // attribute_confidence; for example, 20 and 80 become 0.2 and 0.8.
      Double min = filterSetting.getMinConfidence()/100d;
      Double max = filterSetting.getMaxConfidence()/100d;
     
      try{
        if(type == AlgorithmType.KMEANS) {
          sql = StringUtils.getReplacedString(sql, "<GET_MODEL_DETAILS1>", KM_DBMS_API_1);
          sql = StringUtils.getReplacedString(sql, "<GET_MODEL_DETAILS2>", KM_DBMS_API_2);
          sql = StringUtils.getReplacedString(sql, "<GET_MODEL_DETAILS3>", KM_DBMS_API_3);
        } else {
          sql = StringUtils.getReplacedString(sql, "<GET_MODEL_DETAILS1>", OC_DBMS_API_1);
          sql = StringUtils.getReplacedString(sql, "<GET_MODEL_DETAILS2>", OC_DBMS_API_2);
          sql = StringUtils.getReplacedString(sql, "<GET_MODEL_DETAILS3>", OC_DBMS_API_3); 
        }
        
        // The fetch size is pasted in as literal text, not bound. Because join_attributes is
        // already ordered, "rownum <= N" keeps its first N rows in that order.
        sql = StringUtils.getReplacedString(sql, "<FETCH_SIZE>", filterSetting.getFetchSize() + "");
        
        //Generate the "order by" clause from the sort specification of the filter setting
  
       Vector<SortSpec> sortSpecs = filterSetting.getSortSpecification();  
       // Specs with isUseIt false are skipped. Ascending columns get "ASC", and descending ones
       // get "DESC NULLS LAST", so attributes with null confidence sort after those with values.
       if(sortSpecs != null && sortSpecs.size() > 0 ){
              sbfr.append("order by ");         
             Iterator<SortSpec> iter = sortSpecs.iterator();
            while(iter.hasNext()){
               SortSpec spex = iter.next();
               //If the 'use it' check is on, include that attribute
               if(spex.isUseIt()){
                 sbfr.append(spex.getAttributeName() + " ");
                 if(spex.isAscending()) sbfr.append("ASC ");
                 else sbfr.append("DESC NULLS LAST ");
                 if(iter.hasNext()) sbfr.append(",");
               }
            }
          //Get rid of a trailing comma if the last field checked as "Use It" isn't the last field in the list
          if(sbfr.substring(sbfr.length() - 1, sbfr.length()).equalsIgnoreCase(",")) sbfr.setLength(sbfr.length() - 1);
          // Example: with specs A (used) and B (not used), the buffer ends as "order by A ASC ,";
          // the trailing comma is dropped, giving "order by A ASC ". If no spec is used, only
          // "order by" remains and the buffer is emptied so no clause is emitted.
          if(sbfr.toString().trim().equalsIgnoreCase("order by")) sbfr.setLength(0);
       }
       
       
       // The same clause goes into the inner join and the final SELECT. The named columns must
       // therefore exist under the same names in both places.
       sql = StringUtils.getReplacedString(sql,"<ORDER_BY1>",sbfr.toString());
       sql = StringUtils.getReplacedString(sql,"<ORDER_BY2>",sbfr.toString());
        
       //Insert or remove a WHERE clause confidence filter
       String whereClause = ""; 
       // When the filter is off, the placeholder becomes empty and the confidence binds below are
       // skipped. This keeps the ? count and the bind positions in step.
       if(filterSetting.isUseFilterSpecification()){
         sql = StringUtils.getReplacedString(sql,"<WHERE_CONFIDENCE>",CONFIDENCE_DBMS_API_RANGE);
       }
        else sql = StringUtils.getReplacedString(sql,"<WHERE_CONFIDENCE>",whereClause);
        
        //Prepare the SQL statement & bind variables
        helper.pstmt = connection.prepareStatement(sql);
       
        // The bind positions follow the ? order in the SQL. Positions 1-2 and 3-4 are the first
        // two detail calls, 5-6 are min and max if the filter is on, and the last pair is the
        // third detail call. For example, with the filter on, the cluster id of the third call
        // lands at position 8.
        int counter = 1;
        helper.pstmt.setString(counter++, Model.getCombinedUserNameModelName(userName, modelName, false));
        helper.pstmt.setInt(counter++, filterSetting.getClusterId().intValue());
        
        helper.pstmt.setString(counter++, Model.getCombinedUserNameModelName(userName, modelName, false));
        helper.pstmt.setInt(counter++, filterSetting.getClusterId().intValue());
        
        if(filterSetting.isUseFilterSpecification()){
          helper.pstmt.setDouble(counter++, min);
          helper.pstmt.setDouble(counter++, max);
        }
        
        helper.pstmt.setString(counter++, Model.getCombinedUserNameModelName(userName, modelName, false));
        helper.pstmt.setInt(counter, filterSetting.getClusterId().intValue());
        
        helper.pstmt.execute();
        
        helper.rs = helper.pstmt.getResultSet();
        while (helper.rs.next()){
          String attrName = helper.rs.getString(ODM_DM_CLUSTER_ATTRIBUTES.ATTRIBUTE_NAME);
          String attrSubname = helper.rs.getString(ODM_DM_CLUSTER_ATTRIBUTES.ATTRIBUTE_SUBNAME); 
      
          // These two columns are wrapped in nvl in the SQL, so they are 0 for attributes that
          // appear in no rule.
          Double support = new Double(helper.rs.getDouble(ODM_DM_CLUSTER_ATTRIBUTES.ATTRIBUTE_SUPPORT));
          Double confidence = new Double(helper.rs.getDouble(ODM_DM_CLUSTER_ATTRIBUTES.ATTRIBUTE_CONFIDENCE));
            
          // getDouble returns 0 for NULL. A categorical attribute with no mean therefore gets a
          // mean of 0.0 alongside its mode value.
          Double mean = new Double(helper.rs.getDouble(ODM_DM_CLUSTER_ATTRIBUTES.MEAN));
          Double variance = new Double(helper.rs.getDouble(ODM_DM_CLUSTER_ATTRIBUTES.VARIANCE));
          String modeValue = helper.rs.getString(ODM_DM_CLUSTER_ATTRIBUTES.MODE_VALUE);
      
          // This histogram holds only the bins for this attribute, because the query filters the
          // cluster's bins by full name through CAST(MULTISET ...).
          oradata = ((OracleResultSet)helper.rs).getORAData(ODM_DM_CLUSTER_ATTRIBUTES.HISTOGRAM, DmHistograms.getORADataFactory());
          DmHistograms h = (DmHistograms)oradata;
          
          ClusterDetailsModelRow row = new ClusterDetailsModelRow(attrName,
                                                             attrSubname,
                                                             h,
                                                             confidence,support, 
                                                             mean, modeValue, variance);
          rows.add(row); 
        }
      } catch (Exception ex) {  
        // The exception is printed and then rethrown.
        ex.printStackTrace();
        throw ex;
      } catch (OutOfMemoryError exc){
        exc.printStackTrace();
        throw exc;
      } finally {
        helper.close();
      }
      return rows;
    }

    /**
     * This is used to get the Total Number of attributes for the given cluster in the Clustering Model. 
     * This number is different than number of rows in the Model details view
     * @param connection
     * @param userName
     * @param nodeId
     * @return
     * @throws Exception
     */              
    public Integer getTotalNumberOfModelAttributesKM(Connection connection, String userName, String modelName,
                                                   Integer nodeId) throws Exception {
        // nodeId is unboxed into the private method's int parameter. A null nodeId therefore
        // throws NullPointerException before any query runs.
        return getTotalNumberOfModelAttributes(connection, userName, modelName, nodeId, AlgorithmType.KMEANS);
    }
    
    public Integer getTotalNumberOfModelAttributesOC(Connection connection, String userName, String modelName,
                                                   Integer nodeId) throws Exception {
        return getTotalNumberOfModelAttributes(connection, userName, modelName, nodeId, AlgorithmType.OCLUSTER);
    }
    private Integer getTotalNumberOfModelAttributes(Connection connection, String userName, String modelName,
                                                   int nodeId, AlgorithmType type) throws Exception {
        assert (modelName != null) : "Model name can not be null";
        assert (userName != null) : "User name can not be null";
        assert (connection != null) : "Connection can not be null";
        // The query counts entries in the centroid of this one cluster, which can differ from the
        // number of rows the details view shows after its rownum and confidence filters.
        assert (nodeId >= 1) : "Cluster id can not be zero or less than one. Will cause join problems.";          
        
        //Counts only the attributes that are in the centroid of the cluster
         String sql = "with all_attributes AS\n"+
          "  (SELECT b.attribute_name,\n"+
          "    b.attribute_Subname   ,\n"+
          "    NVL2(b.attribute_subname, b.attribute_name\n"+
          "    || '.'\n"+
          "    || b.attribute_subname, b.attribute_name) attribute_name_subname\n"+
          "     FROM TABLE(DBMS_DATA_MINING.<GET_MODEL_DETAILS>)a,\n"+
          "     TABLE(a.centroid) b)\n"+
          " select count(*)TOTAL_ATTRIBUTE_COUNT  from all_attributes\n";
        
        final SQLHelper helper = new SQLHelper();
        Integer itotalAttributes = null;
        try {
          // KM_DBMS_API_2 and OC_DBMS_API_2 are reused here, so the same two bind positions apply:
          // model name, then cluster id.
          if(type == AlgorithmType.KMEANS) {
            sql = StringUtils.getReplacedString(sql,"<GET_MODEL_DETAILS>",KM_DBMS_API_2);
          } else {
            sql = StringUtils.getReplacedString(sql,"<GET_MODEL_DETAILS>",OC_DBMS_API_2);
          }
          helper.pstmt = connection.prepareStatement(sql);
          int counter = 1;
          helper.pstmt.setString(counter++, Model.getCombinedUserNameModelName(userName, modelName, false));
          helper.pstmt.setInt(counter++, nodeId);
          
          helper.pstmt.execute();    
          helper.rs = helper.pstmt.getResultSet();
          
          // count(*) without GROUP BY returns exactly one row. The result is therefore the
          // centroid size, and 0 for an unknown or empty cluster; it stays null only if no row
          // comes back.
          if (helper.rs.next()){
            itotalAttributes = new Integer(helper.rs.getInt("TOTAL_ATTRIBUTE_COUNT"));
          }      
        } catch (Exception ex) {
          throw ex;
        } finally {
          helper.close();
        }
      return itotalAttributes;
    }          

    private HashMap<Integer, Integer> getTotalNumberOfModelAttributesPerCluster(Connection connection, String userName, String modelName,
                                                                                AlgorithmType type) throws Exception {
            assert (modelName != null) : "Model name can not be null";
            assert (userName != null) : "User name can not be null";
            assert (connection != null) : "Connection can not be null";
          
            // Grouping by id gives one count per cluster. Because the join with TABLE(a.centroid)
            // is an inner join, a cluster with an empty centroid does not appear in the map at
            // all.
            String sql = " with all_attributes AS\n" +
                "  (SELECT a.id ID \n" +
                "     FROM TABLE(DBMS_DATA_MINING.<GET_MODEL_DETAILS>)a,\n" +
                "     TABLE(a.centroid) b)\n"+
                " select id, count(*)TOTAL_ATTRIBUTE_COUNT  from all_attributes\n"+
                " group by id\n" +
                " order by id";
            
            HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
                        
            final SQLHelper helper = new SQLHelper();
            Integer itotalAttributes = null;

            Integer nodeId = null;
            try {
              if(type == AlgorithmType.KMEANS) {
                // The cluster id is hard-coded to NULL here rather than bound, so the only
                // parameter is the model name and the counts cover every cluster.
                sql = StringUtils.getReplacedString(sql,"<GET_MODEL_DETAILS>","GET_MODEL_DETAILS_KM(?,NULL,NULL,1,0,0,NULL)");
              } else {
                sql = StringUtils.getReplacedString(sql,"<GET_MODEL_DETAILS>","GET_MODEL_DETAILS_OC(?,NULL,NULL,1,0,0)");
              }
                helper.pstmt = connection.prepareStatement(sql);
                int counter = 1;
                helper.pstmt.setString(counter++, Model.getCombinedUserNameModelName(userName, modelName, false));
             

                helper.pstmt.execute();    
                helper.rs = helper.pstmt.getResultSet();

                // Ids are unique after GROUP BY, so each put adds a new key. The map's key is the
                // numeric node id, not the cluster_id string.
                while (helper.rs.next()){
                    nodeId = new Integer(helper.rs.getInt(ODM_DM_CLUSTERS.ID));
                    itotalAttributes = new Integer(helper.rs.getInt("TOTAL_ATTRIBUTE_COUNT"));

                    hashMap.put(nodeId, itotalAttributes);
                }      
            } catch (Exception ex) {
                throw ex;
            } finally {
                helper.close();
            }
            return hashMap;
    }          
    
    public HashMap<Integer, Integer> getTotalNumberOfModelAttributesPerClusterKM(Connection connection, String userName, String modelName) throws Exception {

        return getTotalNumberOfModelAttributesPerCluster(connection, userName, modelName, AlgorithmType.KMEANS);              
    }          
 
    /**
     * Returns the richer per-cluster summary keyed by cluster name, with parent and child ids,
     * rather than a bare count.
     */
    public Map<String, ClusteringDetailRowShort> getTotalNumberOfModelAttributesPerClusterKM2(Connection connection, String userName, String modelName) throws Exception {

        return getTotalNumberOfModelAttributesPerCluster2(connection, userName, modelName, AlgorithmType.KMEANS);              
    }          
 
    public Map<String, ClusteringDetailRowShort> getTotalNumberOfModelAttributesPerClusterOC2(Connection connection, String userName, String modelName) throws Exception {
        return getTotalNumberOfModelAttributesPerCluster2(connection, userName, modelName, AlgorithmType.OCLUSTER);              
    }          
 
    public HashMap<Integer, Integer> getTotalNumberOfModelAttributesPerClusterOC(Connection connection, String userName, String modelName) throws Exception {
        return getTotalNumberOfModelAttributesPerCluster(connection, userName, modelName, AlgorithmType.OCLUSTER);              
    }          
 
    ///-------------------- Compare two clusters -------------///
    
    /** Compare two clusters by retreiving SymmetricalKullbackLeiblerDivergence (sum of KL(i,j) and KL(j,i) divided by 2) 
     * for every attribute in the Centroid and Histogram data of each cluster. Using SymmetricalKullbackLeiblerDivergence
     * allows to compensate for the "zero-frequency" problem.
     * 
     * The centroids, divergence and rank are stored into the matching rows.
     * 
     * @param connection Oracle JDBC Connection to use
     * @param userName Oracle Database user name (required to get string that uniquely identifies the target model)
     * @param modelName - Name of the model with the two cluster nodes
     * @param clusterId1 - Unique ID of the first cluster
     * @param clusterId2 - Unique ID of the second cluster    
     */
    public void getCompareClusterDetailsKM (Connection connection, String userName, String modelName,
                                                                      int clusterId1, int clusterId2, Integer rowLimit,
                                                                      Vector<CompareClustersModelRow> rows ) throws Exception {
        getCompareClusterDetails(connection, userName, modelName, clusterId1, clusterId2, rowLimit, rows, AlgorithmType.KMEANS);
    }
  
  
    public void getCompareClusterDetailsOC (Connection connection, String userName, String modelName,
                                                                      int clusterId1, int clusterId2, Integer rowLimit,
                                                                      Vector<CompareClustersModelRow> rows ) throws Exception {
        getCompareClusterDetails(connection, userName, modelName, clusterId1, clusterId2, rowLimit, rows, AlgorithmType.OCLUSTER);
    }
  
    /**
     * The SQL computes, for each attribute, the histogram divergence between two clusters plus a
     * centroid string for each. The 1st/2nd ? are model name and first cluster, the 3rd/4th the
     * same for the second cluster. Bin probabilities are count/record_count; hist_av averages the
     * two distributions per bin. The kld step sums p*ln(p/avg) for each cluster and halves the
     * total. Example: p1 = (1, 0), p2 = (0, 1), avg = (0.5, 0.5), each side gives ln 2 ≈ 0.693, so
     * sym_kld ≈ 0.693; identical histograms give 0. rank() gives ties the same rank: scores 0.9,
     * 0.9, 0.5 rank 1, 1, 3.
     */
    private static String _compare_sql = 
    "select aname, subname, \n"
 + "  CASE WHEN mean_val1 IS NULL THEN mode_val1 ELSE TO_CHAR(mean_val1) END centroid1,\n"
 + "  CASE WHEN mean_val2 IS NULL THEN mode_val2 ELSE TO_CHAR(mean_val2) END centroid2,\n"
 + "  rnk,\n"
 + "  sym_kld\n"
+ "FROM (WITH\n"
+ "node1 AS (\n"
+ "  SELECT t.record_count rec_cnt, histogram, centroid\n"
+ "  FROM TABLE(DBMS_DATA_MINING.<GET_MODEL_DETAILS>(?,?,NULL,1,1)) t),\n"
+ "node2 AS (\n"
+ "  SELECT t. record_count rec_cnt, histogram, centroid\n"
+ "  FROM TABLE(DBMS_DATA_MINING.<GET_MODEL_DETAILS>(?,?,NULL,1,1)) t),\n" 
+ "cent1 AS (\n"
+ "  SELECT c.attribute_name aname, \n"
+ "         c.attribute_subname subname,\n"
+ "         c.mean mean_val,\n"
+ "         c.mode_value mode_val\n"
+ "  FROM node1 t, TABLE(centroid) c),\n"
+ "cent2 AS (\n"
+ "  SELECT c.attribute_name aname, \n"
+ "         c.attribute_subname subname,\n"
+ "         c.mean mean_val,\n"
+ "         c.mode_value mode_val\n"
+ "  FROM node2 t, TABLE(centroid) c), \n"
+ "cent AS (\n"
+ "  SELECT nvl(c1.aname, c2.aname) aname,\n"
+ "         nvl(c1.subname, c2.subname) subname,\n"
+ "         nvl(c1.mean_val, 0)  mean_val1, \n"
+ "         c1.mode_val mode_val1,\n"
+ "         nvl(c2.mean_val, 0) mean_val2, \n"
+ "         c2.mode_val mode_val2\n"
+ "  FROM cent1 c1 full outer join cent2 c2\n"
+ "    ON c1.aname = c2.aname AND \n"
+ "       nvl(c1.subname, c1.aname) = nvl(c2.subname, c2.aname)),\n"
+ "hist1 AS (\n"
+ "  SELECT h.attribute_name aname,\n"
+ "         h.attribute_subname subname,\n"
+ "         h.bin_id bin_id,\n"
+ "         h.count/t.rec_cnt prob\n"
+ "  FROM node1 t, TABLE(t.histogram) h),\n"
+ "hist2 AS (\n"
+ "  SELECT h.attribute_name aname,\n"
+ "       h.attribute_subname subname,\n"
+ "       h.bin_id bin_id,\n"
+ "       h.count/rec_cnt prob\n"
+ "  FROM node2 t, TABLE(t.histogram) h),\n"
+ "hist_av AS(\n"
+ "  SELECT nvl(h1.aname, h2.aname) aname,\n"
+ "          nvl(h1.subname, h2.subname) subname, \n"
+ "          nvl(h1.bin_id, h2.bin_id) bin_id,\n"
+ "          (nvl(h1.prob,0) + nvl(h2.prob,0))/2 prob \n"
+ "  FROM hist1 h1 full outer join hist2 h2 \n"
+ "      ON h1.aname = h2.aname AND\n"
+ "         nvl(h1.subname,h1.aname)=nvl(h2.subname, h2.aname) AND \n"
+ "         h1.bin_id = h2.bin_id),\n"
+ "kld AS (\n"
+ "  SELECT aname, subname, sum(kld)/2 sym_kld FROM \n"
+ "  (SELECT h2.aname aname, h2.subname subname, \n"
+ "         sum(h1.prob*ln(h1.prob/h2.prob)) kld\n"
+ "  FROM hist1 h1, hist_av h2\n"
+ "  WHERE h1.prob > 0 \n"
+ "  AND h1.aname = h2.aname \n"
+ "  AND nvl(h1.subname, h1.aname)=nvl(h2.subname, h2.aname) \n"
+ "  AND h1.bin_id=h2.bin_id \n"
+ "  GROUP BY h2.aname, h2.subname\n"
+ "  UNION all\n"
+ "  SELECT h2.aname aname, h2.subname subname, \n"
+ "         sum(h1.prob*ln(h1.prob/h2.prob)) kld\n"
+ "  FROM hist2 h1, hist_av h2\n"
+ "  WHERE h1.prob > 0 \n"
+ "  AND h1.aname = h2.aname \n"
+ "  AND nvl(h1.subname, h1.aname)=nvl(h2.subname, h2.aname) \n"
+ "  AND h1.bin_id=h2.bin_id \n"
+ "  GROUP BY h2.aname, h2.subname)\n"
+ "  GROUP BY aname, subname)\n"
+ "SELECT k.aname, k.subname, \n"
+ "  CASE WHEN c.mode_val1 IS NULL THEN c.mean_val1 ELSE NULL END mean_val1,\n"
+ "  c.mode_val1, \n"
+ "  CASE WHEN c.mode_val2 IS NULL THEN c.mean_val2 ELSE NULL END mean_val2,    \n"
+ "  c.mode_val2, \n"
+ "  rank() over (order by sym_kld desc) rnk, sym_kld \n"
+ "FROM kld k, cent c\n"
+ "WHERE k.aname=c.aname \n"
+ "    AND nvl(k.subname, k.aname)=nvl(c.subname, c.aname) \n"
+ " ORDER BY rnk)";
  
  /**
   * The method creates no rows. It only updates rows already in rows, setting centroid, divergence
   * and rank; result rows whose attribute has no matching entry are dropped.
   */
  private void getCompareClusterDetails(Connection connection, String userName, String modelName,
                                                              int clusterId1, int clusterId2, Integer rowLimit,
                                                              Vector<CompareClustersModelRow> rows,
                                                              AlgorithmType type) throws Exception {
    assert (modelName != null) : "Model name can not be null";
    assert (userName != null) : "User name can not be null";
    assert (connection != null) : "Connection can not be null";
    
    final SQLHelper helper = new SQLHelper();
    String sql = _compare_sql;
  
    if(type == AlgorithmType.KMEANS) {
      sql = StringUtils.getReplacedString(sql, "<GET_MODEL_DETAILS>", "GET_MODEL_DETAILS_KM");
    } else {
      sql = StringUtils.getReplacedString(sql, "<GET_MODEL_DETAILS>", "GET_MODEL_DETAILS_OC");
    }
  
    // The rows are indexed by full name, so each result row is found in constant time. If two rows
    // share a full name, the later one replaces the earlier in the map, and only it is updated.
    Map<String, CompareClustersModelRow> hashMap = new HashMap<String, CompareClustersModelRow>();
    for(CompareClustersModelRow row: rows){
      String fullAttributeName = row.getFullAttributeName();
      hashMap.put(fullAttributeName, row);
    }

    String model_name = Model.getCombinedUserNameModelName(userName, modelName, false);
    
    try {
      // Both clusters come from the same model, so the combined name is bound twice, at positions
      // 1 and 3, each followed by its cluster id.
      helper.pstmt = connection.prepareStatement(sql);
      helper.pstmt.setString(1, model_name);
      helper.pstmt.setInt(2, clusterId1);
      helper.pstmt.setString(3, model_name);
      helper.pstmt.setInt(4, clusterId2);

      helper.pstmt.execute();        
      helper.rs = helper.pstmt.getResultSet();
        
      while(helper.rs.next()){
        String attributeName = helper.rs.getString(ODM_DM_CLUSTER_COMPARE.ATTRIBUTE_NAME);
        String attributeSubname = helper.rs.getString(ODM_DM_CLUSTER_COMPARE.ATTRIBUTE_SUBNAME);
        // A numeric attribute's centroid arrives as the text of its mean and a categorical one as
        // its mode. An attribute missing from one cluster's centroid shows "0" there, because the
        // SQL substitutes 0 for the missing mean.
        String centroid1 = helper.rs.getString(ODM_DM_CLUSTER_COMPARE.CENTROID1);
        String centroid2 = helper.rs.getString(ODM_DM_CLUSTER_COMPARE.CENTROID2);
        int rank = helper.rs.getInt(ODM_DM_CLUSTER_COMPARE.RANK);
        double divergence = helper.rs.getDouble(ODM_DM_CLUSTER_COMPARE.DIVERGENCE);
        // The key is built the same way as the map keys, so a result row with subname "X" for
        // attribute "ITEMS" is looked up as "ITEMS.X".
        String fullAttributeName = getFullAttributeName(attributeName, attributeSubname);
        CompareClustersModelRow compareClustersModelRow = hashMap.get(fullAttributeName);
        
        if(null != compareClustersModelRow){
          compareClustersModelRow.setCentroid1(centroid1);
          compareClustersModelRow.setCentroid2(centroid2);
          compareClustersModelRow.setDivergence(divergence);
          compareClustersModelRow.setRank(rank);
        }
      }
    } finally {
      helper.close();
    }
      
    return;
  }
  
   
  /**
   * Joins the name and subname with a dot when a subname exists, the same key the SQL builds with
   * NVL2. Examples: ("AGE", null) gives "AGE", and ("ITEMS", "X") gives "ITEMS.X".
   */
  private String getFullAttributeName(String attributeName, String attributeSubname) {
    String fullAttributeName;
    if(attributeSubname != null){   //If the attribute has a subname, append the 2 names so they can be compared
      fullAttributeName = attributeName + "." + attributeSubname;
    } else {
      fullAttributeName = attributeName;
    }
    return fullAttributeName;
  }
  
  /**
   * This uses the same divergence calculation as _compare_sql but reads only histograms and
   * returns no centroids. The ranking happens inside the subquery before "rownum <= ?", so the
   * outer filter keeps the highest-divergence attributes in rank order. For example, a limit of 10
   * returns ranks 1 through at most 10.
   */
  private static String _DIVERGENCE_SQL =
    "SELECT ATTRIBUTE_NAME, ATTRIBUTE_SUBNAME, rnk, sym_kld FROM ("                                                    + "\n"
    + "WITH"                                                                                     + "\n"
    + "node1 AS ("                                                                               + "\n"
    + "  SELECT t.record_count rec_cnt, histogram"                                               + "\n"
    + "  FROM TABLE(DBMS_DATA_MINING.<GET_MODEL_DETAILS>) t),"                                                 + "\n"
    + "node2 AS ("                                                                               + "\n"
    + "  SELECT t. record_count rec_cnt, histogram"                                              + "\n"
    + "  FROM TABLE(DBMS_DATA_MINING.<GET_MODEL_DETAILS>) t),"                                                 + "\n"
    + "hist1 AS ("                                                                               + "\n"
    + "  SELECT h.attribute_name aname,"                                                         + "\n"
    + "         h.attribute_subname subname,"                                                    + "\n"
    + "         h.bin_id bin_id,"                                                                + "\n"
    + "         h.count/t.rec_cnt prob"                                                                + "\n"
    + "  FROM node1 t, TABLE(t.histogram) h),"                                                   + "\n"
    + "hist2 AS ("                                                                               + "\n"
    + "  SELECT h.attribute_name aname,"                                                         + "\n"
    + "       h.attribute_subname subname,"                                                      + "\n"
    + "       h.bin_id bin_id,"                                                                  + "\n"
    + "       h.count/rec_cnt prob"                                                                    + "\n"
    + "  FROM node2 t, TABLE(t.histogram) h),"                                                   + "\n"
    + "hist_av AS("                                                                              + "\n"
    + "  SELECT nvl(h1.aname, h2.aname) aname,"                                                  + "\n"
    + "          nvl(h1.subname, h2.subname) subname, "                                          + "\n"
    + "          nvl(h1.bin_id, h2.bin_id) bin_id,"                                              + "\n"
    + "          (nvl(h1.prob,0) + nvl(h2.prob,0))/2 prob "                                      + "\n"
    + "  FROM hist1 h1 full outer join hist2 h2 "                                                + "\n"
    + "      ON h1.aname = h2.aname AND"                                                         + "\n"
    + "         nvl(h1.subname,h1.aname)=nvl(h2.subname, h2.aname) AND "                         + "\n"
    + "         h1.bin_id = h2.bin_id),"                                                         + "\n"
    + "kld AS ("                                                                                + "\n"
    + "  SELECT aname, subname, sum(kld)/2 sym_kld FROM "                                       + "\n"
    + "  (SELECT h2.aname aname, h2.subname subname, "                                           + "\n"
    + "         sum(h1.prob*ln(h1.prob/h2.prob)) kld"                                            + "\n"
    + "  FROM hist1 h1, hist_av h2"                                                              + "\n"
    + "  WHERE h1.prob > 0 "                                                                     + "\n"
    + "  AND h1.aname = h2.aname "                                                               + "\n"
    + "  AND nvl(h1.subname, h1.aname)=nvl(h2.subname, h2.aname) "                               + "\n"
    + "  AND h1.bin_id=h2.bin_id "                                                               + "\n"
    + "  GROUP BY h2.aname, h2.subname"                                                          + "\n"
    + "  UNION all"                                                                              + "\n"
    + "  SELECT h2.aname aname, h2.subname subname, "                                            + "\n"
    + "         sum(h1.prob*ln(h1.prob/h2.prob)) kld"                                            + "\n"
    + "  FROM hist2 h1, hist_av h2"                                                              + "\n"
    + "  WHERE h1.prob > 0 "                                                                     + "\n"
    + "  AND h1.aname = h2.aname "                                                               + "\n"
    + "  AND nvl(h1.subname, h1.aname)=nvl(h2.subname, h2.aname) "                               + "\n"
    + "  AND h1.bin_id=h2.bin_id "                                                               + "\n"
    + "  GROUP BY h2.aname, h2.subname)"                                                         + "\n"
    + "  GROUP BY aname, subname)"                                                               + "\n"
    + "SELECT k.aname ATTRIBUTE_NAME, k.subname ATTRIBUTE_SUBNAME,  rank() OVER (ORDER BY sym_kld DESC) rnk, sym_kld FROM kld k" + "\n"
    + "ORDER BY rnk) where rownum <= ?";                                                                                    

  /**
   * Unlike the other call strings, these are instance fields. Each has two ? markers, model name
   * then cluster id, and both are used twice in _DIVERGENCE_SQL.
   */
  final String KM_API = "GET_MODEL_DETAILS_KM(?,?,NULL, 0, 1, 0)";
  final String OC_API = "GET_MODEL_DETAILS_OC(?,?,NULL, 0, 1, 0)";
                                      
  /** Compare two clusters by retreiving SymmetricalKullbackLeiblerDivergence (sum of KL(i,j) and KL(j,i) divided by 2) 
   * for every attribute in the Histogram data of each cluster. Using SymmetricalKullbackLeiblerDivergence
   * allows to compensate for the "zero-frequency" problem.
   * 
   * @param connection Oracle JDBC Connection to use
   * @param userName Oracle Database user name (required to get string that uniquely identifies the target model)
   * @param modelName - Name of the model with the two cluster nodes
   * @param clusterId1 - Unique ID of the first cluster
   * @param clusterId2 - Unique ID of the second cluster    
   * @return rows with rank and divergence of each attribute, at most rowLimit of them
   */
   private List<CompareClustersModelRow> getDivergence(Connection connection,
                                       String userName,
                                       String modelName, 
                                       Integer clusterId1,
                                       String cluster1Label1,
                                       Integer clusterId2,
                                       String cluster1Label2,
                                       int rowLimit,
                                       AlgorithmType type)throws Exception {
      assert (modelName != null) : "Model name can not be null";
      assert (userName != null) : "User name can not be null";
      assert (connection != null) : "Connection can not be null";
      
      String sql = _DIVERGENCE_SQL;
      final SQLHelper helper = new SQLHelper();
      // The list is backed by a Vector, and rows are added in rank order because the SQL ends with
      // ORDER BY rnk.
      List<CompareClustersModelRow> rows = new Vector<CompareClustersModelRow>();
           
      try {
        if(type == AlgorithmType.KMEANS) {
          sql = StringUtils.getReplacedString(sql, "<GET_MODEL_DETAILS>", KM_API);
        } else {
          sql = StringUtils.getReplacedString(sql, "<GET_MODEL_DETAILS>", OC_API);
        }
        helper.pstmt = connection.prepareStatement(sql);
        String combinedUserNameModelName = Model.getCombinedUserNameModelName(userName, modelName, false);
        helper.pstmt.setString(1, combinedUserNameModelName);
        // A null cluster id is bound as SQL NULL rather than unboxed, so callers may pass null
        // without a NullPointerException.
        if(clusterId1 != null) {
          helper.pstmt.setInt(2, clusterId1);
        } else {
          helper.pstmt.setNull(2, java.sql.Types.INTEGER);
        }
        helper.pstmt.setString(3, combinedUserNameModelName);
        if(clusterId2 != null) {
          helper.pstmt.setInt(4, clusterId2);
        } else {
          helper.pstmt.setNull(4, java.sql.Types.INTEGER);
        }
        // The fifth and last ? is the outer rownum limit. A limit of 0 or less returns no rows.
        helper.pstmt.setInt(5, rowLimit);

        helper.pstmt.execute();        
        helper.rs = helper.pstmt.getResultSet();
        
          while(helper.rs.next()){
          String attrName = helper.rs.getString(ODM_DM_CLUSTER_ATTRIBUTES.ATTRIBUTE_NAME);
          String attrSubname = helper.rs.getString(ODM_DM_CLUSTER_ATTRIBUTES.ATTRIBUTE_SUBNAME);
          int rank = helper.rs.getInt(ODM_DM_CLUSTER_COMPARE.RANK);
          double divergence = helper.rs.getDouble(ODM_DM_CLUSTER_COMPARE.DIVERGENCE);
          
          // Each row carries both cluster ids and labels. Later calls to getCenteroidAndHistogram
          // match the query's CLUSTER_ID against these labels to decide which side a centroid
          // belongs to.
          CompareClustersModelRow compareClustersModelRow = new CompareClustersModelRow(attrName, attrSubname,
                                                                              clusterId1, clusterId2);
          compareClustersModelRow.setCluster1Label1(cluster1Label1);
          compareClustersModelRow.setCluster1Label2(cluster1Label2);
          compareClustersModelRow.setRank(rank);
          compareClustersModelRow.setDivergence(divergence);
          rows.add(compareClustersModelRow);
        }
    } finally {
      helper.close();
    }
    return rows;
  }
  
     /**
      * Cross-joining centroid with child gives one row per child id. The count(*) per group is
      * therefore the centroid size for that single child. A cluster with an empty CHILD collection
      * still produces rows with a null child id, because the CHILD join is an outer join.
      */
     static String ALL_CLUSTERS_ATTRIBUTE_COUNT_QUERY_2= 
              " with all_attributes AS\n" +
           "  (SELECT a.id ID, a.cluster_id CLUSTER_ID, a.parent CLUSTER_PARENT, ch.id CHILD_ID \n" +
           "     FROM TABLE(DBMS_DATA_MINING.<GET_MODEL_DETAILS>)a,\n" +
           "     TABLE(a.centroid) b, TABLE(A.CHILD)(+) ch)\n"+
           " select id, cluster_id, cluster_parent, child_id, count(*) TOTAL_ATTRIBUTE_COUNT from all_attributes\n"+
           " group by id, cluster_id, cluster_parent, child_id\n" +
           " order by id";
      
      /**
       * The map key is the cluster_id string and the value summarises that cluster. The per-child
       * rows of ALL_CLUSTERS_ATTRIBUTE_COUNT_QUERY_2 are folded into one entry per cluster, with
       * its children gathered in a list.
       */
      private Map<String, ClusteringDetailRowShort> getTotalNumberOfModelAttributesPerCluster2 (Connection connection,
                                                      String userName,
                                                      String modelName,
                                                      AlgorithmType type) throws Exception {
            assert (modelName != null) : "Model name can not be null";
            assert (userName != null) : "User name can not be null";
            assert (connection != null) : "Connection can not be null";
            
            String sql = ALL_CLUSTERS_ATTRIBUTE_COUNT_QUERY_2;
            
            Map<String, ClusteringDetailRowShort> hashMap = new HashMap<String, ClusteringDetailRowShort>();
                        
            final SQLHelper helper = new SQLHelper();
            Integer totalAttCount = null;

        Integer clusterID = null;
        String clusterName = null;
        Integer parentID = null;
        Integer childID = null;
        try {
          if(type == AlgorithmType.KMEANS) {
            // The cluster id is hard-coded to NULL, so the only bind is the model name and every
            // cluster of the model is read.
            sql = StringUtils.getReplacedString(sql,"<GET_MODEL_DETAILS>","GET_MODEL_DETAILS_KM(?,NULL,NULL,1,0,0,NULL)");
          } else {
            sql = StringUtils.getReplacedString(sql,"<GET_MODEL_DETAILS>","GET_MODEL_DETAILS_OC(?,NULL,NULL,1,0,0)");
          }
            helper.pstmt = connection.prepareStatement(sql);
            int counter = 1;
            helper.pstmt.setString(counter++, Model.getCombinedUserNameModelName(userName, modelName, false));
          
        
            helper.pstmt.execute();    
            helper.rs = helper.pstmt.getResultSet();

            while (helper.rs.next()){
                clusterID = new Integer(helper.rs.getInt(ODM_DM_CLUSTERS.ID));
              // getInt returns 0 for NULL, so wasNull is checked right after each read. This way a
              // root cluster's parent, or a leaf's missing child, becomes null instead of 0.
              int parentIdInt = helper.rs.getInt("CLUSTER_PARENT");
              parentID = helper.rs.wasNull() ? null : new Integer(parentIdInt);
              int childIdInt = helper.rs.getInt("CHILD_ID");
              childID = helper.rs.wasNull() ? null : new Integer(childIdInt);

                clusterName = helper.rs.getString(ODM_DM_CLUSTERS.CLUSTER_ID);
                totalAttCount = new Integer(helper.rs.getInt("TOTAL_ATTRIBUTE_COUNT"));

                // The first row for a cluster creates its entry with the attribute count from that
                // row. Later rows for the same cluster only add their child id; their counts are
                // equal, since each row counts the same centroid.
                ClusteringDetailRowShort cdrs = hashMap.get(clusterName);
                if(cdrs == null){
                  // A cluster whose only row has a null child id, which is what a leaf produces
                  // through the outer join, gets a null child list rather than an empty one.
                  List<Integer> childList = null;
                  if(childID != null){
                    childList = new ArrayList<Integer>();
                    childList.add(childID);
                  } 
                  hashMap.put(clusterName, new ClusteringDetailRowShort(clusterID, clusterName, totalAttCount, parentID, childList));
                } else {
                  if(childID != null){
                    cdrs.getChildren().add(childID);
                  }
                }
            }      
        } catch (Exception ex) {
          // The exception is printed and not rethrown. The caller then receives whatever entries
          // were built before the failure, possibly an empty map.
          ex.printStackTrace();
        } finally {
          helper.close();
        }
        return hashMap;
      }
      
      
      /**
       * Both clusters' centroid entries are stacked with UNION ALL, so each row carries its
       * cluster_id. Each is returned with its full name, a centroid string (mean as text,
       * otherwise mode) and the whole histogram collection of its node. The <list_of_columns>
       * placeholder must become a comma-separated list of quoted full names.
       */
      private static String _query_kmeans =     
      "WITH \n"
    + "   all_data AS (\n"
    + " SELECT t.cluster_id, c.attribute_name aname, c.attribute_subname subname, c.mean mean_val, c.mode_value mode_val, histogram\n"
    + "  FROM TABLE(DBMS_DATA_MINING.GET_MODEL_DETAILS_KM (:model_name, :cluster_id1, null, 1, 1, 0, NULL)) t, TABLE(t.centroid) c\n"
    + "UNION ALL\n"
    + "  SELECT t.cluster_id, c.attribute_name aname, c.attribute_subname subname, c.mean mean_val, c.mode_value mode_val, histogram\n"
    + "  FROM TABLE(DBMS_DATA_MINING.GET_MODEL_DETAILS_KM (:model_name, :cluster_id2, null, 1, 1, 0, NULL )) t, TABLE(t.centroid) c\n"
    + "),\n"
    + "cent AS (SELECT cluster_id, aname, subname, mean_val, mode_val, histogram  FROM all_data )\n"
    + "  SELECT cluster_id, NVL2(subname, aname || '.' || subname, aname) attribute_name_subname,\n"
    + "     CASE WHEN mean_val IS NULL THEN mode_val ELSE TO_CHAR(mean_val) END centroid,\n"
    + "     histogram from cent \n"
    + "WHERE NVL2(subname, aname || '.' || subname, aname) IN (\n <list_of_columns>)\n";
    
    /**
     * This has the same shape as _query_kmeans, but the OC detail function takes one argument
     * fewer.
     */
    private static String _o_cluster = 
    "WITH \n"
  + "   all_data AS (\n"
  + " SELECT t.cluster_id, c.attribute_name aname, c.attribute_subname subname, c.mean mean_val, c.mode_value mode_val, histogram\n"
  + "  FROM TABLE(DBMS_DATA_MINING.GET_MODEL_DETAILS_OC (:model_name, :cluster_id1, null, 1, 1, 0)) t, TABLE(t.centroid) c\n"
  + "UNION ALL\n"
  + "  SELECT t.cluster_id, c.attribute_name aname, c.attribute_subname subname, c.mean mean_val, c.mode_value mode_val, histogram\n"
  + "  FROM TABLE(DBMS_DATA_MINING.GET_MODEL_DETAILS_OC (:model_name, :cluster_id2, null, 1, 1, 0)) t, TABLE(t.centroid) c\n"
  + "),\n"
  + "cent AS (SELECT cluster_id, aname, subname, mean_val, mode_val, histogram  FROM all_data )\n"
  + "  SELECT cluster_id, NVL2(subname, aname || '.' || subname, aname) attribute_name_subname,\n"
  + "     CASE WHEN mean_val IS NULL THEN mode_val ELSE TO_CHAR(mean_val) END centroid,\n"
  + "     histogram from cent \n"
    + "WHERE NVL2(subname, aname || '.' || subname, aname) IN (\n <list_of_columns>)\n";
    
    
    /**
     * The method creates no rows. It sets centroid and histogram on the given rows, and it relies
     * on each row's cluster labels equalling the CLUSTER_ID text the query returns for clusterId1
     * and clusterId2.
     */
    private void getCenteroidAndHistogram (Connection connection,
                                                               String userName,
                                                               String modelName,
                                                               int clusterId1,                                                    
                                                               int clusterId2,
                                                               List<CompareClustersModelRow> rows,
                                                               AlgorithmType type) throws Exception{
      final SQLHelper helper = new SQLHelper();
      StringBuilder sql;
      if(type == AlgorithmType.KMEANS) {
        sql = new StringBuilder(_query_kmeans);
      } else {
        sql = new StringBuilder(_o_cluster);
      }

      //generate the lists of quoted column names for the IN clause, split into blocks of about 300 names
      List<StringBuffer> cols = new ArrayList<StringBuffer>();
      // A new block is started when the list is empty or count exceeds 300. Trace: the first name
      // opens block 1, and names 1 to 301 go there, ending with count 301; the 302nd opens block
      // 2. So each block holds up to 301 names. With no rows, no block is made and no query runs.
      int count = 0;
      for(CompareClustersModelRow row: rows){
        StringBuffer fullName = new StringBuffer(row.getName());
        String subName = null;
        // For OCLUSTER the subname is ignored, and only the bare attribute name goes into the IN
        // list.
        if(type == AlgorithmType.KMEANS) {
          subName = row.getSubName();
        }
        if(subName != null){
          fullName.append(".");
          fullName.append(subName);
        }
        // Each name is passed through StringUtils.addSingleQuotes before being pasted into the
        // SQL, because the IN list is built as literal text rather than bound.
        StringBuffer column = new StringBuffer(StringUtils.addSingleQuotes(fullName.toString()));

        if(count > 300 || cols.isEmpty()){
          cols.add(new StringBuffer());
          count = 0;
        }
        // Names are appended to the newest block, with commas only between names. This gives lists
        // like 'A','B.X'.
        StringBuffer last = cols.get(cols.size()-1);
        if(last.length() > 0){
          last.append(",");
        }
        last.append(column);
        count++;
      }   
      String model_name = Model.getCombinedUserNameModelName(userName, modelName, false);

      // Each block becomes its own statement. The same helper is reused, and its finally block
      // closes the statement at the end of every iteration before the next block runs.
      for(StringBuffer head: cols){
            
        // The replacement works on a fresh copy of the template each time, so the placeholder is
        // still there for the next block.
        String headStatement = StringUtils.getReplacedString(sql.toString(),"<list_of_columns>",head.toString());
        // The lookup map is rebuilt from all rows for each block. Only rows named in the current
        // block can match its results.
        Map<String, CompareClustersModelRow> hashMap = new HashMap<String, CompareClustersModelRow>();
        for(CompareClustersModelRow row: rows){
          String fullAttributeName = row.getFullAttributeName();
          hashMap.put(fullAttributeName, row);
        }
      
    try {
          helper.opstmt = (OraclePreparedStatement)connection.prepareStatement(headStatement);
      // The named binds cover both detail calls at once: :model_name appears twice, and each
      // cluster id once.
      helper.opstmt.setStringAtName("model_name", model_name);
      helper.opstmt.setIntAtName("cluster_id1", clusterId1);
      helper.opstmt.setIntAtName("cluster_id2", clusterId2);
        
      helper.opstmt.execute();        
          helper.rs = helper.opstmt.getResultSet();
          
      while(helper.rs.next()){
      
        String clusterId = helper.rs.getString("CLUSTER_ID");
        String attributeNameSubname = helper.rs.getString("ATTRIBUTE_NAME_SUBNAME");
        String centroid = helper.rs.getString("centroid");
        oracle.sql.ORAData oradata =
        ((OracleResultSet)helper.rs).getORAData("histogram", DmHistograms.getORADataFactory());
        DmHistograms h = (DmHistograms)oradata;
        // The histogram column holds bins for every attribute of the node. The loop keeps only the
        // bins whose full name equals this row's name and copies each into a new DmHistogramBin.
        DmHistogramBin[] binArray = h.getArray();
        List<DmHistogramBin> attHistogramList = new ArrayList<DmHistogramBin>();
          
        for(int i=0;i<binArray.length;i++){
          String ha =  binArray[i].getAttributeSubname() != null ?
                        binArray[i].getAttributeName() + "." + binArray[i].getAttributeSubname() : 
                        binArray[i].getAttributeName();
          if(attributeNameSubname.equals(ha)){
            attHistogramList.add(new DmHistogramBin(binArray[i].getAttributeName(),
                                                    binArray[i].getAttributeSubname(), 
                                                    binArray[i].getBinId(), 
                                                    binArray[i].getLowerBound(), 
                                                    binArray[i].getUpperBound(), 
                                                    binArray[i].getLabel(), 
                                                    binArray[i].getCount()));
          }
        } 
        // A new DmHistograms wraps just this attribute's bins. If no bin matches, it holds an
        // empty array.
        h = new DmHistograms();
        h.setArray(attHistogramList.toArray(new DmHistogramBin[attHistogramList.size()]));
          
        // The full name returned by SQL is the key. A row whose getFullAttributeName differs from
        // the name in the result is left unchanged.
        CompareClustersModelRow compareClustersModelRow = hashMap.get(attributeNameSubname);
        if(null != compareClustersModelRow){
          // The side is chosen by label, not by id. CLUSTER_ID equal to label 1 fills centroid 1
          // and the first histogram, and equal to label 2 fills the second.
          if(clusterId.equals(compareClustersModelRow.getCluster1Label1())){          
            compareClustersModelRow.setCentroid1(centroid);
      
      compareClustersModelRow.setFirstClusterHistogram(h);
          } else if(clusterId.equals(compareClustersModelRow.getCluster1Label2())){          
        compareClustersModelRow.setCentroid2(centroid); 
        compareClustersModelRow.setSecondClusterHistogram(h);
          } else {
            // Reached when the returned cluster_id matches neither label; it stops only if
            // assertions are enabled, otherwise the row is skipped silently.
            assert (false);
          }
        } 
      }
      
    } finally {
      helper.close();
    }
    }
    }
}
