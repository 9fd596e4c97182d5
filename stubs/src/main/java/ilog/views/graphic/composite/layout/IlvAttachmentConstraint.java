// Stand-in for how a part of a composite graphic is attached to its base, of an outside diagramming library that is not served.
package ilog.views.graphic.composite.layout;

import ilog.views.graphic.composite.layout.internal.IlvAttachmentLocationBottomLeft;

public class IlvAttachmentConstraint
{
    private static final IlvAttachmentLocation TOP_LEFT = new IlvAttachmentLocation(0, 0);

    private IlvAttachmentLocation m_anchor = TOP_LEFT;
    private IlvAttachmentLocation m_hotSpot = TOP_LEFT;
    private float m_offsetX;
    private float m_offsetY;
    private float m_width;
    private float m_height;
    private boolean m_rotationRelativeToBase;

    /** The point of the base the part attaches to. */
    public void setAnchor(IlvAttachmentLocation l)
    {
        m_anchor = l;
    }

    /** The point of the part put on the anchor. */
    public void setHotSpot(IlvAttachmentLocation l)
    {
        m_hotSpot = l;
    }

    public void setOffsetX(float v)
    {
        m_offsetX = v;
    }

    public void setOffsetY(float v)
    {
        m_offsetY = v;
    }

    public void setWidth(float v)
    {
        m_width = v;
    }

    public void setHeight(float v)
    {
        m_height = v;
    }

    public void setRotationCenterRelativeToBase(boolean b)
    {
        m_rotationRelativeToBase = b;
    }

    public IlvAttachmentLocation getAnchor()
    {
        return m_anchor;
    }

    public IlvAttachmentLocation getHotSpot()
    {
        return m_hotSpot;
    }

    public float getOffsetX()
    {
        return m_offsetX;
    }

    public float getOffsetY()
    {
        return m_offsetY;
    }

    public float getWidth()
    {
        return m_width;
    }

    public float getHeight()
    {
        return m_height;
    }
}
