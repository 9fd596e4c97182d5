/*
 * Forwards manager selection-change events on a WorkflowNodeSymbol graphic to
 * selectionStateChanged, with an empty constructor and one that passes an existing symbol to the
 * superclass.
 */
package oracle.dmt.dataminer.workflow.model;

import ilog.views.event.ManagerSelectionChangedEvent;

public class DataMinerNodeGraphic extends WorkflowNodeSymbol {
    public DataMinerNodeGraphic(WorkflowNodeSymbol node) {
        super(node);
    }

    public DataMinerNodeGraphic() {
        super();
    }

    public void selectionChanged(ManagerSelectionChangedEvent e) {
        selectionStateChanged();
    }
}
