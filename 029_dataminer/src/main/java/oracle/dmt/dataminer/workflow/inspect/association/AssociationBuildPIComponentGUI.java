/*
 * Declares no members of its own; it only extends GeneralBuildPIComponentGUI.
 */
package oracle.dmt.dataminer.workflow.inspect.association;

import oracle.dmt.dataminer.workflow.inspect.GeneralBuildPIComponentGUI;

public interface AssociationBuildPIComponentGUI extends GeneralBuildPIComponentGUI
{

}
