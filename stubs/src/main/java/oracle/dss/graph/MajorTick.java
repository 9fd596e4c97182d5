// Stand-in for the major tick settings of an outside charting library that is not served.
package oracle.dss.graph;

public class MajorTick
{
    private int m_style;

    /** 0 draws grid lines across the plot, other styles draw none. */
    public void setTickStyle(int style)
    {
        m_style = style;
    }

    boolean isGrid()
    {
        return m_style == 0;
    }
}
