package oracle.dmt.dataminer.workflow.inspect.anomaly;

import oracle.dmt.dataminer.workflow.inspect.GeneralBuildPIComponentGUI;

/**
* base interface for a property inspector GUI component.
*/
public interface AnomalyBuildPIComponentGUI extends GeneralBuildPIComponentGUI {
}
