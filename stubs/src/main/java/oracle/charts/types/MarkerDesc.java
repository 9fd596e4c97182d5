// Stand-in for a series marker setting of an outside charting library that is not served: shape, size and colour.
package oracle.charts.types;

import java.awt.Color;

public class MarkerDesc
{
    private int m_type = 2;
    private double m_scale = 1;
    private Color m_color;

    /** 1 square, 2 circle, 3 triangle, 4 diamond. */
    public void setMarkerType(int type)
    {
        m_type = type;
    }

    public void setMarkerScale(double scale)
    {
        m_scale = scale;
    }

    public void setMarkerColor(Color color)
    {
        m_color = color;
    }

    public int getMarkerType()
    {
        return m_type;
    }

    public double getMarkerScale()
    {
        return m_scale;
    }

    public Color getMarkerColor()
    {
        return m_color;
    }
}
