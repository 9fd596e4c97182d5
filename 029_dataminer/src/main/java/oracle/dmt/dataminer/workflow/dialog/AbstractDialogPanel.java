/*
 * Base Swing panel that keeps the IDE context and the workflow node model it edits. Write access
 * comes from the context's node, so callers can check isWritable before allowing edits.
 */
package oracle.dmt.dataminer.workflow.dialog;

import javax.swing.JPanel;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.ide.Context;

public abstract class AbstractDialogPanel extends JPanel implements DataminerGUIPanel {
    protected Context _context;
    protected AbstractNode   _data;

    public AbstractDialogPanel(Context context, AbstractNode data) {
        super();
        _context = context;
        _data = data;
    }


    //Derived objects should call super.cleanUp() if they override cleanUp().
    public void cleanUp() {
    }

    /*
     * Return the datamodel for this dialog
     */
    public AbstractNode getData() {
        return _data;
    }

    /*
     * Returns the context
     */
    public Context getContext() {
        return _context;
    }

    public boolean isWritable()
    {
        // The cast requires the context's node to be a WorkflowNode, otherwise ClassCastException;
        // a read-only node makes the panel not writable.
        return !((WorkflowNode)_context.getNode()).isReadOnly();
    }

}
