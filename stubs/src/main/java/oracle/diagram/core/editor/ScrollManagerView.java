// Stand-in for a scrolling diagram view of an outside diagram framework that is not served.
package oracle.diagram.core.editor;

import javax.swing.JScrollPane;

import ilog.views.IlvManagerView;

public class ScrollManagerView extends JScrollPane
{
    public ScrollManagerView(IlvManagerView view)
    {
        super(view);
    }
}
