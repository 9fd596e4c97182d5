// Stand-in for the legend settings of an outside charting library that is not served.
package oracle.dss.graph;

public class LegendArea
{
    private boolean m_visible = true;
    private int m_position;

    public void setVisible(boolean visible)
    {
        m_visible = visible;
    }

    public boolean isVisible()
    {
        return m_visible;
    }

    public void setAutomaticPlacement(int placement)
    {
        if (placement != 0)
            m_position = 0;
    }

    /** 0 right of the plot, otherwise below it. */
    public void setPosition(int position)
    {
        m_position = position;
    }

    int getPosition()
    {
        return m_position;
    }
}
