// Stand-in for a chart title of an outside charting library that is not served: a text that can be shown or hidden.
package oracle.dss.dataView;

public class Titles
{
    private String m_text;
    private boolean m_visible = true;

    public String getText()
    {
        return m_text;
    }

    public void setText(String text)
    {
        m_text = text;
    }

    public boolean isVisible()
    {
        return m_visible && m_text != null;
    }

    public void setVisible(boolean visible)
    {
        m_visible = visible;
    }
}
