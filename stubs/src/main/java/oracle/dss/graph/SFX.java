// Stand-in for the fill effect settings of an outside charting library that is not served.
package oracle.dss.graph;

public class SFX
{
    private int m_fillType;

    public void setFillType(int type)
    {
        m_fillType = type;
    }

    public int getFillType()
    {
        return m_fillType;
    }
}
