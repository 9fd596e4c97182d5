/*
 * IDE editor for the association rules item sets view. It builds an ARItemSetsMainPanel on the
 * first getGUI call and reuses it afterwards. It offers no context menu and does nothing on
 * refresh.
 */
package oracle.dmt.dataminer.mviewer.arrules;

import java.awt.Component;

import oracle.dmt.dataminer.mviewer.AbstractModelEditor;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.help.HelpInfo;

public class ARItemSetsEditor extends AbstractModelEditor
{

    public ARItemSetsEditor()
    {
        super();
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
        try{
            // If the panel constructor throws, the trace is printed and null is returned, so the
            // next call tries again.
            if (_gui == null)
            {
                _gui = new ARItemSetsMainPanel(this,getContext());
            }
            
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return _gui;
    }

    /**
     * Returns the help info of the contained ARItemSetsMainPanel panel.
     */
    public HelpInfo getHelpInfo() 
    {
        // getGUI must have built the panel first; otherwise the cast is applied to null.
        assert(_gui != null) : "getHelpInfo can not be called if _gui has not been loaded.";
        return ((ARItemSetsMainPanel) _gui).getHelpInfo();
    }

}
