/*
 * Marker type for clustering build panels, adding no methods to its parent.
 */
package oracle.dmt.dataminer.workflow.inspect.clustering;

import oracle.dmt.dataminer.workflow.inspect.GeneralBuildPIComponentGUI;

public interface ClusteringBuildPIComponentGUI extends GeneralBuildPIComponentGUI {
    
}
