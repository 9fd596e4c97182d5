package oracle.dmt.dataminer.server.model;

import java.util.HashMap;
import java.util.Vector;

import oracle.dmt.dataminer.generated.server.DmCentroids;
import oracle.dmt.dataminer.generated.server.DmChild;
import oracle.dmt.dataminer.generated.server.DmChildren;
import oracle.dmt.dataminer.generated.server.DmCluster;
import oracle.dmt.dataminer.generated.server.DmHistograms;
import oracle.dmt.dataminer.generated.server.DmPredicates;
import oracle.dmt.dataminer.generated.server.DmRule;

/**
 * This class holds the data of all/some Clustering Details (tree nodes).
 */
public class ClusteringDetailRow {

  /**
   * The no-arg constructor leaves zeros, an empty string and empty vectors. The Dm constructors
   * store null for missing parts, so callers must handle both forms.
   */
  private Integer _id = 0;
  private String _cluster_id = "";
  private Integer _count = 0;
  private Integer _parent = new Integer(0);
  private Integer _tree_level = new Integer(0);
  private Double _dispersion = new Double(0.0);
  private Vector<PredicateRowData> _split_predicate =
    new Vector<PredicateRowData>();
  private Vector<Integer> _child =
    new Vector<Integer>();
  private Vector<CentroidRowData> _centroid =
    new Vector<CentroidRowData>();
  private Vector<HistogramRowData> _histogram =
    new Vector<HistogramRowData>();

  private RuleRowData _rule = null;


  /**
   * Default constructor
   */
  public ClusteringDetailRow()
  {
    super();
  }

  /**
   * Construct with all elements set
   */
  public ClusteringDetailRow(Integer id, String cluster_id, Integer count,
                             Integer parent, Integer tree_level,
                             Double dispersion,
                             Vector<PredicateRowData> split_predicate,
                             Vector<Integer> child,
                             Vector<CentroidRowData> centroid,
                             Vector<HistogramRowData> histogram,
                             RuleRowData rule)
  {
    super();
    this._id = id;
    this._cluster_id = cluster_id;
    this._count = count;
    this._parent = parent;
    this._tree_level = tree_level;
    this._dispersion = dispersion;
    // The vectors are stored by reference. Later changes made through the caller's vectors show up
    // in this row.
    this._split_predicate = split_predicate;
    this._child = child;
    this._centroid = centroid;
    this._histogram = histogram;
    this._rule = rule;
  }

