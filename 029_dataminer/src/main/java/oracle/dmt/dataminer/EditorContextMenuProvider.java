package oracle.dmt.dataminer;

import oracle.ide.controller.ContextMenuListener;

/**
 * Any Editor or View implementing this interface will provide its ContextMenuListener to the 
 * EditorContextMenu
 */
public interface EditorContextMenuProvider {
	/**
	 * May return null, which EditorContextMenu treats the same as having no provider.
	 */
	public ContextMenuListener getContextMenuListener();
}
