/*
 * Paints an in-out parameters box as a filled, bordered rectangle with the title centered at the
 * top. When the design part view shows details, a separator line follows, then one row per
 * parameter with the name in a left column and the logical datatype in a second column. Rows stop
 * once the text passes the bottom edge, where a small triangle marks the overflow. The color
 * getters prefer the view's own color, then the design default stored under "In-Out Parameters",
 * then a fallback.
 */
package oracle.dbtools.crest.swingui.diagram.process;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.process.InOutParams;
import oracle.dbtools.crest.model.design.process.ParameterObject;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class InOutParamsRenderer
  extends DFDRenderer
{

  public static final Color DEFAULT_FOREGROUND = Color.BLACK;
  public static final Color DEFAULT_BACKGROUND = new Color(250, 250, 250);

  private InOutParams inOutParams;



  public InOutParamsRenderer()
  {
    defaultForeground = DEFAULT_FOREGROUND;
    defaultBackground = DEFAULT_BACKGROUND;
  }

  @Override
  public Color getBackgroundColor()
  {
     // The view's color wins only when the view is not set to use defaults and actually holds a
     // color; otherwise the design default applies.
     if(!getTopView().useDefaultColor() && getTopView().getBackgroundColor()!=null )
    {
       return getTopView().getBackgroundColor();
    }
    DefaultFontAndColor dfc = processObject.getDesign().getDLSettings().getDefaultFCObject("In-Out Parameters");
    if(dfc!=null)
    {
      return dfc.getBackgroundColor();
    }
    return super.getBackground();
  }

  @Override
  public Color getForegroundColor()
  {
    if(!getTopView().useDefaultColor() &&  getTopView().getForegroundColor() !=null)
    {
     return getTopView().getForegroundColor();
    }
    DefaultFontAndColor dfc = processObject.getDesign().getDLSettings().getDefaultFCObject("In-Out Parameters");
    if(dfc!=null)
    {
      return dfc.getForegroundColor();
    }
    return bordercolor;
    
  }

  @Override
  public void paint(Graphics g)
  {

    inOutParams = (InOutParams)processObject;

    Graphics2D g2 = (Graphics2D) g;
    Dimension size = getSize();
    int width = size.width;
    int height = size.height;

    EditableFonts fontSetting = (EditableFonts) processObject;

    g2.setPaint(getBackgroundColor());
    g.fillRect(0, 0, width - 1, height - 1);
    g.setColor (getBorderColor()) ;
    g.drawRect(0, 0, width - 1, height - 1);
    Font basicFont = fontSetting.getFontObject(EditableFonts.FO_TITLE).getFont();
    g.setFont(basicFont);
    FontMetrics fontMetric = g.getFontMetrics();
    basicFont = fontSetting.getFontObject(EditableFonts.FO_TITLE).getFont();
    // The title baseline is the larger of ascent minus descent plus 3 and the point size; for
    // example ascent 12, descent 3 and size 14 give max(12, 14) = 14.
    int HEIGHT = fontMetric.getMaxAscent() - fontMetric.getMaxDescent() + 3;
    HEIGHT = (basicFont. getSize() > HEIGHT) ? basicFont. getSize() : HEIGHT;
    int TEXT_LEFT_MARGIN = 0;
    int ZOOM_FACTOR = 0;
    // Centered with the title font's metrics; a title wider than the cell gives a negative start.
    int CENTER = (width - fontMetric.stringWidth(title)) / 2;
    
    BasicStroke boldStroke = new BasicStroke(borderWidth);
    BasicStroke stroke = new BasicStroke(1.0F);
    g2.setStroke(stroke);
    g.setColor(fontSetting.getFontObject(EditableFonts.FO_TITLE).getColor());
    g.setFont(basicFont);

    g.drawString(title, CENTER + TEXT_LEFT_MARGIN, HEIGHT + 0 + ZOOM_FACTOR);
    DesignPartView dpv = this.getDesignPartView();
    if (dpv != null && !dpv.clearDetails()&& !dpv.isShowNamesOnly())
    {
      g2.setStroke(boldStroke);

      // Moves below the title by point size minus metric height, plus 3, plus the border width;
      // with the example above and borderWidth 1 this is 14 + (14 - 12 + 3 + 1) = 20, where the
      // separator is drawn.
      HEIGHT = HEIGHT + (HEIGHT - (fontMetric.getMaxAscent() - fontMetric.getMaxDescent() + 3) + 3 + borderWidth);
      g.setColor(getBorderColor()) ;
      g.drawLine(0, HEIGHT, width - 2, HEIGHT);
      g2.setStroke(stroke);

      float fontSize = fontSetting.getFontObject(EditableFonts.FO_PARAMETERS).getFont().getSize2D();
      float fontSize1 = fontSetting.getFontObject(EditableFonts.FO_DATATYPE).getFont().getSize2D();
      // Both columns use the larger of the parameter and datatype font sizes so the two texts in a
      // row share one height.
      fontSize = Math.max(fontSize1, fontSize);
      g.setFont(fontSetting.getFontObject(EditableFonts.FO_PARAMETERS).getFont().deriveFont(fontSize));
      Object[] list = inOutParams.getParams().toArray();
      String longestDatatype = "";
      longestDatatype = getLongestName(list);
      
      fontMetric = g.getFontMetrics();
      // The datatype column starts 20 pixels right of the longest parameter name, for example at
      // 100 when that name is 80 pixels wide.
      int secondColumnOffset = 20 + fontMetric.stringWidth(longestDatatype);

      for (int i = 0; i < list.length; i++)
      {
        ParameterObject parameter = (ParameterObject) list[i];

        HEIGHT = HEIGHT + 3 + fontMetric.getMaxAscent();
        g.setColor(fontSetting.getFontObject(EditableFonts.FO_PARAMETERS).getColor());
        g.setFont(fontSetting.getFontObject(EditableFonts.FO_PARAMETERS).getFont().deriveFont(fontSize));
        g.drawString(parameter.getName(), 5, HEIGHT);
        g.setColor(fontSetting.getFontObject(EditableFonts.FO_DATATYPE).getColor());
        g.setFont(fontSetting.getFontObject(EditableFonts.FO_DATATYPE).getFont().deriveFont(fontSize));
        g.drawString(parameter.getLogicalDatatype().toString(), secondColumnOffset, HEIGHT);
        // The test runs after drawing, so the row that crosses the bottom edge is drawn before the
        // marker and the break.
        if (HEIGHT > height)
        {
          // more parameters than fit: mark the overflow with a small triangle
          g.setColor(getBorderColor());
          int dim = 8;
          // With dim 8 and a 200 by 100 cell the points are (192, 96), (188, 88) and (196, 88), a
          // downward triangle 3 pixels inside the corner.
          g.fillPolygon(new int[]
          {
              width - 1 - 3 - dim / 2, width - 1 - 3 - dim, width - 1 - 3
            }, new int[]
          {
              height - 1 - 3, height - 1 - 3 - dim, height - 1 - 3 - dim
            }, 3);
          break;
        }
      }
    }
  }

  /**
   * Returns the longest name by character count, keeping the first on ties, or an empty string for
   * an empty list; every element must be a DesignObject.
   */
  private String getLongestName(Object[] list)
  {
    String ret = "";
    for (int i = 0; i < list.length; i++)
    {
      DesignObject d = (DesignObject) list[i];
      String name = d.getName();
      if (name.length() > ret.length())
      {
        ret = name;
      }
    }
    return ret;
  }
}
