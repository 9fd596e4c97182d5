package oracle.dmt.dataminer.server.model;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.mviewer.clustering.ClusterDetailsModelRow;
import oracle.dmt.dataminer.mviewer.clustering.compare.CompareClustersModelRow;

/**
 * Model class used for clustering.
 */
public class ClusteringKM extends Clustering {
  
  /**
   * KM clustering model. Every call is delegated to this instance's own ClusteringDetailsImpl.
   */
  private ClusteringDetailsImpl _clusteringDetails = new ClusteringDetailsImpl();
  
  /********************************** Constructors **********************************/

  public ClusteringKM(String modelOwner, String modelName) {
    // The owner and name given here are not read by this class's methods; each method takes its
    // own modelOwner and modelName.
    super(modelOwner, modelName);
  }

  //*************************************** Public methods ***************************************
  public Vector<ClusteringDetailRow> getClusterAllDetailsTopN(Connection conn ,
                                                         final String modelOwner ,
                                                         final String modelName,                                                       
                                                         boolean includeRules,
                                                         final RuleResultType ruleResultType,
                                                         int topN) throws Exception
  {  
    // All arguments are passed through unchanged. includeRules and ruleResultType are not checked
    // against each other here.
    return(_clusteringDetails.getClusterAllDetailsKMTopN(conn, modelOwner, modelName, includeRules, ruleResultType, topN));
  } 
 
   /**
   * Get the attribute details of the clustering model
   * 
   * @param modelName                  name of the Clustering model
   * @throws Exception 
   */
  public Vector<ClusterDetailsModelRow> getModelAttributeDetails(Connection conn, String modelOwner, String modelName, ClusteringFilterSetting modelAttrFilterSpec) throws Exception {  
    // modelAttrFilterSpec is passed through as given, including null.
    return(_clusteringDetails.getModelAttributeDetailsKM(conn, modelOwner, modelName, modelAttrFilterSpec));
  }  

  public Integer getTotalNumberOfModelAttributes(Connection conn, String modelOwner, String modelName, Integer clusterId) throws Exception
  {
    return(_clusteringDetails.getTotalNumberOfModelAttributesKM(conn, modelOwner, modelName, clusterId));
  }

  /**
   * Get the compare clusters model details.
   * @param conn
   * @param modelOwner
   * @param modelName
   * @param clusterId_1
   * @param clusterId_2
   * @param maxItemsFilter
   * @param compareClustersModel
   * @throws Exception
   */
 public void getCompareClusterDetails(Connection conn, String modelOwner, String modelName, int clusterId_1, int clusterId_2,
                                       Integer maxItemsFilter, Vector<CompareClustersModelRow> compareClustersModel) throws Exception {

    // Results are written into the caller's compareClustersModel vector. Nothing is returned, so
    // that vector must not be null.
    _clusteringDetails.getCompareClusterDetailsKM(conn, modelOwner, modelName, clusterId_1, clusterId_2,
                                                          maxItemsFilter, compareClustersModel);
 }  
  
  public HashMap<Integer, Integer> getTotalNumberOfModelAttributesPerCluster(Connection conn, String modelOwner, String modelName) throws Exception
  {
    // Integer-keyed variant. The ...2 method below returns String keys with
    // ClusteringDetailRowShort values.
    return(_clusteringDetails.getTotalNumberOfModelAttributesPerClusterKM(conn, modelOwner, modelName));         
  }
  
  
   /**
   * Get total number of model attributes (per cluster)
   * @param conn              
   * @param modelOwner                  model owner
   * @param modelName                 name of the Clustering model
   * @throws Exception 
   */
  public Map<String , ClusteringDetailRowShort> getTotalNumberOfModelAttributesPerCluster2(
    Connection conn, 
    String modelOwner, 
    String modelName) throws Exception
  {
       // String-keyed variant. Each value is a ClusteringDetailRowShort, which carries the id,
       // parent, child ids and attribute count.
       return _clusteringDetails.getTotalNumberOfModelAttributesPerClusterKM2(conn, modelOwner, modelName );         
  }  
  
  
  /**
   * getDivergenceKM
   * Return the list of the divergence of attribute values between the two given clusters
   * 
   * @param conn
   * @param modelOwner
   * @param modelName
   * @param firstClusterId - cluster id 1
   * @param firstLabel - cluster label 1
   * @param secondClusterId - cluster id 2
   * @param secondLabel - cluster label 2
   * @param nTop - the number of topDifference attributes 
   * @return the List of the divergence of attribute values between the two clusters

   */
  public List<CompareClustersModelRow> getDivergenceKM(
        Connection conn, 
        String modelOwner,
        String modelName, 
        Integer firstClusterId,
        String firstLabel,
        Integer secondClusterId,
        String secondLabel,
        int nTop) throws Exception 
  {
      
      // nTop is passed through unchanged; the returned list comes straight from the details
      // implementation.
      return(_clusteringDetails.getDivergenceKM(
        conn,
        modelOwner,
        modelName, 
        firstClusterId,
        firstLabel,
        secondClusterId,
        secondLabel,
        nTop));      
  }   
  
  /**
   * Get attribute centeroid and histogram for different clusters
   * @param conn
   * @param modelOwner
   * @param modelName
   * @param firstClusteringID -id of cluster
   * @param secondClusteringID - id of second clutser
   * @param compareClustersModelRowArray the rows to populate
   * @throws Exception
   */
  public void getCenteroidAndHistogramKM(Connection conn,
                                                  String modelOwner,
                                                  String modelName,
                                                  int firstClusteringID, 
                                                  int secondClusteringID, List<CompareClustersModelRow> compareClustersModelRowArray)throws Exception {
    // Fills the caller's compareClustersModelRowArray in place. The two cluster ids are passed as
    // plain ints, so they cannot be null.
    _clusteringDetails.getCenteroidAndHistogramKM(conn, modelOwner, modelName, firstClusteringID, secondClusteringID,compareClustersModelRowArray);
  }
}
