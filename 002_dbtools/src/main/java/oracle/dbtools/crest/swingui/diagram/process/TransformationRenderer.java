/*
 * Draws a transformation as a rounded rectangle with its process number at the top, a separator
 * line under the number and the title near the vertical middle. The number is the transformation's
 * own process number, or for other objects their 1-based index in the design object set. Each
 * color uses the top view's own setting unless the view asks for defaults or has none. In that
 * case it uses the design's "Transformation" default font-and-color entry, and then falls back to
 * the component background or the border color. Fonts and text colors come from the process
 * object, which paint casts to EditableFonts.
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
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class TransformationRenderer extends DFDRenderer {

	public final static Color DEFAULT_FOREGROUND = Color.BLACK;
	/**
	 * Copied into the inherited defaultBackground by the constructor.
	 */
	public final static  Color DEFAULT_BACKGROUND = new Color(0xff,0xff,0xd5);

	public TransformationRenderer(){
		defaultForeground = DEFAULT_FOREGROUND;
		defaultBackground = DEFAULT_BACKGROUND; 
	}
	
	public Color getBackgroundColor(){
		if (getTopView().useDefaultColor() || getTopView().getBackgroundColor()==null ){
			DefaultFontAndColor fco = processObject.getDesign().getDLSettings().getDefaultFCObject("Transformation"); //$NON-NLS-1$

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
			DefaultFontAndColor fco = processObject.getDesign().getDLSettings().getDefaultFCObject("Transformation"); //$NON-NLS-1$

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

		String processStr = ""; //$NON-NLS-1$

		EditableFonts objFonts = (EditableFonts) processObject;

		if (processObject instanceof Transformation) {
			Transformation pr = (Transformation) processObject;
			processStr = pr.getProcessNumber();
		} else {
			// Index 0 in the object set gives "1".
			processStr = String.valueOf(processObject.getDesignObjectSet().getIndexOf(processObject)+1);
		}

		g2d.setPaint(getBackgroundColor());
		graphics.fillRoundRect(0, 0, width - 1, height - 1, 20, 20);
		// draw border
		graphics.setColor(getBorderColor());
		graphics.drawRoundRect(0, 0, width - 1, height - 1, 20, 20);

		// type 1 gets a small triangle marker in the top right corner
		if (processObject instanceof Transformation && ((Transformation) processObject).getType() == 1) {
			// The polyline visits (w-8,5), (w-14,14) and (w-19,5) and then returns to (w-14,5),
			// which outlines a downward triangle 11 px wide and 9 px tall.
			graphics.drawPolyline(new int[]{width - 14, width - 8, width - 14, width - 19, width - 14}, new int[]{5, 5, 14, 5, 5}, 5);
		}

		// draw inside
		Font thefont = objFonts.getFontObject(EditableFonts.FO_PROCESS_NUMBER).getFont();

		graphics.setFont(thefont);


		FontMetrics fm = graphics.getFontMetrics();

		// Example: max ascent 14 and max descent 4 give 14 - 4 + 3 = 13.
		int processAscent = fm.getMaxAscent() - fm.getMaxDescent() + 3; // 3 => extra px between lines

		BasicStroke stroke = new BasicStroke(borderWidth);
		BasicStroke singleStroke = new BasicStroke(1);

		// The baseline is at least the font size, so a font of size 16 with the 13 above draws at
		// y = 16.
		int processBaseline = Math.max(processAscent, thefont.getSize());
		int textX = (width - fm.stringWidth(processStr))/2;

		// A centered number starting left of 20 px is pushed to 20.
		if (textX < 20) textX = 20;

		// Gap between the number's baseline and the separator grows with the border width, e.g. 1
		// gives 4 px.
		int lineOffset = 3 + borderWidth; 

		g2d.setStroke(singleStroke);

		graphics.setColor(objFonts.getFontObject(EditableFonts.FO_PROCESS_NUMBER).getColor());

		graphics.setFont(objFonts.getFontObject(EditableFonts.FO_PROCESS_NUMBER).getFont());

		graphics.drawString(processStr, textX, processBaseline);

		//draw line under process #

		g2d.setStroke(stroke);

		graphics.setColor(getBorderColor());

		// Drawn with the border-width stroke set above; the next text switches back to a 1 px
		// stroke.
		graphics.drawLine(0, processBaseline + lineOffset, width - 2, processBaseline + lineOffset);

		//get title
		thefont = objFonts.getFontObject(EditableFonts.FO_TITLE).getFont();
		graphics.setFont(thefont);
		fm = graphics.getFontMetrics();

		processAscent = fm.getMaxAscent() - fm.getMaxDescent() + 3;

		graphics.setColor(objFonts.getFontObject(EditableFonts.FO_TITLE).getColor());		

		g2d.setStroke(singleStroke);
		// The title is centered without the 20 px minimum used for the number.
		textX = (width - fm.stringWidth(title))/2;
		// Baseline near the middle, e.g. height 60 and size 12 give 30 + 4 = 34.
		graphics.drawString(title, textX, height/2+thefont.getSize()/3);

	}

}
