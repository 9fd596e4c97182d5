/*
 * Paints a process as a rounded rectangle with an optional event circle, a type marker at the top
 * right, the process number at the top left and the wrapped, centered title. Unless the view shows
 * names only, a separator and a wrapped footnote follow. One running baseline, HEIGHT, is advanced
 * by each drawn line. Colors come from the view's own color, else the design default stored under
 * "Process", else a fallback.
 */
package oracle.dbtools.crest.swingui.diagram.process;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class ProcessRenderer
  extends DFDRenderer
{

  public static final Color DEFAULT_FOREGROUND = Color.BLACK;
 public static final Color DEFAULT_BACKGROUND = new Color(255, 255, 150);



  public ProcessRenderer()
  {
    defaultForeground = DEFAULT_FOREGROUND;
    defaultBackground = DEFAULT_BACKGROUND;
  }

  public Color getBackgroundColor()
  {
    if(!getTopView().useDefaultColor() && getTopView().getBackgroundColor()!=null )
    {
      return getTopView().getBackgroundColor();
    }
    DefaultFontAndColor dfc = processObject.getDesign().getDLSettings().getDefaultFCObject("Process");
    if(dfc!=null)
    {
      return dfc.getBackgroundColor();
    }
    return super.getBackground();
  }

   public Color getForegroundColor()
  {
    if(!getTopView().useDefaultColor() &&  getTopView().getForegroundColor() !=null)
    {
     return getTopView().getForegroundColor();
    }
    DefaultFontAndColor dfc = processObject.getDesign().getDLSettings().getDefaultFCObject("Process");
    if(dfc!=null)
    {
      return dfc.getForegroundColor();
    }
    return bordercolor;
  }


  @Override
  public void paint(Graphics g)
  {
    Graphics2D g2 = (Graphics2D) g;
    Dimension size = getSize();
    int width = size.width;
    int height = size.height;

    // paint requires the process object to be a Process; the same object supplies the font
    // settings.
    oracle.dbtools.crest.model.design.process.Process process = (oracle.dbtools.crest.model.design.process.Process)processObject;
    EditableFonts fontSetting = process;
    String processNumber= "";
    if (processObject instanceof oracle.dbtools.crest.model.design.process.Process)
       processNumber = process.getProcessNumber();
    else
       processNumber = String.valueOf(processObject.getDesignObjectSet().getIndexOf(processObject) + 1);

    g2.setPaint(getBackgroundColor());
    g.fillRoundRect(0,0,width-1,height-1,20,20);
    g.setColor(getBorderColor());
    g.drawRoundRect(0,0,width-1,height-1,20,20);
    int OFFSET_DIAGRAM_ICON = 0;
    if (processObject instanceof oracle.dbtools.crest.model.design.process.Process)
    {
      if (process.hasEvent())
      {
        // A 10-pixel circle at (3, 3) marks an event; the offset set here only acts as a flag that
        // moves the number right.
        g.drawOval(3, 3, 10, 10);
        OFFSET_DIAGRAM_ICON = 20 - 5;
      }
      if (process.getType() == 1)
      {
        // Type 1 draws a downward triangle with its top edge from width-20 to width-8 at y 3 and
        // its apex at (width-14, 13); type 2 draws a diamond centered at (width-14, 8).
        g.drawPolyline(new int[]
        {
                       width - 14, width - 8, width - 14, width - 20, width - 14}, new int[]
        {
                       3, 3, 13, 3, 3}, 5);
      }
      else if (process.getType() == 2)
      {
        g.drawPolyline(new int[]
                       {
                       width - 20, width - 14, width - 8, width - 14, width - 20}, new int[]
                       {
                       8, 3, 8, 13, 8}, 5);
      }
    }
    Font basicFont = fontSetting.getFontObject(EditableFonts.FO_PROCESS_NUMBER).getFont();

     float fontSize = fontSetting.getFontObject(EditableFonts.FO_PROCESS_NUMBER).getFont().getSize2D();
     float fontSize1 = fontSetting.getFontObject(EditableFonts.FO_TASK).getFont().getSize2D();

      // The number is drawn at the larger of the number and task font sizes.
      Font boldFont = (basicFont).deriveFont(Math.max(fontSize1,fontSize));
      g.setFont(boldFont);

    FontMetrics fontMetric = g.getFontMetrics();

    int HEIGHT = fontMetric.getMaxAscent() - fontMetric.getMaxDescent() + 3;
    BasicStroke boldStroke = new BasicStroke(borderWidth);

    BasicStroke stroke = new BasicStroke(1.0F);

    int TEXT_LEFT_MARGIN =  15;
    int ZOOM_FACTOR = 2;
    // With ascent 12, descent 3 and size 14 the baseline is max(12, 14) = 14, and ZOOM_FACTOR puts
    // the number at y 16.
    HEIGHT = (boldFont. getSize() > HEIGHT) ? boldFont. getSize() : HEIGHT;

    // A five-character number such as 1.2.3 starts at x 10; with an event marker the number always
    // starts at 20.
    TEXT_LEFT_MARGIN = TEXT_LEFT_MARGIN - processNumber.length();

    // leave room for the event marker
    if (OFFSET_DIAGRAM_ICON != 0)
    {
      TEXT_LEFT_MARGIN = 20;
    }

    g2.setStroke(stroke);
    g.setColor(fontSetting.getFontObject(EditableFonts.FO_PROCESS_NUMBER).getColor());
    g.setFont(fontSetting.getFontObject(EditableFonts.FO_PROCESS_NUMBER).getFont().deriveFont(Math.max(fontSize1,fontSize)));
    g.drawString(processNumber, TEXT_LEFT_MARGIN + 0, HEIGHT + 0 + ZOOM_FACTOR);


    basicFont = fontSetting.getFontObject(EditableFonts.FO_TITLE).getFont();
    g.setFont(basicFont);
    fontMetric = g.getFontMetrics();
    HEIGHT = fontMetric.getMaxAscent() - fontMetric.getMaxDescent() + 3;

    g.setColor(fontSetting.getFontObject(EditableFonts.FO_TITLE).getColor());
    g2.setStroke(stroke);
    // The title baseline restarts from the title font, at the larger of metric height and point
    // size, plus 2.
    HEIGHT = ((basicFont. getSize() > HEIGHT) ? basicFont. getSize() : HEIGHT) + 2;
    // Centered but never left of x 35: in a 200-pixel cell a 100-pixel title starts at 50 and a
    // 180-pixel one at 35.
    TEXT_LEFT_MARGIN =  Math.max( (width - fontMetric.stringWidth(title)) / 2, 15 + 20);
    String[] lines = wrapText(title,getMaxChars(title,fontMetric,width-20-5));
    for(int i=0;i< lines.length;i++)
    {
       g.drawString(lines[i], TEXT_LEFT_MARGIN, HEIGHT);
       HEIGHT += fontMetric.getMaxAscent() - fontMetric.getMaxDescent() + 3;
    }

    DesignPartView dpv = this.getDesignPartView();
    if (dpv != null && !dpv.isShowNamesOnly())
    {
       // After the loop the baseline already sits one line lower, so stepping back half a line
       // puts the separator between title and footnote; with a 12-pixel line and baseline 40 it
       // lands at 34.
       HEIGHT = HEIGHT - (fontMetric.getMaxAscent() - fontMetric.getMaxDescent() + 3) / 2;
       g2.setStroke(boldStroke);
       g.setColor(getBorderColor());
       g.drawLine(0, HEIGHT, width - 2, HEIGHT);

        if (!dpv.isShowNamesOnly())
        {
          String footNote = process.getFootNote();
          if (footNote != null && !"".equals(footNote))
          {
            // The footnote starts one line below the separator at x 3, in the title font and the
            // border color set for the separator.
            g2.setStroke(stroke);
            HEIGHT = HEIGHT + (fontMetric.getMaxAscent() - fontMetric.getMaxDescent() + 3);
            lines = wrapText(footNote, getMaxChars(footNote, fontMetric, width - 20 - 5));
            for (int i = 0; i < lines.length; i++)
            {
              g.drawString(lines[i], 3, HEIGHT);
              HEIGHT += fontMetric.getMaxAscent() - fontMetric.getMaxDescent() + 3;
            }
          }
        }
    }
  }

}
