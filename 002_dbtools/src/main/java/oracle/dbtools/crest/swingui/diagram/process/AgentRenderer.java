/*
 * Paints an external agent as a plain rectangle with its title centred in the title font. Both
 * colours resolve in the same order: a custom colour on the top view when default colours are off,
 * then the design's "External Agent" default font-and-colour settings, then a fallback. The
 * fallback is the component background for fill and bordercolor from installAttributes for
 * foreground. The border is drawn in the resolved foreground colour.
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
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class AgentRenderer extends DFDRenderer {

    public final static Color DEFAULT_FOREGROUND = Color.BLACK;    
    /**
     * Becomes defaultBackground, which installAttributes applies when the cell's attributes give
     * no background.
     */
    public final static Color DEFAULT_BACKGROUND = new Color(170,255,170);
    
    public AgentRenderer() {
        super();
        // Replaces the base class's black and white defaults before any attributes are installed.
        defaultForeground = DEFAULT_FOREGROUND;
        defaultBackground = DEFAULT_BACKGROUND;
    }

    public Color getBackgroundColor() {
        
        if (!getTopView().useDefaultColor() && getTopView().getBackgroundColor() != null) {
            return getTopView().getBackgroundColor();
        }
        
        DefaultFontAndColor fc = processObject.getDesign().getDLSettings()
                .getDefaultFCObject("External Agent");
        
        // When the design-level setting exists, it wins over the cell's own background attribute.
        if (fc != null) return fc.getBackgroundColor();
        
        return super.getBackground();
    }
    
    public Color getForegroundColor() {
        
        if (!getTopView().useDefaultColor() && getTopView().getForegroundColor() != null) {
            return getTopView().getForegroundColor();
        }
        
        DefaultFontAndColor fc = processObject.getDesign().getDLSettings()
                .getDefaultFCObject("External Agent");
        
        if (fc != null) return fc.getForegroundColor();
        
        // bordercolor comes from installAttributes and stays null if the attributes give no border
        // colour.
        return bordercolor;
    }
    
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Dimension size = getSize();
        int width = size.width;
        int height = size.height;
        EditableFonts so = (EditableFonts) processObject;

        g2d.setPaint(getBackgroundColor());
        // Width and height are reduced by one so the outline stays inside the component.
        g.fillRect(0, 0, width - 1, height - 1);
        g.setColor(getBorderColor());
        g.drawRect(0, 0, width - 1, height - 1);
        // Title
        Font f = so.getFontObject(EditableFonts.FO_TITLE).getFont();
        g.setFont(f);
        FontMetrics ff = g.getFontMetrics();
        // Puts the baseline a third of the point size below the middle, which roughly centres the
        // text vertically. For example, height 60 and size 12 give 30 + 4 = 34.
        int titleY = (height / 2) + (f.getSize() / 3);
        int titleX = (width - ff
                .stringWidth(title)) / 2;

        // Titles wider than the box start at a 20-pixel margin and run off the right side. For
        // example, width 100 and text width 150 give -25, which becomes 20.
        if (titleX < 20) {
            titleX = 20;
        }

        g2d.setStroke(new BasicStroke(1.0f));
        // The title colour comes from the title font object, not from the foreground colour.
        g.setColor(so.getFontObject(EditableFonts.FO_TITLE).getColor());
        g.setFont(f);
        g.drawString(title, titleX, titleY);
    }

}
