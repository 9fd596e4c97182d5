package oracle.dmt.dataminer.mviewer.glmdetails;

import java.awt.Component;

import oracle.dmt.dataminer.mviewer.AbstractModelEditor;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.help.HelpInfo;

/**
 * GLM global details editor.
 *
 */
public class DetailsEditor extends AbstractModelEditor 
{
    public void refresh() {
    }
    
    public ContextMenuListener getContextMenuListener() {
        return null; 
    }

    /**
     * Gets the GUI associated with GLM global details editor.
     */
    public Component getGUI() {
        // The panel is built once and reused; if construction throws, the error is only printed
        // and null is returned, so the next call tries again.
        try {
            if (_gui == null) 
                _gui = new DetailsPanel(this, getContext());
        }
        catch(Exception exp) {
            exp.printStackTrace();
        }
        return _gui;
    }
      
    /**
     * Gets the help info for GLM global details. 
     */
    public HelpInfo getHelpInfo()
    {
        // Requires getGUI to have produced a panel first, otherwise the cast below fails.
        assert(_gui != null): "getHelpInfo can not be called if _gui has not been loaded.";
        return ((DetailsPanel)_gui).getHelpInfo();
    }    
}
