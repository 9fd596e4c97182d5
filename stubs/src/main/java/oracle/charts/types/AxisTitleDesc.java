// Stand-in for an axis title setting of an outside charting library that is not served.
package oracle.charts.types;

public class AxisTitleDesc
{
    private String m_title;

    public void setTitle(String title)
    {
        m_title = title;
    }

    public String getTitle()
    {
        return m_title;
    }
}
