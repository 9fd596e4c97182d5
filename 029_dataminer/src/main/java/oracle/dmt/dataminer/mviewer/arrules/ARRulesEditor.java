package oracle.dmt.dataminer.mviewer.arrules;

import java.awt.Component;

import oracle.dmt.dataminer.mviewer.AbstractModelEditor;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.help.HelpInfo;

/**
 * There is one editor for each instance of an association rules open in the
 * data miner workspace.
 */
public class ARRulesEditor extends AbstractModelEditor
{
    
    /**
     * The GUI is built lazily in getGUI.
     */
    public ARRulesEditor()
    {
    }

    @Override
    public void refresh()
    {
        // assume that no changes have happened and do nothing
    }

    /**
     * Return the Context Menu Listener; this editor has none.
     * 
     * @return null
     */
    @Override
    public ContextMenuListener getContextMenuListener()
    {
        return null;
    }

    @Override
    public Component getGUI()
    {
        if (_gui == null)
        {
            try
            {
                // If building fails, _gui stays null and is returned, so the next call tries
                // again.
                _gui = new ARRulesMainPanel(this, getContext());
            }
            catch (Exception e)
            {
                // TODO handle the error.
                e.printStackTrace();
            }
        }

        return _gui;
    }


    /**
     * Returns the help info of the main panel.
     * 
     * @return the help info
     */
    public HelpInfo getHelpInfo()
    {
        // getGUI must have built the panel successfully first, or the cast fails on null.
        assert (_gui != null): "getHelpInfo can not be called if _gui has not been loaded.";
        return ((ARRulesMainPanel) _gui).getHelpInfo();
    }

}
