/*
 * Declares no members. All of its behavior comes from the data miner navigation point it extends.
 */
package oracle.dmt.dataminer.workflow;

import oracle.dmt.dataminer.DataminerNavigationPoint;

public class WorkflowEditorNavigationPoint extends DataminerNavigationPoint
{
}
