/*
 * Forwards context menu show, hide and default-action events to the listener supplied by the
 * context's active view, when that view implements EditorContextMenuProvider.
 */
package oracle.dmt.dataminer;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.view.View;

/**
 * EditorContextMenu will delegate all the context menu events to the
 * ContextMenuListener of the active view, if it is an EditorContextMenuProvider
 */
public class EditorContextMenu implements ContextMenuListener {

	public void menuWillShow(ContextMenu menu) {
		ContextMenuListener listener = getListener(menu.getContext());
		// A view that is not a provider, or a provider returning null, means the event is silently
		// dropped.
		if (listener == null)
			return;
		listener.menuWillShow(menu);
	}

	public void menuWillHide(ContextMenu menu) {
		ContextMenuListener listener = getListener(menu.getContext());
		if (listener == null)
			return;
		listener.menuWillHide(menu);
	}
	
	public boolean handleDefaultAction(Context context) {
		ContextMenuListener listener = getListener(context);
		// Returning false reports the default action as unhandled when no listener is found.
		if (listener == null)
			return false;
		return listener.handleDefaultAction(context);
	}
	
	private ContextMenuListener getListener(Context context) {
		View activeView = context.getView();
		// Only the active view of the given context is checked; other open views are never
		// consulted.
		if (activeView instanceof EditorContextMenuProvider) {
			return ((EditorContextMenuProvider) activeView).getContextMenuListener();
		} else {
			return null;
		}
	}
}
