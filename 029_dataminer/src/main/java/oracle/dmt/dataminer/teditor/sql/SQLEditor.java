package oracle.dmt.dataminer.teditor.sql;

import java.awt.Component;

import oracle.dmt.dataminer.teditor.AbstractDataEditor;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.help.HelpInfo;

/**
 * SQL Editor
 *
 */
public class SQLEditor extends AbstractDataEditor
{
      /**
       * Instances are created reflectively from the class returned by
       * SQLEditorAddin.getEditorClass, so a no-argument constructor must stay.
       */
      public SQLEditor() throws Exception {
    }

    public ContextMenuListener getContextMenuListener() {
        return null;
    }

    public void refresh() {
        
    }

    /**
     * Returns the GUI for this editor.
     * @return The component that constitutes the graphical user interface for
     * this editor.
     */
    public Component getGUI()
    {
        try {
            // The panel is built once and reused; if construction throws, _gui stays null and null
            // is returned, so the next call tries again.
            if (_gui == null) {
                _gui = new SQLViewerPanel(this, getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _gui;
    }

    public HelpInfo getHelpInfo() {
        // Only checked when assertions are enabled; otherwise a null _gui reaches the cast below,
        // where the call on it throws NullPointerException.
        assert(_gui!=null) : "getHelpInfo can not be called if _gui has not been loaded.";
        return ((SQLViewerPanel)_gui).getHelpInfo();
    }
    
 }
