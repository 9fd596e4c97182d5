package oracle.dmt.dataminer.mviewer.clustering.tree;

import oracle.dmt.dataminer.mviewer.dtree.DecisionTreeDiagram;

/**
 * Diagram for the clustering tree editor. The cluster hierarchy is drawn like a decision tree:
 * from the SDM engine of the context node, on a light grid, one node selected at a time and none
 * moved.
 */
public class ClusteringTreeDiagram extends DecisionTreeDiagram
{
}
