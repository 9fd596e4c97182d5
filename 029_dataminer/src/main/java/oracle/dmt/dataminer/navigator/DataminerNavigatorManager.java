/*
 * Provides the data miner navigator by overriding the hooks of BaseNavigatorManager that supply
 * the show action, the window, the view category and the docking position. The show action's
 * command ID is resolved once at class load, and createShowNavigatorAction finds the action by
 * that ID. createNavigatorWindow(Context, ViewId) builds a DataminerNavigatorWindow and keeps it
 * in a static field that getNavigatorInstance exposes. When docking, the window is placed as a tab
 * next to the database navigator window if that window exists, and otherwise beside the explorer's
 * default view.
 */
package oracle.dmt.dataminer.navigator;

import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockingParam;
import oracle.ide.explorer.ExplorerManager;
import oracle.ide.help.HelpInfo;
import oracle.ide.layout.ViewId;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ideri.navigator.DefaultNavigatorWindow;

public class DataminerNavigatorManager extends BaseNavigatorManager {
	public static final String SHOW_NAVIGATOR_ACTION_ID = "dataminer.showDataMinerNavigator";
	public static final int SHOW_NAVIGATOR_CMDID;
	/**
	 * Null until createNavigatorWindow(Context, ViewId) runs; each later call replaces it with the
	 * newest window.
	 */
	private static DataminerNavigatorWindow navigatorInstance = null;

	public static DataminerNavigatorWindow getNavigatorInstance() {
		return navigatorInstance;
	}
	private static final String NAVIGATOR_WINDOW_ID = "DataMinerNavigator";

	static {
		SHOW_NAVIGATOR_CMDID = Ide.findOrCreateCmdID(
				SHOW_NAVIGATOR_ACTION_ID);
	}

	DataminerNavigatorManager() {
	}

	protected IdeAction createShowNavigatorAction() {
		return IdeAction.find(SHOW_NAVIGATOR_CMDID);
	}

	protected NavigatorWindow createNavigatorWindow() {
		// Passes Connections.getInstance() to the inherited overload as its context, together with
		// true and 0.
		return createNavigatorWindow(Connections.getInstance(), true, 0);
	}

	public HelpInfo getHelpInfo() {
		return new HelpInfo("connect001.htm-BABIIJIG");
	}

	protected DefaultNavigatorWindow createNavigatorWindow(Context paramContext, ViewId paramViewId) {
		navigatorInstance = new DataminerNavigatorWindow(paramContext, paramViewId.getId());
		return navigatorInstance;
	}

	protected String getViewCategory() {
		return "DataMinerNavigator";
	}

	protected String getDefaultName() {
		return "Connection";
	}

	protected DockingParam createNavigatorDockingParam() {
		DockingParam paramDockingParam = new DockingParam();
		NavigatorManager navigatorManager = DatabaseNavigatorManager.getInstance();
		// With no database navigator window there is nothing to tab with, so the position is set
		// relative to the explorer; if there is no explorer manager, the dockable stays null.
		if (navigatorManager.getNavigatorWindow() != null) {
			paramDockingParam.setTabbedWith(navigatorManager.getNavigatorWindow());
		} else {
			ExplorerManager explorerManager = ExplorerManager.getExplorerManager();
			Dockable dockable = null;
			if (explorerManager != null) {
				ViewId viewId = explorerManager.getDefaultViewId();
				dockable = DockStation.getDockStation().findDockable(viewId);
			}
			paramDockingParam.setPosition(dockable, 2, 0);
		}
		return paramDockingParam;
	}

	public void initialize() {
		super.initialize();
	}
}
