// Stand-in for the chart component base of an outside charting library that is not served: a Swing component with a title.
package oracle.charts;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class Chart extends JComponent
{
    private final JLabel m_title = new JLabel("", SwingConstants.CENTER);

    public Chart()
    {
        setLayout(new BorderLayout());
        add(m_title, BorderLayout.NORTH);
        setOpaque(true);
        setBackground(Color.white);
    }

    public JLabel getTitle()
    {
        return m_title;
    }
}
