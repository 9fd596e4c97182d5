// Stand-in for a map viewport of an outside library that is not served: maps data coordinates onto a device rectangle.
package oracle.sdovis;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class XFViewPort
{
    private Rectangle2D m_device = new Rectangle2D.Double(0, 0, 1, 1);
    private Rectangle2D m_data = new Rectangle2D.Double(0, 0, 1, 1);
    private boolean m_strict;

    public void setDeviceView(Rectangle2D r)
    {
        m_device = r;
    }

    public void setDataView(Rectangle2D r)
    {
        m_data = r;
    }

    /** Strict keeps the data's aspect ratio (one scale for both axes). */
    public void setStrict(boolean strict)
    {
        m_strict = strict;
    }

    /** Data to device, the y axis pointing up in data space. */
    public AffineTransform getAffineTransform()
    {
        double sx = m_data.getWidth() == 0 ? 1 : m_device.getWidth() / m_data.getWidth();
        double sy = m_data.getHeight() == 0 ? 1 : m_device.getHeight() / m_data.getHeight();
        if (m_strict)
            sx = sy = Math.min(sx, sy);
        AffineTransform at = new AffineTransform();
        at.translate(m_device.getX(), m_device.getY() + m_device.getHeight());
        at.scale(sx, -sy);
        at.translate(-m_data.getX(), -m_data.getY());
        return at;
    }
}
