/*
 * Handles the chain editor's edit-mode and refresh commands, acting only when the context holds
 * both a ChainEditor view and a ViewerNode. Edit mode copies the action's toggle state into the
 * editor, and refresh reloads the chain.
 */
package oracle.dbtools.scheduler.editors.chain;

import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Node;
import oracle.ide.view.View;

public class ChainEditorController implements Controller {
    public boolean handleEvent(IdeAction action, Context ctx) {
        
        boolean handled = false;
        
        View v = ctx.getView();
        ChainEditor chainEditor = null;
        Node n = ctx.getNode();
        ViewerNode chainEditorNode = null;

        if (v instanceof ChainEditor) {
            chainEditor = (ChainEditor) v;
        }
        if (n instanceof ViewerNode) {
            chainEditorNode =(ViewerNode) n;
        }

        if ((chainEditor!= null) &&  (chainEditorNode!= null)) {
            int len =action.getCommandId();
            if (len == ChainEditor.EDIT_EDITOR_CMD_ID) {
                // The action's check state decides edit mode, with true meaning editable.
                chainEditor.setEditable(action.getState());
                handled = true;
            } else if (len == ChainEditor.REFRESH_EDITOR_CMD_ID) {
                chainEditor.updateContent(true);
                handled = true;
            }
        }
        
        return handled;
    }

    /**
     * Never changes the action's enabled state and always returns false.
     */
    public boolean update(IdeAction action, Context ctx) {
        return false;
    }
}
