// Stand-in for a point on a box (as fractions of its width and height) of an outside diagramming library that is not served.
package ilog.views.graphic.composite.layout;

import java.awt.geom.Rectangle2D;

import ilog.views.IlvPoint;

public class IlvAttachmentLocation
{
    private final float m_fx;
    private final float m_fy;

    public IlvAttachmentLocation(float fx, float fy)
    {
        m_fx = fx;
        m_fy = fy;
    }

    public IlvPoint getPoint(Rectangle2D r)
    {
        return new IlvPoint(r.getX() + r.getWidth() * m_fx, r.getY() + r.getHeight() * m_fy);
    }
}
