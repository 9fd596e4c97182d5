/*
 * JLabel that paints a small legend marker in place of text: a 6-by-6 rectangle, circle or
 * triangle filled with the given color and outlined in black at the left edge. paint replaces the
 * label's own painting, so label text is not drawn. The one-argument constructor keeps the default
 * rectangle and sets no size; main shows a blue rectangle in a test frame.
 */
package oracle.dmt.dataminer.controls;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * GraphLegend shows a legend symbol used by Graph. A legend is represented by a 
 * box, circle or triangle, drawn with a Graphics2D object for better quality rendering. 
 */

public class GraphLegend extends JLabel
{    
    private Color _legendColor;
    private Dimension _size;
    
    public enum LegendShape {RECTANGLE, CIRCLE, TRIANGLE};
    
    private LegendShape _shape = LegendShape.RECTANGLE;

    public GraphLegend(Color legendColor)
    {
        _legendColor = legendColor;
    }
    
    public GraphLegend(Color legendColor, LegendShape shape)
    {
        _legendColor = legendColor;
        // The fixed 6x6 size matches the hard-coded shape extent painted below.
        _size = new Dimension(6, 6);
        _shape = shape;
        setSize(_size);
    }
    
    public void paint(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;  
        
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);        
        
        // set stroke style
        g2.setStroke(new BasicStroke(0.5F, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));        
        
        g2.setPaint(_legendColor);
        
        // The vertical position comes from the center of getBounds: with y 0 and height 20 the
        // center is 10, so the square spans y 8 to 14.
        Rectangle r = getBounds();
        
        switch (_shape)
        {
            case RECTANGLE:
                g2.fillRect(0, (int) r.getCenterY() - 2, 6, 6);
                g2.setPaint(java.awt.Color.BLACK);
                // drawRect covers width plus one pixel, so the outline spans 7 pixels and encloses
                // the 6-pixel fill.
                g2.drawRect(0, (int) r.getCenterY() - 2, 6, 6);
                break;
            
            case CIRCLE: 
                g2.fillOval(0, (int) r.getCenterY() - 2, 6, 6);
                g2.setPaint(java.awt.Color.BLACK);
                g2.drawOval(0, (int) r.getCenterY() - 2, 6, 6);
                break;
            
            case TRIANGLE: 
                // With a center of 10 the points are (2,10), (5,4) and (8,10): an upward triangle
                // 6 wide and 6 tall whose base sits on the center line.
                g2.fillPolygon(new int[] {2, 5, 8}, 
                               new int[] {(int) r.getCenterY(), (int) r.getCenterY() - 6, (int) r.getCenterY()}, 3);
                g2.setPaint(java.awt.Color.BLACK);
                g2.drawPolygon(new int[] {2, 5, 8}, 
                               new int[] {(int) r.getCenterY(), (int) r.getCenterY() - 6, (int) r.getCenterY()}, 3);
                break;
        }
    }
    
    public static void main(String[] args)
    {
        final JFrame frame = new JFrame("GraphLegend");
        
        frame.addWindowListener(new WindowAdapter()
                {
                    public void windowClosing(WindowEvent e)
                    {
                        // Closing the demo window ends the whole JVM.
                        System.exit(0);
                    }
                });
                
        GraphLegend gl = new GraphLegend(Color.BLUE);
        frame.getContentPane().add("Center", gl);
        frame.pack();
        frame.setSize(new Dimension(50,50));
        frame.setVisible(true);
    }
}
