// Stand-in for the axis settings of an outside charting library that is not served: a fixed or automatic value range.
package oracle.dss.graph;

public class Axis
{
    private boolean m_visible = true;
    private Double m_min;
    private Double m_max;
    private boolean m_minAuto = true;
    private boolean m_maxAuto = true;

    public void setVisible(boolean visible)
    {
        m_visible = visible;
    }

    boolean isVisible()
    {
        return m_visible;
    }

    public void setAxisMinValue(Double v)
    {
        m_min = v;
    }

    public void setAxisMaxValue(Double v)
    {
        m_max = v;
    }

    public void setAxisMinAutoScaled(boolean auto)
    {
        m_minAuto = auto;
    }

    public void setAxisMaxAutoScaled(boolean auto)
    {
        m_maxAuto = auto;
    }

    /** The range to draw, given the data's own range. */
    double[] range(double dataMin, double dataMax)
    {
        double lo = !m_minAuto && m_min != null ? m_min : Math.min(0, dataMin);
        double hi = !m_maxAuto && m_max != null ? m_max : Math.max(0, dataMax);
        if (hi <= lo)
            hi = lo + 1;
        return new double[] { lo, hi };
    }
}
