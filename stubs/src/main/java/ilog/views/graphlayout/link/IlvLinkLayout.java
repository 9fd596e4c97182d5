// Stand-in for the link layout of an outside diagramming library that is not served: routes links straight, or with right-angle bends (style 2).
package ilog.views.graphlayout.link;

import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphlayout.IlvGraphLayout;
import ilog.views.graphlayout.IlvGraphModel;
import ilog.views.sdm.graphic.IlvGeneralLink;

public class IlvLinkLayout extends IlvGraphLayout
{
    private int m_mode;

    /**
     * In this stub the mode is stored but never read, so every mode routes links the same way. In
     * the library the layout mode chooses how links are routed.
     */
    public void setLayoutMode(int mode)
    {
        m_mode = mode;
    }

    protected void layout(IlvGraphModel model)
    {
        for (IlvLinkImage l : model.getLinks())
        {
            if (!(l instanceof IlvGeneralLink))
                continue;
            IlvGeneralLink g = (IlvGeneralLink) l;
            if (getGlobalLinkStyle() != 2)
            {
                g.setIntermediateLinkPoints(null);
                continue;
            }
            IlvRect a = l.getFrom().boundingBox(null), b = l.getTo().boundingBox(null);
            float midX = (float) (a.getCenterX() + b.getCenterX()) / 2;
            g.setIntermediateLinkPoints(new IlvPoint[] { new IlvPoint(midX, (float) a.getCenterY()), new IlvPoint(midX, (float) b.getCenterY()) });
        }
    }
}
