/*
 * Draws an information store as a filled box with top, bottom and left edges and a vertical
 * divider one fifth of the width in. A "D" number goes in the left compartment and the title to
 * its right. Each color uses the top view's own setting unless the view asks for defaults or has
 * none. In that case it uses the design's "Information Store" default font-and-color entry, and
 * falls back to the component background or the border color when that entry is absent. Fonts and
 * their colors come from the process object, which paint casts to EditableFonts.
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

public class StoreRenderer extends DFDRenderer {

	public final static Color DEFAULT_FOREGROUND = Color.BLACK;
	/**
	 * Copied into the inherited defaultBackground by the constructor.
	 */
	public final static  Color DEFAULT_BACKGROUND = new Color(100, 205, 255);

	public StoreRenderer(){
		defaultForeground = DEFAULT_FOREGROUND;
		defaultBackground = DEFAULT_BACKGROUND; 
	}
	public Color getBackgroundColor(){
		// Color order: the view's explicit color, then the design-wide default for information
		// stores, then the fallback below.
		if (getTopView().useDefaultColor() || getTopView().getBackgroundColor()==null ){
			DefaultFontAndColor fco = processObject.getDesign().getDLSettings().getDefaultFCObject("Information Store"); //$NON-NLS-1$
			if (fco != null) {
				return fco.getBackgroundColor();
			} else {
				return super.getBackground();
			}
		} else {
			return getTopView().getBackgroundColor();
		}
		
	}
	
	public Color getForegroundColor(){
		if (getTopView().useDefaultColor() || getTopView().getForegroundColor()==null ){
			DefaultFontAndColor fco = processObject.getDesign().getDLSettings().getDefaultFCObject("Information Store"); //$NON-NLS-1$
			if (fco != null) {
				return fco.getForegroundColor();
			} else {
				// With no design default, text uses the border color.
				return bordercolor;
			}
		} else {
			return getTopView().getForegroundColor();
		}
		
	}
	

	public void paint(Graphics graphics) {
		Graphics2D g2d = (Graphics2D) graphics;
		Dimension d = getSize();
		int width = d.width;
		int height = d.height;

		String numberStr = ""; //$NON-NLS-1$
		// Width of the number compartment, e.g. a 100 px wide box gives a divider at x = 20.
		int Numberwidth = width/5;

		EditableFonts objFonts = (EditableFonts) processObject;

		// The number is the object's 1-based position in its design object set, e.g. index 2 gives
		// "D3".
		numberStr = "D"+ String.valueOf(processObject.getDesignObjectSet().getIndexOf(processObject)+1); //$NON-NLS-1$

		g2d.setPaint(getBackgroundColor());
		graphics.fillRect(0, 0, width - 1, height - 1);
		// draw border
		graphics.setColor(getBorderColor());
		graphics.drawLine(0, 0, width-1, 0);
		graphics.drawLine(0, height-1, width-1, height-1);
		graphics.drawLine(0, 0, 0, height-1);
		graphics.drawLine(Numberwidth, 0, Numberwidth, height-1);
		
		// draw inside
		Font thefont = objFonts.getFontObject(EditableFonts.FO_TITLE).getFont();
		graphics.setFont(thefont);
		FontMetrics fm = graphics.getFontMetrics();

		// Baseline near the vertical middle, e.g. height 40 and font size 12 give 20 + 4 = 24.
		int textAscent = height/2+thefont.getSize()/3;
		int textX = (width - fm.stringWidth(title))/2;
		// A centered start left of 20 px is pushed to 20 so the title stays clear of the left
		// edge.
		if (textX < 20) textX = 20;

		g2d.setStroke(new BasicStroke(1));

		graphics.setFont(thefont);

		graphics.setColor(objFonts.getFontObject(EditableFonts.FO_NUMBER).getColor());		
		graphics.setFont(objFonts.getFontObject(EditableFonts.FO_NUMBER).getFont().deriveFont(thefont.getSize2D()));
		// The number font is resized to the title size, but it is centered with the title font's
		// metrics taken above.
		graphics.drawString(numberStr, 1 + (Numberwidth - fm.stringWidth(numberStr))/2, textAscent);

		graphics.setColor(objFonts.getFontObject(EditableFonts.FO_TITLE).getColor());		
		graphics.setFont(objFonts.getFontObject(EditableFonts.FO_TITLE).getFont());
		// Shifts the title right by half the compartment width, e.g. width 200 and title width 60
		// give 70, at least 20, then + 20 = 90.
		textX = textX + Numberwidth/2;
		graphics.drawString(title, textX, textAscent);

	}
}
