// Stand-in for the data label settings of an outside charting library that is not served: one number format per kind of value.
package oracle.dss.graph;

public class MarkerText
{
    private final ViewFormat[] m_formats = new ViewFormat[5];

    public ViewFormat getViewFormat(int kind)
    {
        if (m_formats[kind] == null)
            m_formats[kind] = new ViewFormat();
        return m_formats[kind];
    }
}
