// Stand-in for a colour style of an outside map library that is not served: fills and outlines a shape.
package oracle.sdovis.style;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

import oracle.spatial.geometry.JGeometry;

public class StyleColor
{
    private Color m_fill;
    private Color m_stroke;

    public StyleColor(Color fill, Color stroke)
    {
        m_fill = fill;
        m_stroke = stroke;
    }

    /** Paints the shape: areas (polygon types 3 and 7) are filled, then every shape is outlined. */
    public void apply(Object label, Graphics2D g2, Shape s, int gtype, Object attributes)
    {
        Color old = g2.getColor();
        if (m_fill != null && (gtype == JGeometry.GTYPE_POLYGON || gtype == JGeometry.GTYPE_MULTIPOLYGON))
        {
            g2.setColor(m_fill);
            g2.fill(s);
        }
        if (m_stroke != null)
        {
            g2.setColor(m_stroke);
            g2.draw(s);
        }
        g2.setColor(old);
    }
}
