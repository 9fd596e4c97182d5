/*
 * Hosts SingleClusterMainPanel, creating it on the first getGUI call and reusing it afterwards.
 * refresh does nothing, and no context menu is offered.
 */
package oracle.dmt.dataminer.mviewer.clustering;

import java.awt.Component;

import oracle.dmt.dataminer.mviewer.AbstractModelEditor;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.help.HelpInfo;

public class SingleClusterViewerEditor extends AbstractModelEditor
{

    public SingleClusterViewerEditor()
    {
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public ContextMenuListener getContextMenuListener()
    {
        return null;
    }

    @Override
    public Component getGUI()
    {
        try
        {
            if (_gui == null)
                _gui = new SingleClusterMainPanel(this, getContext());
        }
        catch (Exception e)
        {
            // If construction fails, only the stack trace is printed and _gui stays null, so
            // getGUI returns null and the next call tries again.
            e.printStackTrace();
        }
        return _gui;
    }

    public HelpInfo getHelpInfo()
    {
        // getGUI must have built the panel first, or the cast below would act on null.
        assert(_gui != null) :
               "getHelpInfo can not be called if _gui has not been loaded.";
        return ((SingleClusterMainPanel)_gui).getHelpInfo();
    }
}
