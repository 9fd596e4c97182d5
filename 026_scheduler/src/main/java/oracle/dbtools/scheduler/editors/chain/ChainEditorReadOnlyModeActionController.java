/*
 * Toggles a chain editor between editable and read-only mode from an IDE action. handleEvent flips
 * the editor's flag, updates the action state and records the new flag in the node's transient
 * properties. update enables the action and names it after the mode it would switch to. Both act
 * only when the context view is a ChainEditor and the node is a ViewerNode, and both return true
 * in every case.
 */
package oracle.dbtools.scheduler.editors.chain;

import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.scheduler.editors.graphical.controller.GraphicalEditorArb;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Node;
import oracle.ide.view.View;

public class ChainEditorReadOnlyModeActionController implements Controller{

	@Override
	public boolean handleEvent(IdeAction ideAction, Context context) {
		//Get the ChainEditor from the context
		View v = context.getView();
		ChainEditor editor = null;
		Node node = context.getNode();
		ViewerNode ndata = null;
		if (v instanceof ChainEditor) {
			editor = (ChainEditor) v;
		}
		if (node instanceof ViewerNode) {
			ndata = (ViewerNode) node;
		}
		if (editor != null && ndata != null) {
			boolean currentState = editor.isEditable();
			editor.setEditable(!currentState);
			ideAction.setState(!currentState);
			// Stored under CHAIN_EDITOR_IS_EDITABLE so the chosen mode stays attached to the node
			// after this action.
			ndata.getTransientProperties().put("CHAIN_EDITOR_IS_EDITABLE", Boolean.valueOf(!currentState));
			
		}
		return true;
	}

	@Override
	public boolean update(IdeAction ideAction, Context context) {
		//Get the ChainEditor from the context
				View v = context.getView();
				ChainEditor editor = null;
				Node node = context.getNode();
				ViewerNode ndata = null;
				if (v instanceof ChainEditor) {
					editor = (ChainEditor) v;
				}
				if (node instanceof ViewerNode) {
					ndata = (ViewerNode) node;
				}
				// If either check fails, the action's enabled flag, state and name keep their
				// previous values.
				if (editor != null && ndata != null) {
				
					ideAction.setEnabled(true);
					
					ideAction.setState(!editor.isEditable());
					if(!editor.isEditable()){
						ideAction.setName(GraphicalEditorArb.getString("GRAPHICALEDITOR_TOOLBAR_SWITCH_TO_WRITE"));
					}else{
						ideAction.setName(GraphicalEditorArb.getString("GRAPHICALEDITOR_TOOLBAR_SWITCH_TO_READ_ONLY"));
					}
					
				}				
		return true;
	}

}
