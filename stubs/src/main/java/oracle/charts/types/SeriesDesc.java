// Stand-in for the description of a hit series of an outside charting library that is not served.
package oracle.charts.types;

public class SeriesDesc
{
    private final int m_index;
    private final String m_name;

    public SeriesDesc(int index, String name)
    {
        m_index = index;
        m_name = name;
    }

    public int getSeriesIndex()
    {
        return m_index;
    }

    public String getSeriesName()
    {
        return m_name;
    }
}
