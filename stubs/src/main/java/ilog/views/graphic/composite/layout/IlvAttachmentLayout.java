// Stand-in for the attachment layout of an outside diagramming library that is not served: parts are placed relative to the first part (the base) by their constraints.
package ilog.views.graphic.composite.layout;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphic.composite.IlvCompositeGraphic;

public class IlvAttachmentLayout extends IlvCompositeLayout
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
            Object o = c.getConstraints(i);
            IlvAttachmentConstraint k = o instanceof IlvAttachmentConstraint ? (IlvAttachmentConstraint) o : new IlvAttachmentConstraint();
            IlvRect r = part.boundingBox(null);
            if (k.getWidth() > 0 || k.getHeight() > 0)
                part.resize(k.getWidth() > 0 ? k.getWidth() : r.width, k.getHeight() > 0 ? k.getHeight() : r.height);
            r = part.boundingBox(null);
            IlvPoint anchor = k.getAnchor().getPoint(b);
            IlvPoint hot = k.getHotSpot().getPoint(r);
            part.translate(anchor.x + k.getOffsetX() - hot.x, anchor.y + k.getOffsetY() - hot.y);
        }
    }
}
