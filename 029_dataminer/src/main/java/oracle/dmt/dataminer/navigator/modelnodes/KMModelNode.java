package oracle.dmt.dataminer.navigator.modelnodes;

/**
 * Model node for KMeans clustering models.
 *
 */
public class KMModelNode extends ClusteringModelNode {
}