  /**
   * Construct and set all ClusterRowData elements, including:
   * - PredicateRowData[] predicates
   * - Integer[] children
   * - CentroidRowData[] centroids
   * - HistogramRowData[] histograms
   * - RuleRowData rules
   *
   * @param id
   * @param cluster_id
   * @param count
   * @param parent
   * @param tree_level
   * @param dispersion
   * @param predicates
   * @param children
   * @param centroids
   * @param histograms
   * @param rule
   */
  public ClusteringDetailRow(Integer id, String cluster_id, Integer count,
                      Integer parent, Integer tree_level, Double dispersion,
                      DmPredicates predicates,
                      DmChildren children,
                      DmCentroids centroids,
                      DmHistograms histograms,
                      DmRule rule) throws Exception {
    try {
      this._id = id;
      this._cluster_id = cluster_id;
      this._count = count;
      this._parent = parent;
      this._tree_level = tree_level;
      this._dispersion = dispersion;

      // A missing Dm part becomes null, not an empty vector, so the matching getter can return
      // null.
      if (predicates != null) {
        this._split_predicate = PredicateRowData.createPredicatesFromDmPredicates(predicates);
      } else {
        this._split_predicate = null;
      }

      if (children != null) {
        this._child = createChildrenFromDmChildren(children);
      } else {
        this._child = null;
      }

      if (centroids != null) {
        this._centroid = CentroidRowData.createCentroidsFromDmCentroids(centroids);
      } else {
        this._centroid = null;
      }

      if (histograms != null) {
        this._histogram = HistogramRowData.createHistogramsFromDmHistograms(histograms);
      } else {
        this._histogram = null;
      }

      if (rule != null) {
        this._rule = new RuleRowData(rule);
      } else {
        this._rule = null;
      }
    } catch (Exception e) {
      // The exception is printed here and then rethrown unchanged, so the caller still sees it.
      e.printStackTrace();
      throw (e);
    }
  }

/*
 * Constructors.
 */
  public ClusteringDetailRow(DmCluster cluster) throws Exception
  {
    // Every missing field in the cluster becomes null rather than the field default.
    try
    {
      
      // Get the id.
      if (cluster.getId() != null) {
        this._id = new Integer(cluster.getId().intValue());
      }
      else {
        this._id = null;
      }
      // Get the cluster id.
      if (cluster.getClusterId() != null) {
        this._cluster_id = cluster.getClusterId();
      }
      else {
        this._cluster_id = null;
      }
      // Check count.
      if (cluster.getRecordCount() != null) {
        this._count = new Integer(cluster.getRecordCount().intValue());
      }
      else {
        this._count = null;
      }
      // Check parent.
      if (cluster.getParent() != null) {
        this._parent = new Integer(cluster.getParent().intValue());
      }
      else {
        this._parent = null;
      }
      // Check tree level.
      if (cluster.getTreeLevel() != null) {
        this._tree_level = new Integer(cluster.getTreeLevel().intValue());
      }
      else {
        this._tree_level = null;
      }
      // Check dispersion.
      if (cluster.getDispersion() != null) {
        this._dispersion = new Double(cluster.getDispersion().doubleValue());
      }
      else {
        this._dispersion = null;
      }
      // Check for the split predicates.
      if (cluster.getSplitPredicate() != null)
      {
        this._split_predicate = PredicateRowData.createPredicatesFromDmPredicates(cluster.getSplitPredicate());
      }
      else {
        this._split_predicate = null;
      }
      // Check for child cluster list.
      if (cluster.getChild() != null) {
        this._child = createChildrenFromDmChildren(cluster.getChild());
      }
      else {
        this._child = null;
      }
      // Check for centroid list.
      if (cluster.getCentroid() != null) {
        this._centroid = CentroidRowData.createCentroidsFromDmCentroids(cluster.getCentroid());
      }
      else {
        this._centroid = null;
      }
      // Check for histogram list.
      if (cluster.getHistogram() != null)
      {
        this._histogram = HistogramRowData.createHistogramsFromDmHistograms(cluster.getHistogram());
      }
      else {
        this._histogram = null;
      }
      // Check for rule.
      if (cluster.getRule() != null) {
        this._rule = new RuleRowData(cluster.getRule());
      }
      else {
        this._rule = null;
      }
    } catch (Exception ex) {
      // The exception is rethrown as is; this handler adds no logging or wrapping.
      throw ex;
    }
  }  

  /**
   * Create a vector of child id's from a DmChildren record
   * @param c
   * @return
   */
  public static Vector<Integer> createChildrenFromDmChildren(DmChildren c) throws Exception {
    // c must not be null. Reading stops at the first child with a null id, and later children are
    // dropped even when they have ids: ids 3, null, 5 give [3].
    Vector<Integer> childIds = new Vector<Integer>();
    int i;
    DmChild dmChild = null;
    
    for(i = 0; i < c.length(); i++) {
      dmChild = c.getElement(i);
      if (dmChild.getId() != null) {
        childIds.add( new Integer(dmChild.getId().intValue()) );
      }
      else {
        break;
      }
    }
    
    return(childIds);    
  }

