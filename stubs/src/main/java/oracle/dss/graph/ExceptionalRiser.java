// Stand-in for a single bar's own fill of an outside charting library that is not served.
package oracle.dss.graph;

import java.awt.Color;

public class ExceptionalRiser
{
    private final SFX m_sfx = new SFX();
    private Color m_fill;

    public SFX getSFX()
    {
        return m_sfx;
    }

    public void setFillColor(Color c)
    {
        m_fill = c;
    }

    Color getFillColor()
    {
        return m_sfx.getFillType() == 1 ? m_fill : null;
    }
}
