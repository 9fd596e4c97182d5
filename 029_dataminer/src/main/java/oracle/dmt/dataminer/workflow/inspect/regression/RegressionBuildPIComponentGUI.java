/*
 * Marker type for regression build inspector panels, adding nothing to its parent.
 */
package oracle.dmt.dataminer.workflow.inspect.regression;

import oracle.dmt.dataminer.workflow.inspect.GeneralBuildPIComponentGUI;

public interface RegressionBuildPIComponentGUI extends GeneralBuildPIComponentGUI {
}
