/*
 * Draws a dimension on the multidimensional diagram as a box with a vertical bar near each side
 * and its title centred between them. Colours come from the top view unless it asks for defaults
 * or has none. In that case they come from the design's "Dimension" default font-and-color
 * settings, and failing that from inherited values. paint reads both colour getters and the border
 * colour, and casts the model object to EditableFonts to get the title font and title colour.
 */
package oracle.dbtools.crest.swingui.diagram.multidimensional;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

/**
 *<p>Represents the Visual UI of {@link oracle.dbtools.crest.model.design.multidimensional.Dimension}.</p>
 * 
 */
public class DimensionRenderer extends MDDRenderer {

    public static final Color DEFAULT_FOREGROUND = Color.BLACK;
    public static final Color DEFAULT_BACKGROUND = new Color(0, 250, 20);
    
	/**
	 * Seeds the inherited default colour fields with this class's constants, so the base renderer
	 * starts from black on green.
	 */
	public DimensionRenderer() {
        this.defaultForeground = DEFAULT_FOREGROUND;
        this.defaultBackground = DEFAULT_BACKGROUND;
	}
    
    @Override
    public Color getBackgroundColor() {
        // A null view colour is handled like a request for defaults, so a view that never had a
        // background set still paints with one.
        if (getTopView().useDefaultColor() || getTopView().getBackgroundColor() == null) {
            DefaultFontAndColor dfc = getMdObject().getDesign().getDLSettings().getDefaultFCObject("Dimension");
            // With no "Dimension" default entry, the result is super.getBackground(), not
            // DEFAULT_BACKGROUND.
            if (dfc != null)
                return dfc.getBackgroundColor();
            else
                return super.getBackground();
        }
        return getTopView().getBackgroundColor();
    }
    
    @Override
    public Color getForegroundColor() {
        // Same lookup as the background, but without a "Dimension" default entry the fallback is
        // the inherited bordercolor field.
        if (getTopView().useDefaultColor() || getTopView().getForegroundColor() == null) {
            DefaultFontAndColor dfc = getMdObject().getDesign().getDLSettings().getDefaultFCObject("Dimension");
            if (dfc != null)
                return dfc.getForegroundColor();
            else
                return bordercolor;
        }
        return getTopView().getForegroundColor();
    }
    
    @Override
    public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
	    Dimension size = getSize();
	    EditableFonts cc  = (EditableFonts)getMdObject();
		int	wt = size.width;
        int	ht = size.height;

		g2.setPaint(getBackgroundColor());
        g.fillRect(0, 0, wt - 1, ht - 1);
        g.setColor(getBorderColor());
        g.drawRect(0, 0, wt - 1, ht - 1);
        // Each bar is an eighth of the width in from its side; for a width of 160, xx is 20 and yy
        // is 140.
        int xx = wt / 8;
        int yy = wt - xx;
        g.drawLine(xx, 0, xx, ht - 1);
        g.drawLine(yy, 0, yy, ht - 1);
		Font font = cc.getFontObject(EditableFonts.FO_TITLE).getFont();
	    g.setFont(font);
	    FontMetrics fm = g.getFontMetrics();
	    // The baseline sits at half the height plus a third of the font size, which roughly
	    // centres the text vertically; for height 60 and a 12-point font it is 30 + 4 = 34.
	    int yTL = (int)( ht * (double)0.5) + (font.getSize() / 3);
	    int xTL = (int)((wt - fm.stringWidth(title)) / 2);
	    // A title wider than the box would get a small or negative x, so it is pinned 20 pixels
	    // in; for width 160 and a title 100 wide, xTL is 30 and is kept.
	    if(xTL < 20) {
	        xTL = 20;
	    }
	
	    g2.setStroke(new BasicStroke(1f));
		g.setColor(cc.getFontObject(EditableFonts.FO_TITLE).getColor());
        g.drawString(title, xTL, yTL);
	}

}
