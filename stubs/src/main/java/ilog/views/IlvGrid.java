// Stand-in for the grid of a view of an outside diagramming library that is not served: dots at a spacing, optionally snapping moves.
package ilog.views;

import java.awt.Color;
import java.awt.Graphics;

public class IlvGrid
{
    private final Color m_color;
    private final IlvPoint m_origin;
    private final float m_hSpacing;
    private final float m_vSpacing;
    private boolean m_visible;
    private boolean m_active;

    public IlvGrid(Color color, IlvPoint origin, float hSpacing, float vSpacing, boolean visible, boolean active)
    {
        m_color = color;
        m_origin = origin;
        m_hSpacing = hSpacing;
        m_vSpacing = vSpacing;
        m_visible = visible;
        m_active = active;
    }

    public void setVisible(boolean visible)
    {
        m_visible = visible;
    }

    public boolean isVisible()
    {
        return m_visible;
    }

    public void setActive(boolean active)
    {
        m_active = active;
    }

    /** The point moved to the nearest grid point when the grid is active. */
    public IlvPoint snap(IlvPoint p)
    {
        if (!m_active)
            return p;
        return new IlvPoint(m_origin.x + Math.round((p.x - m_origin.x) / m_hSpacing) * m_hSpacing,
                            m_origin.y + Math.round((p.y - m_origin.y) / m_vSpacing) * m_vSpacing);
    }

    public void draw(Graphics g, IlvTransformer t, int width, int height)
    {
        if (!m_visible)
            return;
        g.setColor(m_color);
        IlvPoint step = t.apply(new IlvPoint(m_origin.x + m_hSpacing, m_origin.y + m_vSpacing));
        IlvPoint o = t.apply(m_origin);
        float sx = Math.max(4, step.x - o.x), sy = Math.max(4, step.y - o.y);
        float x0 = o.x - (float) Math.floor(o.x / sx) * sx, y0 = o.y - (float) Math.floor(o.y / sy) * sy;
        for (float x = x0; x < width; x += sx)
            for (float y = y0; y < height; y += sy)
                g.drawLine((int) x, (int) y, (int) x, (int) y);
    }
}
