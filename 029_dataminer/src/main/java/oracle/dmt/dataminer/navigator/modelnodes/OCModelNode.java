/*
 * Navigator model node whose behavior all comes from ClusteringModelNode.
 */
package oracle.dmt.dataminer.navigator.modelnodes;

public class OCModelNode extends ClusteringModelNode {
}
