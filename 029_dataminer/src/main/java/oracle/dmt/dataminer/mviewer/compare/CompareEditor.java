/*
 * Editor that lazily builds a CoefCompareMainPanel on first use and delegates filter-state caching
 * and help lookup to it.
 */
package oracle.dmt.dataminer.mviewer.compare;

import java.awt.Component;

import oracle.dmt.dataminer.mviewer.AbstractModelEditor;
import oracle.dmt.dataminer.server.model.CompareFilterSetting;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.help.HelpInfo;

public class CompareEditor extends AbstractModelEditor {

    public void refresh() {
    }

    public ContextMenuListener getContextMenuListener() {
        return null;
    }

    /**
     * Creates the panel only once; if the constructor throws, the stack trace is printed and _gui
     * remains null.
     */
    @Override
    public Component getGUI() {
        try {
            if (_gui == null) {
                _gui = new CoefCompareMainPanel(this, this.getContext());
                this.setToolbarVisible(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return _gui;
    }

    /**
     * Forces the GUI to be built first, because the cached state lives in the panel's viewer and
     * not in the editor.
     */
    public Object getCachedFilterState() {
        if (_gui == null)
            getGUI();
        return ((CoefCompareMainPanel) _gui).getCachedFilterState();
    }

    public void setCachedFilterState(Object filterState) {
        if (_gui == null)
            getGUI();
        ((CoefCompareMainPanel) _gui).setCachedFilterState((CompareFilterSetting) filterState);
    }

    /**
	 * Returns the help information for this editor, taken from the <code>getHelpInfo</code> of the <code>CompareViewer</code>
	 * shown in the loaded GUI.
	 */
	public HelpInfo getHelpInfo() {
		  assert (_gui != null) : "getHelpInfo can not be called if _gui has not been loaded.";
		  return ((CoefCompareMainPanel)_gui).getHelpInfo();
    }
}
