/*
 * Implements the dockable data miner navigator window. Its title comes from the NAVIGATOR_TITLE
 * bundle entry, and getTitleName also copies that text into the tree's accessible name.
 * getController wraps the base controller in a DataminerNavigatorController once and then reuses
 * it. While the window is shown, its tree explorer is registered with the RunManager add-in as a
 * view selection listener, and it is unregistered when the window is hidden.
 */
package oracle.dmt.dataminer.navigator;

import java.awt.Component;
import java.util.Enumeration;
import java.util.EventObject;

import oracle.dmt.dataminer.runner.RunManager;
import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.docking.DockableEvent;
import oracle.ide.explorer.TNode;
import oracle.ide.util.AccessibleUtils;
import oracle.ideri.navigator.DefaultNavigatorWindow;

public class DataminerNavigatorWindow extends DefaultNavigatorWindow {
	private Controller _controller;

	DataminerNavigatorWindow(Context paramContext, String paramString) {
		super(paramContext, paramString);
	}

	public String getTabName() {
		return DataminerNavigatorLrb.get("NAVIGATOR_TITLE");
	}

	protected String getTitle() {
		return getTabName();
	}

	public String getTitleName() {
		String str = getTitle();
		AccessibleUtils.updateAccessibleName(getTree(), str, false);
		return str;
	}

	public Controller getController() {
		// Created on the first call only, so every caller shares one wrapper around the superclass
		// controller.
		if (_controller == null) {
			_controller = new DataminerNavigatorController(super.getController());
		}
		return _controller;
	}

	public Context getContext(EventObject paramEventObject) {
		return super.getContext(paramEventObject);
	}

	public Component getGUI() {
		Component localComponent = super.getGUI();
		// Expands the first tree row each time the GUI is requested.
		getTree().expandRow(0);

		return localComponent;
	}

	public void dockableShown(DockableEvent paramDockableEvent) {
		super.dockableShown(paramDockableEvent);

		RunManager localRunManager = (RunManager) AddinManager
				.getAddinManager().getAddin(RunManager.class);
		// RunManager is looked up on every show and hide and used without a null check, so that
		// add-in must be loaded.
		localRunManager.registerViewSelectionListener(getTreeExplorer());
	}

	public void dockableHidden(DockableEvent paramDockableEvent) {
		super.dockableHidden(paramDockableEvent);

		RunManager localRunManager = (RunManager) AddinManager
				.getAddinManager().getAddin(RunManager.class);
		localRunManager.unregisterViewSelectionListener(getTreeExplorer());
	}

	/**
	 * Scans only the root's direct children and returns the first one whose short label equals the
	 * argument; it returns null if nothing matches or there is no tree explorer.
	 */
	private TNode findNodeByName(String paramString) {
		TNode localTNode1 = null;

		if (getTreeExplorer() != null) {
			Enumeration localEnumeration = getTreeExplorer().getRoot()
					.getChildTNodes();
			while (localEnumeration.hasMoreElements()) {
				TNode localTNode2 = (TNode) localEnumeration.nextElement();
				if (localTNode2.getData().getShortLabel().equals(paramString)) {
					localTNode1 = localTNode2;
					break;
				}
			}
		}
		return localTNode1;
	}
}
