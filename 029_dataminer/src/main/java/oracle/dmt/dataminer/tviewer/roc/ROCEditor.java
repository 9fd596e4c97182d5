/*
 * Editor for ROC test results. It sets up shared editor state and builds a ROCTabPanel as its GUI,
 * and it reports the panel's selected ROCData as its selection when there is one. getContext turns
 * such a ROCData selection back into the node itself when the node is a TestResultNode or
 * TestCompareNode.
 */
package oracle.dmt.dataminer.tviewer.roc;

import java.util.EventObject;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.navigator.TestResultNode;
import oracle.dmt.dataminer.tviewer.AbstractTestEditor;
import oracle.dmt.dataminer.tviewer.TestCompareNode;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.help.HelpInfo;
import oracle.ide.model.Element;
import oracle.ide.model.Node;

/**
 * ROC Graph test results editor.
 */
public class ROCEditor extends AbstractTestEditor {

	public ROCEditor() {
	}

	public void refresh() {
		// do nothing
	}

	public HelpInfo getHelpInfo() {
		return new HelpInfo("class_test_viewer_roc");
	}

	@Override
	public DataMinerViewGUI getTestEditorGUI() {
		// Shared editor state is set up from the current context before the panel is constructed
		// with that context.
		initSharedTestEditorState(getContext());
		return new ROCTabPanel(this, getContext());
	}

	@Override
	public ContextMenuListener getContextMenuListener() {
		return null;
	}

	public Object getCachedPropertyState() {
		// Create a GUI instance if we don't already have one.
		if (_gui == null) {
			// getGUI is called first so that _gui holds a panel before it is cast to ROCTabPanel.
			getGUI();
		}
		return ((ROCTabPanel) _gui).getCachedPropertyState();
	}

	protected Element[] getSelectionFromUI() {
		// Use the selected ROC data as the selection when there is one.
		ROCTabPanelState.ROCData rocdata = getROCData();
		if (rocdata == null) {
			return super.getSelectionFromUI();
		}
		else {
			// A one-element selection holding the chosen ROC row.
			Element [] selarr = new Element [] { rocdata };
			return selarr;
		}
	}

	public ROCTabPanelState.ROCData getROCData() {
		return ((ROCTabPanel)_gui).getROCData();
	}

	/**
	 * If the selection is not empty, the node is a result or compare node, and the first item is
	 * ROCData, the context selection becomes the node. An empty selection is copied as it is. In
	 * every case where _context exists, the event is attached.
	 */
	public synchronized Context getContext(EventObject event) {
		if (_context != null) {
			Element [] selection = getSelection();
			if (selection.length > 0) {
				Node node = _context.getNode();
				if ((node instanceof TestResultNode ||
					 node instanceof TestCompareNode) &&
					selection [0] instanceof ROCTabPanelState.ROCData) {
					_context.setSelection(new Element [] { node });
				}
			}
			else {
				_context.setSelection(selection);
			}
			_context.setEvent(event);
		}
		return _context;
	}
}
