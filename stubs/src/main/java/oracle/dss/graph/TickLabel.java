// Stand-in for the tick label settings of an outside charting library that is not served.
package oracle.dss.graph;

public class TickLabel
{
    private int m_alignment;

    public void setHorizontalAlignment(int alignment)
    {
        m_alignment = alignment;
    }

    int getHorizontalAlignment()
    {
        return m_alignment;
    }
}
