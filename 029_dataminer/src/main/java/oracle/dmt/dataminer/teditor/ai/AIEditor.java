package oracle.dmt.dataminer.teditor.ai;

import java.awt.Component;

import oracle.dmt.dataminer.teditor.AbstractDataEditor;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.help.HelpInfo;

/**
 *  AIEditor provides a visual representation of an Attribute Importance
 *  result model.
 */
public class AIEditor extends AbstractDataEditor
{

    /**
     * Constructor.
     * @throws Exception Exception
     */
    public AIEditor() throws Exception
    {
        super();
        // The context is fetched again in initialize because it may not be available yet at
        // construction time.
        _context = getContext();
    }

    /*
    @see DataMinerEditor#initialize()
    */
    public void initialize()
    {

        _context = getContext();
    }

    /**
     * Override of close.
     * Detaches the editor from the ancestor nodes it listens to for removal.
     */
    public void close()
    {
            super.close();
    }


    /*
    @see Editor#refresh()
    */
    public void refresh()
    {
    }

    /*
    @see Editor#getContextMenuListener()
    */
    public ContextMenuListener getContextMenuListener()
    {
        return null;
    }

    /*
    @see Editor#getGUI()
    */
    public Component getGUI()
    {
        try
        {
            // The panel is built once and reused; if construction throws, null is returned and the
            // next call tries again.
            if (_gui == null)
            {
                _gui = new AIViewerPanel(this, getContext());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return _gui;
    }

    public HelpInfo getHelpInfo()
    {
      // Only valid after getGUI has built the panel; with assertions off, a null panel raises a
      // ClassCastException-free NullPointerException on the cast call.
      assert( _gui != null ) :
        "getHelpInfo can not be called if _gui has not been loaded.";
      return (( AIViewerPanel )_gui).getHelpInfo();
    }
}
