// Stand-in for the number format of chart values of an outside charting library that is not served.
package oracle.dss.graph;

import java.text.NumberFormat;

public class ViewFormat
{
    private int m_decimals = -1;

    public void setDecimalDigit(int digits)
    {
        m_decimals = digits;
    }

    String format(double v)
    {
        NumberFormat nf = NumberFormat.getInstance();
        if (m_decimals >= 0)
        {
            nf.setMinimumFractionDigits(m_decimals);
            nf.setMaximumFractionDigits(m_decimals);
        }
        return nf.format(v);
    }
}
