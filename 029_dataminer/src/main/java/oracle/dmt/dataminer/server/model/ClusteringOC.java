package oracle.dmt.dataminer.server.model;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.mviewer.clustering.ClusterDetailsModelRow;
import oracle.dmt.dataminer.mviewer.clustering.compare.CompareClustersModelRow;

/**
 * The Oracle DB specific Clustering functionality class.
 *
 * <code>ClusteringOC</code> delegates every call to its
 * <code>ClusteringDetailsImpl</code> instance.
 *
 * @see oracle.dmt.dataminer.server.model.Clustering
 */
public class ClusteringOC extends Clustering {
    /**
     * The implementation the clustering detail queries are delegated to
     */
    private ClusteringDetailsImpl _clusteringDetails = new ClusteringDetailsImpl();

    /**
     * Class' constructor.
     *
     */
    public ClusteringOC(String owner, String modelName) {
        // The owner and model name are kept by the base class, although each query method still
        // takes its own owner and model name.
        super(owner, modelName);
    }

    /**
     * Gets the Cluster All Details information retrieved from the database based in the specified filter settings.
     *
     */
    public Vector<ClusteringDetailRow> getClusterAllDetailsTopN(Connection conn, String owner, String modelName,
                                                                boolean isDefaultFilterSetting,
                                                                Clustering.RuleResultType ruleResultType,
                                                                int topNAttributes) throws Exception {
        // Every public method here forwards its arguments unchanged to the details instance, so a
        // database failure surfaces as the Exception thrown there.
        return _clusteringDetails.getClusterAllDetailsOCTopN(conn, owner, modelName, isDefaultFilterSetting, ruleResultType,
                                                             topNAttributes);

    }

    /**
     * Gets the model attribute details given a filter specification.
     *
     * @param conn
     *                    Open database connection
     * @param owner
     *                    The schema name related with the model
     * @param modelName
     *                    The model for which the details information is to be retrieved
     * @param filterSetting
     *                    Specifies a filter criteria of the details information to be retrieved
     * @return A vector of model attribute detail rows
     * @throws Exception
     *                    On any database error
     */
    public Vector<ClusterDetailsModelRow> getModelAttributeDetails(Connection conn, String owner,
                                                                   String modelName,
                                                                   ClusteringFilterSetting filterSetting) throws Exception {
        return _clusteringDetails.getModelAttributeDetailsOC(conn, owner, modelName, filterSetting);
    }

    /**
     * Gets a total number of attributes in a given cluster.
     *
     * @param conn
     *                 Open database connection to perform the information retrieval.
     * @param owner
     *                 The schema name related with the model
     * @param modelName
     *                 A name of the model for which the number of attributes is to be retrieved
     * @param clusterID
     *                 A cluster id value to filter on
     * @return The total number of model attributes
     * @throws Exception
     *                 On any database error
     */
    public Integer getTotalNumberOfModelAttributes(Connection conn, String owner, String modelName,
                                                   Integer clusterID) throws Exception {
        return _clusteringDetails.getTotalNumberOfModelAttributesOC(conn, owner, modelName, clusterID);
    }

    /**
     * Retrieves the compare information for two clusters of the specified model.
     *
     * @param conn
     *                    Open database connection
     * @param owner
     *                    The schema name related with the model.
     * @param modelName
     *                    The model name to retrieve the information for
     * @param clusterID1
     *                    The first cluster id to compare.
     * @param clusterID2
     *                    The second cluster id to compare.
     * @param clusterID
     *                    A cluster id value to filter on
     * @param tableLine
     *                    The vector the retrieved rows are put into.
     * @throws Exception
     *                    On any database error
     */
    public void getCompareClusterDetails(Connection conn, String owner, String modelName,
                                         int clusterID1, int clusterID2, Integer clusterID,
                                         Vector<CompareClustersModelRow> tableLine) throws Exception {
        // The retrieved rows are written into tableLine rather than returned, so the caller must
        // pass a non-null vector.
        _clusteringDetails.getCompareClusterDetailsOC(conn, owner, modelName, clusterID1, clusterID2, clusterID,
                                                      tableLine);
    }


    /**
     * Gets a total number of attributes per each cluster.
     *
     * @param conn
     *                 Open database connection to perform the information retrieval.
     * @param owner
     *                 The schema name related with the model
     * @param modelName
     *                 A name of the model for which the number of attributes is to be retrieved
     * @return The number of attributes keyed by cluster id
     * @throws Exception
     *                 On any database error
     */
    public HashMap<Integer, Integer> getTotalNumberOfModelAttributesPerCluster(Connection conn, String owner,
                                                                               String modelName) throws Exception {
        // Results are keyed by cluster id, as opposed to the String keyed map returned by the
        // second variant below.
        return _clusteringDetails.getTotalNumberOfModelAttributesPerClusterOC(conn, owner, modelName);
    }


    /**
     * Gets a total number of attributes per each cluster.
     *
     * @param conn
     *                 Open database connection to perform the information retrieval.
     * @param owner
     *                 The schema name related with the model
     * @param modelName
     *                 A name of the model for which the number of attributes is to be retrieved
     * @return The per cluster detail rows
     * @throws Exception
     *                 On any database error
     */
    public Map<String, ClusteringDetailRowShort> getTotalNumberOfModelAttributesPerCluster2(Connection conn,
                                                                                            String owner,
                                                                                            String modelName) throws Exception {
        return _clusteringDetails.getTotalNumberOfModelAttributesPerClusterOC2(conn, owner, modelName);
    }

    /**
     * Each call is forwarded unchanged to the shared details instance, so results and exceptions
     * are those of getDivergenceOC there.
     */
    public List<CompareClustersModelRow> getDivergenceOC(Connection conn,
                                                         String schema, String modelName,
                                                         Integer clusterID,
                                                         String attributeName,
                                                         Integer supengineId,
                                                         String subEngineName,
                                                         int divergencePositions) throws Exception {
        return _clusteringDetails.getDivergenceOC(conn, schema, modelName, clusterID, attributeName, supengineId, subEngineName, divergencePositions);
    }


    /**
     * Returns nothing; the rows are added to the caller's itemList, so the caller owns that list
     * and sees the additions.
     */
    public void getCenteroidAndHistogramOC(Connection conn, String schema, String modelName, int clusterID1,
                                           int clusterID2, List<CompareClustersModelRow> itemList) throws Exception {
        _clusteringDetails.getCenteroidAndHistogramOC(conn, schema, modelName, clusterID1, clusterID2, itemList);
    }
}
