package oracle.dbtools.crest.fcp.plSqlSourceEditors;

import oracle.dbtools.raptor.plsql.structure.OutlineMenu;
import oracle.dbtools.raptor.plsql.structure.OutlineWindow;
import oracle.ide.docking.DockStation;
import oracle.ide.editor.EditorManager;

/**
 * Registers the outline window under the OUTLINE view type and hooks the
 * outline menu into the editor context menu.
 */
public class OutlineMenuWrapper extends OutlineMenu {
	static final String VIEW_TYPE = "OUTLINE_VIEW_TYPE";

	/**
	 * Must run before the outline window is opened or the context menu is shown, so the dock
	 * station can make the view and the menu gets its entries.
	 */
	public static void init() {
		DockStation.getDockStation().registerDockableFactory(VIEW_TYPE, OutlineWindow.getInstance());
		EditorManager.getEditorManager().getContextMenu().addContextMenuListener(getInstance());
	}
}
