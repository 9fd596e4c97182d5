/*
 * Adds no members to GeneralBuildPIComponentGUI and gives feature extraction build panels their
 * own type.
 */
package oracle.dmt.dataminer.workflow.inspect.feature;

import oracle.dmt.dataminer.workflow.inspect.GeneralBuildPIComponentGUI;

public interface FeatureExtractionBuildPIComponentGUI extends GeneralBuildPIComponentGUI
{
}
