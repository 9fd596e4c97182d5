// Stand-in for the filter of graphics a layout moves, of an outside diagramming library that is not served.
package ilog.views.graphlayout;

import ilog.views.IlvGraphic;

public class IlvLayoutGraphicFilter
{
    /** Visible graphics take part in the layout. */
    public boolean accept(IlvGraphic graphic)
    {
        return graphic.isVisible();
    }
}