  /**
   * Construct a HashMap of clusters (optionally only the leaf clusters) from a ClusterDetailRow Vector
   * 
   * Map is:
   * [Key]     cluster id
   * [Value]   ClusterDetailRow
   * 
   * @param clusterDetailRows  
   * @param includeOnlyLeaves  if true only clusters without children are added
   * 
   * @return HashMap 
   */  
  public static HashMap<String, ClusteringDetailRow> createMappedClusterLabelToID(Vector<ClusteringDetailRow> clusterDetailRows, boolean includeOnlyLeaves) 
  { 
    // The key is cluster_id. Rows sharing a cluster_id keep only the last one, and a null
    // cluster_id is stored under the null key.
    HashMap<String, ClusteringDetailRow> map = new HashMap<String, ClusteringDetailRow>();
    
    for(ClusteringDetailRow clusterDetailRow : clusterDetailRows) {
      if (includeOnlyLeaves) {
        // A leaf is a row whose child vector is null or empty.
        if (clusterDetailRow.getChild() != null && clusterDetailRow.getChild().size() != 0) {
          continue;
        }
        
        map.put(clusterDetailRow.getCluster_id(), clusterDetailRow);
      }
      else {
        map.put(clusterDetailRow.getCluster_id(), clusterDetailRow);
      }
    }
    
    return(map);    
  }

  //**************** get/set methods ****************

  /**
   * Set the id
   * @param id
   */
  public void setId(Integer id)
  {
    this._id = id;
  }

  /**
   * Get the id
   * @return
   */
  public Integer getId()
  {
    return _id;
  }

  /**
   * Set the count
   * @param count
   */
  public void setCount(Integer count)
  {
    this._count = count;
  }

  /**
   * Get the count
   * @return
   */
  public Integer getCount()
  {
    return _count;
  }


  /**
   * Set the parent
   * @param parent
   */
  public void setParent(Integer parent)
  {
    this._parent = parent;
  }

  /**
   * Get the parent
   * @return
   */
  public Integer getParent()
  {
    return _parent;
  }

  /**
   * Set the tree level
   * @param tree_level
   */
  public void setTree_level(Integer tree_level)
  {
    this._tree_level = tree_level;
  }

  /**
   * Get the tree level
   * @return
   */
  public Integer getTree_level()
  {
    return _tree_level;
  }

  /**
   * Set the dispersion
   * @param dispersion
   */
  public void setDispersion(Double dispersion)
  {
    this._dispersion = dispersion;
  }

  /**
   * Get the dispersion
   * @return
   */
  public Double getDispersion()
  {
    return _dispersion;
  }

  /**
   * Set the predicates.
   * @param split_predicate
   */
  public void setSplit_predicate(Vector<PredicateRowData> split_predicate)
  {
    this._split_predicate = split_predicate;
  }

  /**
   * Get the predicates
   * @return
   */
  public Vector<PredicateRowData> getSplit_predicate()
  {
    return _split_predicate;
  }

  /**
   * Set the children
   * @param child
   */
  public void setChild(Vector<Integer> child)
  {
    this._child = child;
  }

  /**
   * Get the children
   * @return
   */
  public Vector<Integer> getChild()
  {
    return _child;
  }

  /**
   * Set the centroid data
   * @param centroid
   */
  public void setCentroid(Vector<CentroidRowData> centroid)
  {
    this._centroid = centroid;
  }

  /**
   * Get the centroid data
   * @return
   */
  public Vector<CentroidRowData> getCentroid()
  {
    return _centroid;
  }

  /**
   * Set the histogram data
   * @param histogram
   */
  public void setHistogram(Vector<HistogramRowData> histogram)
  {
    this._histogram = histogram;
  }

  /**
   * Get the histogram data
   * @return
   */
  public Vector<HistogramRowData> getHistogram()
  {
    return _histogram;
  }

  /**
   * Set the rule data
   * @param rule
   */
  public void setRule(RuleRowData rule)
  {
    this._rule = rule;
  }

  /**
   * Get the rule data
   * @return
   */
  public RuleRowData getRule()
  {
    return _rule;
  }

  public void setCluster_id(String cluster_id)
  {
    this._cluster_id = cluster_id;
  }

  public String getCluster_id()
  {
    return _cluster_id;
  }
}
