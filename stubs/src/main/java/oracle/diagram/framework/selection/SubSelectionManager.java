// Stand-in for the selection helper of an outside diagram framework that is not served.
package oracle.diagram.framework.selection;

import ilog.views.IlvManager;

public class SubSelectionManager
{
    private static final SubSelectionManager s_instance = new SubSelectionManager();

    public static SubSelectionManager getInstance()
    {
        return s_instance;
    }

    public void setAdjusting(IlvManager manager, boolean adjusting)
    {
        manager.setSelectionAdjusting(adjusting);
    }

    public void deselectAll(IlvManager manager, boolean redraw)
    {
        manager.deSelectAll(redraw, true);
    }
}
