// Stand-in for a numeric axis setting of an outside charting library that is not served: its extent and number format.
package oracle.charts.types;

import java.text.NumberFormat;

public class NumAxisDesc
{
    private double m_min;
    private double m_max = 1;
    private NumberFormat m_format = NumberFormat.getInstance();

    public void setExtentMin(double min)
    {
        m_min = min;
    }

    public void setExtentMax(double max)
    {
        m_max = max;
    }

    public void setNumberFormat(NumberFormat format)
    {
        m_format = format;
    }

    public double getExtentMin()
    {
        return m_min;
    }

    public double getExtentMax()
    {
        return m_max;
    }

    public NumberFormat getNumberFormat()
    {
        return m_format;
    }
}
