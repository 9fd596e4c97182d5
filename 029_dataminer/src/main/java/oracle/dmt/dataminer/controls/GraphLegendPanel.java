/*
 * Panel showing a legend marker followed by a text label, laid out left to right by a left-aligned
 * FlowLayout with a 1-pixel vertical gap. The marker is a default rectangle GraphLegend; paint
 * draws the children and then paints the marker again with the panel's Graphics.
 */
package oracle.dmt.dataminer.controls;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** 
 * GraphLegendPanel draws a legend symbol followed by a text label. 
 */
public class GraphLegendPanel extends JPanel
{
    private GraphLegend _legend;
    private JLabel _textLabel;
    
    public GraphLegendPanel(java.awt.Color color, String label)
    {
        _legend = new GraphLegend(color);
        _textLabel = new JLabel(label);
        FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
        fl.setVgap(1);
        setLayout(fl);
        add(_legend);
        add(_textLabel);
    }
    
    public void paint(Graphics g)
    {
        super.paint(g);
        // This second paint of the marker uses the panel's coordinates, not the marker's own.
        _legend.paint(g);
    }
    
    public void setForeground(Color c)
    {
        // The superclass constructor can call setForeground before _textLabel is assigned, which
        // is why the null check is needed.
        if (_textLabel != null)
            _textLabel.setForeground(c);
        
        super.setForeground(c);
    }
    
    public static void main(String[] args)
    {
        final JFrame frame = new JFrame("GraphLegend");
        
        frame.addWindowListener(new WindowAdapter()
                {
                    public void windowClosing(WindowEvent e)
                    {
                        System.exit(0);
                    }
                });
                
        GraphLegendPanel lp = new GraphLegendPanel(Color.BLUE, "testResults");
        frame.add(lp);
        frame.pack();
        frame.setSize(new Dimension(50,50));
        frame.setVisible(true);
    }
}
