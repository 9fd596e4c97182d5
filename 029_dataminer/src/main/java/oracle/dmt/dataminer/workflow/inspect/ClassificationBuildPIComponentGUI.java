/*
 * Marker interface that adds nothing to GeneralBuildPIComponentGUI.
 */
package oracle.dmt.dataminer.workflow.inspect;

interface ClassificationBuildPIComponentGUI extends GeneralBuildPIComponentGUI {

}
