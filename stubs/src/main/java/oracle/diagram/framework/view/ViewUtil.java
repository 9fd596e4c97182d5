// Stand-in for the view helpers of an outside diagram framework that is not served.
package oracle.diagram.framework.view;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;

public class ViewUtil
{
    /** Scrolls the view so that the graphic shows (repainting when asked). */
    public static void ensureVisible(IlvManagerView view, IlvGraphic graphic, boolean redraw)
    {
        view.ensureVisible(graphic.boundingBox(view.getTransformer()));
        if (redraw)
            view.repaint();
    }
}
