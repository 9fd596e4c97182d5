/*
 * Paints a link edge. The begin and end marker shapes are drawn with a solid stroke and filled
 * when their fill flag is set. The connecting line is drawn last, switching to a dashed stroke
 * when a dash pattern is set, so the markers always stay solid. Nothing is painted when the view
 * has no shape.
 */
package oracle.dbtools.crest.swingui.diagram.multidimensional;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;

import oracle.dbtools.crest.swingui.diagram.graph.EdgeRenderer;

public class LinkRenderer extends EdgeRenderer
{
  @Override
  public void paint( Graphics g )
  {
    // Any exception during painting is swallowed, so the edge is left partly drawn and no error
    // propagates to the caller.
    try
    {
      if ( view.getShape() != null )
      {
        Graphics2D g2 = (Graphics2D) g;
        
        g2.setStroke( new BasicStroke( getLineWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER ) );

        translateGraphics( g );

        // Sets the color for the icons
        g.setColor( getForeground() );

        // Paints the begin and end markers
        if ( view.beginShape != null )
        {
          if ( beginFill )
          {
            g2.fill( view.beginShape );
          }
          g2.draw( view.beginShape );
        }
        if ( view.endShape != null )
        {
          if ( endFill )
          {
            g2.fill( view.endShape );
          }
          g2.draw( view.endShape );
        }
        if ( lineDash != null )
        {
          // The stroke is switched after the markers are drawn, so only the line gets the dash
          // pattern; the miter limit is 10 and the dash phase is 0.
          g2.setStroke( new BasicStroke( getLineWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, lineDash, 0.0f ) );
        }
        if ( view.lineShape != null )
        {
          g2.draw( view.lineShape );
        }
      }
    }
    catch ( Exception e )
    {

    }
  }
}
