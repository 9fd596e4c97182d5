// Stand-in for the stacking layout of an outside diagramming library that is not served: parts one below the other (or side by side).
package ilog.views.graphic.composite.layout;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.graphic.composite.IlvCompositeGraphic;

public class IlvStackerLayout extends IlvCompositeLayout
{
    private boolean m_horizontal;
    private float m_spacing;

    public void setOrientation(int orientation)
    {
        m_horizontal = orientation == 1;
    }

    public void setSpacing(float spacing)
    {
        m_spacing = spacing;
    }

    public void layout(IlvCompositeGraphic c)
    {
        IlvGraphic first = c.getChildren(0);
        if (first == null)
            return;
        IlvRect prev = first.boundingBox(null);
        for (int i = 1; i < c.getChildrenCount(); i++)
        {
            IlvGraphic part = c.getChildren(i);
            if (part == null || !part.isVisible())
                continue;
            IlvRect r = part.boundingBox(null);
            if (m_horizontal)
                part.translate(prev.x + prev.width + m_spacing - r.x, prev.y - r.y);
            else
                part.translate(prev.x - r.x, prev.y + prev.height + m_spacing - r.y);
            prev = part.boundingBox(null);
        }
    }
}
