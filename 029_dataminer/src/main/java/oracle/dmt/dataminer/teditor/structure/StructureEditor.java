/*
 * Data node editor whose view is a StructureViewPanel, built on the first getGUI call and kept in
 * _gui; close and getHelpInfo both pass through to that panel.
 */
package oracle.dmt.dataminer.teditor.structure;

import java.awt.Component;

import oracle.dmt.dataminer.teditor.AbstractDataEditor;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.help.HelpInfo;

public class StructureEditor extends AbstractDataEditor
{
    public StructureEditor() throws Exception {
    }
    
    /**
     * Closes the editor first, then the panel; getGUI must already have run, as _gui is used
     * without a null check.
     */
    public void close() {
        super.close();
        ((StructureViewPanel) this._gui).close();
    }


    public void refresh() {
        
    }

    public ContextMenuListener getContextMenuListener() {
        return null;
    }

    /**
     * Returns the GUI for this editor.
     * @return The component that constitutes the graphical user interface for
     * this editor.
     */
    public Component getGUI()
    {
        try {
            if ( _gui==null ) {
                _gui = new StructureViewPanel(this, getContext());
            }
        } catch ( Exception e ) {
            // A failed build leaves _gui null, so null is returned.
            e.printStackTrace();
        }
        return _gui;
    }

    public HelpInfo getHelpInfo() {
        assert( _gui!=null ) : "getHelpInfo can not be called if _gui has not been loaded.";
        return ((StructureViewPanel) _gui).getHelpInfo();
    }

 }
