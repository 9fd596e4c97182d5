/*
 * Paints a cube node in one of two shapes, chosen by detailedView. The detailed form draws two
 * offset rectangles like stacked cards, with the title on top. Then, as the design part view
 * allows, it adds up to three sections, each under a thick rule: fact entity names, measure rows,
 * and child-to-parent rollup attributes of outgoing links. Rows that would fall below the bottom
 * edge are replaced by a small downward triangle. The compact form draws two overlapping diamonds
 * with a centred title. Colours come from the top view unless it asks for defaults, then from the
 * design's "Cube" default, then from a fallback.
 */
package oracle.dbtools.crest.swingui.diagram.multidimensional;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.util.Iterator;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class CubeRenderer extends MDDRenderer {

	public static final Color DEFAULT_FOREGROUND = Color.BLACK;
	public static final Color DEFAULT_BACKGROUND = new Color(255, 226, 198);

	/**
	 * Inset from the bottom-right corner and size, in pixels, of the triangle that marks rows that
	 * did not fit.
	 */
	private int MORE_ARROW_PADDING = 4;
	private int MORE_ARROW_WIDTH = 8;
	private int MORE_ARROW_HEIGHT = 8;

	/**
	 * Sets the inherited default colours to this class's constants.
	 */
	public CubeRenderer() {
		defaultForeground = DEFAULT_FOREGROUND;
		defaultBackground = DEFAULT_BACKGROUND;
	}
	
  	/**
  	 * If the top view has no colour of its own or asks for defaults, the design's "Cube" setting
  	 * is used. When that setting is missing, the result falls through to the inherited background.
  	 */
  	@Override
	public Color getBackgroundColor() {
		if( !(getTopView().useDefaultColor()) && getTopView().getBackgroundColor() != null ) {
			 return getTopView().getBackgroundColor();
		}
		else  {
			DefaultFontAndColor def = getMdObject().getDesign().getDLSettings().getDefaultFCObject("Cube");
			if (def != null)
				return def.getBackgroundColor();
		}
		return super.getBackground();
	}

	/**
	 * Same order as the background lookup, with the border colour as the last fallback.
	 */
	@Override
	public Color getForegroundColor() {
		if( !(getTopView().useDefaultColor()) && getTopView().getForegroundColor() != null ) {
			 return getTopView().getForegroundColor();
		}
		else  {
			DefaultFontAndColor def = getMdObject().getDesign().getDLSettings().getDefaultFCObject("Cube");
			if (def != null)
				return def.getForegroundColor();
		}
		return bordercolor;
	}

	public void paint(Graphics g) {
		Cube mdo = (Cube) getMdObject();
		EditableFonts fc = mdo;
		int lineY;
		FontMetrics fontStat;
		if (detailedView) {
		int x0,y0;
		int bw = borderWidth ;
		Graphics2D g2 = (Graphics2D) g;
		Stroke stroke;
		Dimension d = getSize();
		// The far edges are inset by the border width so the stroke stays inside the cell.
		x0 = d.width - bw;
		y0 = d.height - bw;
		int[] xPoints = new int[4];
		int[] yPoints = new int[4];
		// The back card is shifted 6 right and lifted 3 above the front one. For example, 200x100
		// with border 2 gives x0=198 and y0=98; the back card spans x 6..198 and y 0..92.
		xPoints[0] = 6;
		yPoints[0] = 0;
		xPoints[1] = x0;
		yPoints[1] = 0;
		xPoints[2] = x0;
		yPoints[2] = y0 - 6;
		xPoints[3] = 6;
		yPoints[3] = y0	- 6;
		Polygon poligon = new Polygon(xPoints, yPoints, 4);
		
		g2.setPaint(getBackgroundColor());
		g.fillPolygon(poligon);
		g.setColor(getBorderColor());
		stroke = new BasicStroke(bw);
		g2.setStroke(stroke);
		g.drawPolygon(poligon);
		
		// The front card is painted second so it covers the back card. In the example it spans x
		// 0..195 and y 3..95.
		xPoints[0] = 0;
		yPoints[0] = 3;
		xPoints[1] = x0 - 3;
		yPoints[1] = 3;
		xPoints[2] = x0 - 3;
		yPoints[2] = y0 - 3;
		xPoints[3] = 0;
		yPoints[3] = y0	- 3;
		poligon = new Polygon(xPoints, yPoints, 4);
		g2.setPaint(getBackgroundColor());
		g.fillPolygon(poligon);
		g.setColor(getBorderColor());
		g.drawPolygon(poligon);
		
		// put title in diagram font
		Font f = fc.getFontObject(EditableFonts.FO_TITLE).getFont();
		float size = f.getSize2D();
		g.setFont(f);

		fontStat = g.getFontMetrics();
		int as = fontStat.getMaxAscent();
		int ds = fontStat.getMaxDescent();
    
    	// With ascent 12 and descent 3 this gives 12, so the title baseline yInitial becomes 18.
    	int titleLineHeight = (as - ds) + 3;
    	int lineHeight = Math.max(titleLineHeight, f.getSize());
		String s = title;
		int sw = fontStat.stringWidth(s);
        // The title is centred within x0 but never starts closer than 20 px to the left edge.
        int x = (x0 - sw) / 2;
        if ( x < 20 ) x = 20;
		BasicStroke thinStroke = new BasicStroke(1);
		int yInitial = titleLineHeight+3+3;
		BasicStroke thickStroke = new BasicStroke(borderWidth);
		
		g2.setStroke(thinStroke);
		
		g.setColor(fc.getFontObject(EditableFonts.FO_TITLE).getColor());
		g.setFont(f);
		g.drawString(s, x, yInitial);
		
		DesignPartView designPartView = getDesignPartView();
		// Only the title is drawn when there is no design part view, details are cleared, or names
		// only are shown.
		if (designPartView == null || designPartView.clearDetails() || designPartView.isShowNamesOnly() ) {
			return;
		}
		boolean showAtts;
		if (designPartView != null) {
			showAtts = designPartView.showAllDetails() || designPartView.showKeys();
		} else {
			showAtts = false;
		}
		if (showAtts) {
			// In the example, 18 + (18 - 12/1.5) = 28 is where the rule under the title goes.
			lineY=(int)(yInitial+(yInitial-titleLineHeight/1.5));

			//Print line near title
			g2.setStroke(thickStroke);
			g.setColor(getBorderColor());
			g.drawLine(0,lineY,x0-3,lineY);
			
			g2.setStroke(thinStroke);

			// Fact entity names joined with ", ", or empty when there are none.
			String attributesString="";
			if (mdo != null) {
				Iterator i = mdo.getFactEntities().iterator();
				StringBuffer nameBuff = new StringBuffer();
				boolean first = true;
				while (i.hasNext()) {
					ContainerObject dobj = (ContainerObject) i.next();
					if (first) {
						nameBuff.append(dobj.getName());
						first =false;
					}
					else {
						nameBuff.append(", ");
						nameBuff.append(dobj.getName());
					}
				}
				attributesString=nameBuff.toString();
			}


			g.setColor(fc.getFontObject(EditableFonts.FO_FACT_ENTITIES).getColor());
			g.setFont(fc.getFontObject(EditableFonts.FO_FACT_ENTITIES).getFont());

			fontStat = g.getFontMetrics();
			as = fontStat.getMaxAscent();
			ds = fontStat.getMaxDescent();
			int lineAttHeight = (as - ds) + 3;
			// yInitial now holds the fact entities baseline. When that section is skipped it still
			// holds the title baseline, and the measures rule is placed from whichever one is
			// current.
			yInitial = lineY + (3 + fontStat.getMaxAscent());
			g.drawString(attributesString, 30,yInitial) ;
		}

		// designPartView cannot be null here because of the early return above.
		if ( designPartView.showAllDetails() || designPartView.showElements() ) {
			g.setColor(getBorderColor());
			g2.setStroke(thickStroke);
			// fontStat is still the last font measured, either the fact entity font or the title
			// font.
			lineY=yInitial+(fontStat.getMaxAscent() - fontStat.getMaxDescent()*2);
			g.drawLine(0,lineY,x0-3,lineY) ;
			// show element attributes and deduced info as available.
			Object[] ad_obj=mdo.getMeasures().toArray();
			int h = y0;
			int w;
			
			//Get maximum length attribute for measures
			String maxMeasureAtt = "";
			// The longest measure name, by character count, is later measured in pixels to place
			// the aggregation column.
			for (int index = 0; index < ad_obj.length; ++index) {
				String attName = ((Measure) ad_obj[index]).getName();
				if ( attName.length() > maxMeasureAtt.length()) {
					maxMeasureAtt = attName;
				}
			}

			// get font size to use for all atts based on max size to give consistency
			float fontSize = Math.max(Math.max(fc.getFontObject(EditableFonts.FO_MEASURE).getFont().getSize2D(), 
					fc.getFontObject(EditableFonts.FO_MEASURE_TYPE).getFont().getSize2D()), 
					fc.getFontObject(EditableFonts.FO_FUNCTION).getFont().getSize2D());
			
			// Declared outside the loop so the rollup loop below can reuse it.
			int i = 0;
			
			g.setFont(fc.getFontObject(EditableFonts.FO_MEASURE).getFont().deriveFont(fontSize));	
			fontStat = g.getFontMetrics();
			as = fontStat.getMaxAscent();
			ds = fontStat.getMaxDescent();
			int lineAttHeight = (as - ds) + 3;

			// Each row moves down by the measure font's ascent plus descent. The first row whose
			// baseline would pass h - 3 draws the triangle and stops the loop, so the rest of the
			// measures are not shown.
			for (i = 0; i < ad_obj.length; i++) {
				lineY += (fontStat.getMaxAscent() + fontStat.getMaxDescent());

				if (lineY <=  h - 3) {
					Measure atts=(Measure)ad_obj[i];
					g2.setStroke(thinStroke);
					
					// "A" for attribute or "FX" for formula
					String typeDesc = atts.isFormula() ? ("FX") : ("A ");
					//Draw A or FX
					g.setColor(fc.getFontObject(EditableFonts.FO_MEASURE_TYPE).getColor());
					g.setFont(fc.getFontObject(EditableFonts.FO_MEASURE_TYPE).getFont().deriveFont(fontSize));
					g.drawString(typeDesc, 5, lineY);
					
					//Draw attribute details
					// Element name
					w = g.getFontMetrics().stringWidth("FX") + 10;
					g.setColor(fc.getFontObject(EditableFonts.FO_MEASURE).getColor());
					g.setFont(fc.getFontObject(EditableFonts.FO_MEASURE).getFont().deriveFont(fontSize));
					g.drawString(atts.getName(), w,lineY);
					// The aggregation column starts past the widest measure name plus 20, so every
					// row lines up.
					w= w + g.getFontMetrics().stringWidth(maxMeasureAtt) + 20;
					
					if (atts.getDefaultAggregationFunction() != null) {
						g.setColor(fc.getFontObject(EditableFonts.FO_FUNCTION).getColor());
						g.setFont(fc.getFontObject(EditableFonts.FO_FUNCTION).getFont().deriveFont(fontSize));
						// The function name is cut to at most five characters; a nine-character
						// name shows only its first five.
						int k = Math.min(atts.getDefaultAggregationFunction().name.length(), 5);
						String fx = atts.getDefaultAggregationFunction().name.substring(0, k);
						if (atts.getDefaultAggregationFunction().name.length() > 0)
							g.drawString(fx,  w,lineY);
					}
					
					fontStat = g.getFontMetrics();
					// The formula column always starts five wide letters past the aggregation
					// column, matching the five-character limit.
					w = w + fontStat.stringWidth("MMMMM");
					
					if (atts.isFormula()) {
						if ( atts.getFormula() != null) {
							g.setColor(fc.getFontObject(EditableFonts.FO_FORMULA).getColor());
							g.setFont(fc.getFontObject(EditableFonts.FO_FORMULA).getFont().deriveFont(fontSize));
							g.drawString(atts.getFormula(),w,lineY);
						}
					}				
				}
				else {
						// Print an arrow
						 g.setColor(getBorderColor());
						 
						 // Find coordinates of arrow tip and base
						 int tipX = x0 - MORE_ARROW_PADDING;
						 // With x0=198 and h=98 the points are (190,94), (186,86) and (194,86), a
						 // triangle pointing down at the bottom-right corner.
						 int baseLeftX = tipX - MORE_ARROW_WIDTH;
						 int baseMiddleX = tipX - MORE_ARROW_WIDTH / 2;
						 
						 int baseY = h - MORE_ARROW_PADDING;
						 int tipY = baseY - MORE_ARROW_HEIGHT;

						 // Draw a triangle
						 xPoints = new int[3];
						 xPoints[0] = baseMiddleX; xPoints[1] = baseLeftX; xPoints[2] = tipX;
						 
						 yPoints = new int[3];
						 yPoints[0] = baseY; yPoints[1] = tipY; yPoints[2] = tipY;
						 
						 g.fillPolygon(xPoints, yPoints, 3);
						
						break;
				}
			}
			
			// Draw the child-to-parent rollup attributes of every outgoing link
			Object[] linkOut = mdo.getOutgoingLinks().toArray();
			// The rollup section is drawn only if at least one outgoing link's rollup has
			// child-to-parent attributes.
			if (linkOut.length > 0) {
				// Only draw rollups when some link has child-to-parent attributes
				boolean drawRollup = false;
				for (int j = 0; j < linkOut.length; j++) {
					RollupLink ml = ((Link)linkOut[j]).getRollupLink();
					Object[] atts_obj = ml.getChildToParentAttributes().toArray();
					if (atts_obj.length > 0) {
						drawRollup = true;
						break;
					}
				}
				
				if (drawRollup) {
					//Get maximum length attribute including join attributes
					Object[] allJoinAtts_obj = mdo.getAllJoinAttributes().toArray();
					for (int index = 0; index < allJoinAtts_obj.length; ++index) {
						String attName = ((DesignObject)allJoinAtts_obj[index]).getName();
						if ( attName.length() > maxMeasureAtt.length()) {
							maxMeasureAtt = attName;
						}
					}
					
					g.setColor(getBorderColor());
					g2.setStroke(thickStroke);
					// The gap scales with the current position; integer division turns 160 into
					// 170.
					lineY += lineY/16;
					g.drawLine(0, lineY, x0 - 2, lineY);
					
					String maxLinkName = "";
					for (int j = 0; j < linkOut.length; j++) {
						RollupLink ml = ((Link)linkOut[j]).getRollupLink();
						// Fully qualified because java.awt.Dimension is imported for the cell
						// size.
						oracle.dbtools.crest.model.design.multidimensional.Dimension de = (oracle.dbtools.crest.model.design.multidimensional.Dimension)((Link) linkOut[j]).getTargetMDObject();
						Object[] atts_obj = ml.getChildToParentAttributes().toArray();

						// Reset for each link, so the second column lines up only within that
						// link's group of attributes.
						maxLinkName = "";
						for (int index = 0; index < atts_obj.length; ++index) {
							String attName = ((ContainedObject)atts_obj[index]).getName();
							if ( attName.length() > maxLinkName.length()) {
								maxLinkName = attName;
							}
						}
						
						i = 0;
						// Row height comes from the measure-type font at the child-to-parent size.
						// The break ends only this link's rows, so each later link keeps adding to
						// lineY and draws its own triangle in the same place.
						for (i = 0; i < atts_obj.length; i++) {
							fontSize = fc.getFontObject(EditableFonts.FO_CHILD_TO_PARENT).getFont().getSize2D();

							g.setColor(fc.getFontObject(EditableFonts.FO_MEASURE_TYPE).getColor());
							g.setFont(fc.getFontObject(EditableFonts.FO_MEASURE_TYPE).getFont().deriveFont(fontSize));
							fontStat = g.getFontMetrics();
							lineAttHeight = fontStat.getMaxDescent() + fontStat.getMaxAscent();

							lineY += lineAttHeight;
							if (lineY <=  h - 3) {
								ContainedObject cobj=(ContainedObject)atts_obj[i];
								g2.setStroke(thinStroke);
								// capital R marks a rollup attribute
								g.drawString("R", 5, lineY) ;
                            		
								// Attribute name
								g.setColor(fc.getFontObject(EditableFonts.FO_CHILD_TO_PARENT).getColor());
								g.setFont(fc.getFontObject(EditableFonts.FO_CHILD_TO_PARENT).getFont());
								w = g.getFontMetrics().stringWidth("FX") + 10;
								g.drawString(cobj.getName(),        w ,lineY);

								// Link name if role playing, else dimension name
								g.setColor(fc.getFontObject(EditableFonts.FO_FUNCTION).getColor());
								g.setFont(fc.getFontObject(EditableFonts.FO_FUNCTION).getFont().deriveFont(fontSize));
								// The name column starts past this link's widest attribute name
								// plus 10.
								w += g.getFontMetrics().stringWidth(maxLinkName) + 10;
								// A role-playing rollup shows its own name; any other shows the
								// target dimension's name.
								if (ml.isRolePlaying())
									g.drawString(ml.getName(),        w ,lineY);
								else 
									g.drawString(de.getName(),        w ,lineY);
							}
							else {
								// Print an arrow
								 g.setColor(getBorderColor());
								 
								 // Find coordinates of arrow tip and base
								 int tipX = x0 - MORE_ARROW_PADDING;
								 int baseLeftX = tipX - MORE_ARROW_WIDTH;
								 int baseMiddleX = tipX - MORE_ARROW_WIDTH / 2;
								 
								 int baseY = h - MORE_ARROW_PADDING;
								 int tipY = baseY - MORE_ARROW_HEIGHT;

								 // Draw a triangle
								 xPoints = new int[3];
								 xPoints[0] = baseMiddleX; xPoints[1] = baseLeftX; xPoints[2] = tipX;
								 
								 yPoints = new int[3];
								 yPoints[0] = baseY; yPoints[1] = tipY; yPoints[2] = tipY;
									
								 g.fillPolygon(xPoints, yPoints, 3);
								
								break;
							}
						}
					} // for all links
				} // for drawRollup
			}
		}

		} // end possiblites of showing details
		else {
			// Compact form. Width is used for both axes, so the diamond fills the cell only when
			// the cell is square, which CubeView's DiamondSizeHandle keeps true while resizing.
			int bw = borderWidth;
			Graphics2D g2 = (Graphics2D) g;
			Dimension d = getSize();
			int x = d.width - bw;
			int cx = d.width / 2;
			int[] xPoints = new int[4];
			int[] yPoints = new int[4];
			// For width 100 and border 2, x=98 and cx=50, giving the points (50,0), (95,47),
			// (50,98) and (3,47).
			xPoints[0] = cx;
			yPoints[0] = 0;
			xPoints[1] = x - 3;
			yPoints[1] = cx - 3;
			xPoints[2] = cx;
			yPoints[2] = x;
			xPoints[3] = 3;
			yPoints[3] = cx - 3;
			Polygon poligon = new Polygon(xPoints, yPoints, 4);

			
			g.setColor(getBackgroundColor());
			g.fillPolygon(poligon);
			g.setColor(getBorderColor());
			Stroke stroke = new BasicStroke(bw);
			g2.setStroke(stroke);
			g.drawPolygon(poligon);

			// The x points are reused. The second diamond's top drops by 6 and its sides drop by
			// 6, to (50,6), (95,53), (50,98) and (3,53), so it peeks out below the first.
			yPoints[0] = 0 + 6;
			yPoints[1] = cx + 3;
			yPoints[2] = x;
			yPoints[3] = cx + 3;
			poligon = new Polygon(xPoints, yPoints, 4);
			g2.setPaint(getBackgroundColor());
			g.fillPolygon(poligon);
			g.setColor(getBorderColor());
			g.drawPolygon(poligon);
			
			// put title in diagram font
			Font diagFont = fc.getFontObject(EditableFonts.FO_TITLE).getFont();
			
			g.setFont(diagFont);
			fontStat = g.getFontMetrics();
			// The baseline sits 8 below the middle, 98/2+8=57 in the example. Horizontal centring
			// uses the same 20 px minimum as the detailed title.
			int yInitial = x / 2 + 8;
			String s = title;
			int sw = fontStat.stringWidth(s);
	        int sx = (x - sw) / 2;
	        if ( sx < 20 ) sx = 20;
			BasicStroke thinstroke = new BasicStroke(1);
			g2.setStroke(thinstroke);
			g.setColor(fc.getFontObject(EditableFonts.FO_TITLE).getColor());
			g.drawString(title, sx, yInitial);

		}
	}
}
