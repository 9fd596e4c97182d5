// Stand-in for the centred layout of an outside diagramming library that is not served: every part is centred on the first.
package ilog.views.graphic.composite.layout;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.graphic.composite.IlvCompositeGraphic;

public class IlvCenteredLayout extends IlvCompositeLayout
{
    public void layout(IlvCompositeGraphic c)
    {
        IlvGraphic base = c.getChildren(0);
        if (base == null)
            return;
        IlvRect b = base.boundingBox(null);
        for (int i = 1; i < c.getChildrenCount(); i++)
        {
            IlvGraphic part = c.getChildren(i);
            if (part == null)
                continue;
            IlvRect r = part.boundingBox(null);
            part.translate((float) (b.getCenterX() - r.getCenterX()), (float) (b.getCenterY() - r.getCenterY()));
        }
    }
}
