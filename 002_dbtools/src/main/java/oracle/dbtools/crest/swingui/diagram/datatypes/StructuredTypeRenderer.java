/*
 * Paints a structured type as a box: background and border, a centered and wrapped title, and an
 * NI marker for non-instantiable types. Then, depending on the design part view's display options,
 * it draws a divider, one row per element with mandatory flag, name and datatype, and the method
 * names. Colors come from the top view unless it uses defaults, then from the design's default
 * settings for structured types, then from inherited defaults. Rows advance a running baseline; if
 * it ends below the box height, a small downward triangle is drawn in the bottom-right corner.
 */
package oracle.dbtools.crest.swingui.diagram.datatypes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerRenderer;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class StructuredTypeRenderer extends DTDRenderer {
	public static final Color DEFAULT_FOREGROUND = Color.BLACK;
	public static final Color DEFAULT_BACKGROUND = new Color(140, 250, 220);
	/**
	 * Overflow triangle geometry: 8 by 8 pixels, placed 4 pixels in from the right and bottom
	 * edges.
	 */
	public static final int MORE_ARROW_PADDING = 4;
	public static final int MORE_ARROW_WIDTH = 8;
	public static final int MORE_ARROW_HEIGHT = 8;
	/**
	 * Horizontal offsets in pixels: TYPE_LEFT for the NI marker and the mandatory column,
	 * ELEMENT_LEFT for method names.
	 */
	public static final int TYPE_LEFT = 2;
	public static final int ELEMENT_LEFT = 0xd;
	public static final int DATATYPE_LEFT = 0x1c;
	private transient Color datatypeColor;
	public StructuredTypeRenderer() {
		defaultForeground = DEFAULT_FOREGROUND;
		defaultBackground = DEFAULT_BACKGROUND;
		datatypeColor = new Color(0, 0, 160);
	}
	public Color getBackgroundColor(){
		// A per-view color applies only when the view does not use default colors and actually has
		// one set; a null color falls through to the design-level default.
		if(!getTopView().useDefaultColor() && getTopView().getBackgroundColor()!=null){
			return getTopView().getBackgroundColor();
		}
		DefaultFontAndColor stDefaultFCObject = getDTObject().getDesign().getDLSettings().getDefaultFCObject("Structured Type");
		if(stDefaultFCObject!=null){
			return stDefaultFCObject.getBackgroundColor();
		}
		return super.getBackground();
	}
	public Color getForegroundColor(){
		if(!getTopView().useDefaultColor() && getTopView().getForegroundColor()!=null){
			return getTopView().getForegroundColor();
		}
		DefaultFontAndColor stDefaultFCObject = getDTObject().getDesign().getDLSettings().getDefaultFCObject("Structured Type");
		if(stDefaultFCObject!=null){
			return stDefaultFCObject.getForegroundColor();
		}
		// Last fallback is the inherited border color field.
		return bordercolor;
	}
	
	public Color getBorderColor() {
		return getForegroundColor();
	}
	
	public void paint(java.awt.Graphics graphics) {
		Graphics2D g2d = ((Graphics2D) graphics);
		Dimension d = getSize();
		int width = d.width;
		int height = d.height;
		EditableFonts st = (EditableFonts)getDTObject();

		g2d.setPaint(getBackgroundColor());
		graphics.fillRect(0, 0, (width - 1), (height - 1));
		graphics.setColor(getForegroundColor());
		// drawRect with width and height minus one keeps the right and bottom border pixels inside
		// the component bounds.
		graphics.drawRect(0, 0, (width - 1), (height - 1));

		//Draw Title 
		Font titleFont = st.getFontObject(EditableFonts.FO_TITLE).getFont();
		float fontsize = titleFont.getSize2D();
		graphics.setFont(titleFont);
		FontMetrics titleMetric = graphics.getFontMetrics();
		// Row step: max ascent minus max descent plus 3; for ascent 14 and descent 4 this gives
		// 13.
		int h = (titleMetric.getMaxAscent() - titleMetric.getMaxDescent()) + /*topInset*/ 3; //h = ascent to baseline...
		// The first baseline is the larger of that step and the font's point size, so a 12-point
		// font with step 13 starts at y=13.
		int text_x= Math.max(h, titleFont.getSize());
		// Centers the unwrapped title but never starts it left of x=20: a 100-pixel title in a
		// 300-wide box starts at 100, while one in a 110-wide box would get 5 and is raised to 20.
		int center_begin = (width - titleMetric.stringWidth(title)) / 2;
		if(center_begin<20){
			center_begin=20;
		}
		/*
		 * Not instantiable marker
		 */
		if(!((StructuredType)getDTObject()).isInstantiable()){
			Font niFont = st.getFontObject(EditableFonts.FO_NOT_INSTANTIABLE).getFont().deriveFont(fontsize);
			graphics.setFont(niFont);
			graphics.setColor(st.getFontObject(EditableFonts.FO_NOT_INSTANTIABLE).getColor());
			String ni = "NI";
			graphics.drawString(ni, TYPE_LEFT, text_x);
			int ni_begin = TYPE_LEFT + titleMetric.stringWidth(ni);
			// Moves the title right of the NI marker only when the two would overlap.
			if(center_begin <= ni_begin){
				center_begin = ni_begin+1;
			}
			graphics.setColor(getForeground());
		}

		BasicStroke lightLineStroke = new BasicStroke(1.0f);
		g2d.setStroke(lightLineStroke);

		/*
		 * Title
		 */
		graphics.setColor(st.getFontObject(EditableFonts.FO_TITLE).getColor());

		graphics.setFont(titleFont);
		// Wraps the title to the character count that fits in the width minus 25 pixels; each line
		// moves text_x down by h, so baseline ends as the y of the last title line.
		String lines[] = ContainerRenderer.wrapText(title, 
				ContainerRenderer.getMaxChars(title, titleMetric, width - 20 - 5));
		for(int i=0;i<lines.length; i++){
			graphics.drawString(lines[i], center_begin, text_x);
			text_x += h;
		}
		int baseline = text_x - h;
		/*
		 * Details
		 */
		DesignPartView dpv = getDesignPartView();
		if(dpv!=null){
			// Nothing below the title is drawn when the view clears details or shows names only.
			if(!dpv.clearDetails()){
				if(!dpv.isShowNamesOnly()){
					BasicStroke bs = new BasicStroke(borderWidth);
					g2d.setStroke(bs);

					// The divider sits 3 pixels plus the border width below the last title line,
					// and element rows count down from it.
					baseline += 3+borderWidth;
					int line = baseline;
					graphics.setColor(getBorderColor());
					graphics.drawLine(0, line, width - 1-1, line);//from begin of rectangle to the end
					graphics.setColor(getForeground());

					g2d.setStroke(lightLineStroke);

					if(dpv.showAllDetails() 
							|| dpv.showElements()){
						TypeElement[] elements = ((StructuredType)getDTObject()).getElements();
						// The longest element name sets the datatype column, so every datatype in
						// the box starts at the same x.
						String str = getLongestName(elements);
						// All element text uses one size, the larger of the attribute and datatype
						// font sizes, so names and datatypes share a row height.
						float elementsize = Math.max(st.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont().getSize2D(),
								st.getFontObject(EditableFonts.FO_DATATYPE).getFont().getSize2D()
								);
						graphics.setFont(
								st.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont().deriveFont(elementsize));
						FontMetrics elementMetric = graphics.getFontMetrics();
						h = (elementMetric.getMaxAscent() - elementMetric.getMaxDescent()) + /*topInset*/ 3; //
						for(int i=0; i<elements.length; i++){
							TypeElement element = elements[i];
							int screen_height = line;
							// Each element row sits 3 pixels plus the max ascent below the
							// previous row's baseline.
							line = screen_height + 3 + elementMetric.getMaxAscent();
							//mandatory
							
							graphics.setFont(st.getFontObject(EditableFonts.FO_MANDATORY).getFont().deriveFont(elementsize));
							graphics.setColor(st.getFontObject(EditableFonts.FO_MANDATORY).getColor());
							String mandatory = " ";
							if(element.isMandatory()){
								mandatory = "M";
							}
							elementMetric = graphics.getFontMetrics(); //font changed
							// Names start 3 pixels past the width of M in the mandatory font,
							// whether or not the element is mandatory, so all names line up.
							int datatypestart = 3+elementMetric.stringWidth("M");
							graphics.drawString(mandatory, TYPE_LEFT, line);
							//name
							graphics.setFont(st.getFontObject(EditableFonts.FO_ATTRIBUTE).getFont().deriveFont(elementsize));
							graphics.setColor(st.getFontObject(EditableFonts.FO_ATTRIBUTE).getColor());
							
							graphics.drawString( element.getName(), datatypestart, line);
							//datatype
							graphics.setColor(datatypeColor);
							if(dpv.showAllDetails() || dpv.showDatatype()){
								elementMetric = graphics.getFontMetrics();
								// Datatype x is the name start plus the longest name's width plus
								// 20; a start of 12 and a 90-pixel longest name place datatypes at
								// 122.
								datatypestart += elementMetric.stringWidth(str)+20;
								graphics.setFont(st.getFontObject(EditableFonts.FO_DATATYPE).getFont().deriveFont(elementsize));
								graphics.setColor(st.getFontObject(EditableFonts.FO_DATATYPE).getColor());
								graphics.drawString( element.getDataType(), datatypestart, line);
								graphics.setColor(getForeground());
							}
						}
					}
					

					//Methods
					if(dpv.showAllDetails() || dpv.showKeys()){
						Method[] methods =((StructuredType)getDTObject()).getMethods();
						if(methods.length >0 ){
							if(dpv.showAllDetails() 
									|| dpv.showElements()){
								// The divider between elements and methods is drawn only when
								// elements were shown and the type has any.
								if(((StructuredType)getDTObject()).getElements().length > 0){
									graphics.setColor(getBorderColor());
									g2d.setStroke(bs);
									// Moves the divider down by one fourteenth of the current y;
									// at y=140 it lands at 150.
									line+= line/14;
									graphics.drawLine(0, line, width - 1-1, line);//from begin of rectangle to the end
								}
							}
							for(int i=0; i<methods.length; i++){
								graphics.setFont(st.getFontObject(EditableFonts.FO_METHOD).getFont());
								graphics.setColor(st.getFontObject(EditableFonts.FO_METHOD).getColor());
								FontMetrics methodMetric = graphics.getFontMetrics();
								int screen_height = line;
								// Method rows use the method font at its own size and step by max
								// ascent plus max descent.
								line = screen_height + methodMetric.getMaxDescent() + methodMetric.getMaxAscent();
								Method method = methods[i];
								graphics.drawString(method.getName(), ELEMENT_LEFT, line);
							}
						}
					}
					// Arrow marking content that does not fit
					if(height <line){
						graphics.setColor(getForegroundColor());
						int xend = width-MORE_ARROW_PADDING;
						int xstart = xend-MORE_ARROW_WIDTH;
						int mid = xend-MORE_ARROW_WIDTH/2;
						int yend = height-MORE_ARROW_PADDING;
						int ybegin = yend-MORE_ARROW_HEIGHT;
						// Tip-down triangle at (mid,yend), (xstart,ybegin), (xend,ybegin); with
						// width 200 and height 100 that is (192,96), (188,88), (196,88).
						graphics.fillPolygon(new int[]{mid, xstart, xend}, new int[]{yend, ybegin, ybegin}, 3);
					}
				}
			}
		}
	}
	/**
	 * Returns null when the renderer has no view, and paint then skips everything below the title.
	 */
	protected DesignPartView getDesignPartView() {
		if(view!=null){
			return ((DefaultDiagramCell) view.getCell()).getTopView().getDesignPartView();
		}
		return null;
	}
	

	/**
	 * Keeps the first name of greatest length, so ties go to the earlier element.
	 */
	private String getLongestName(TypeElement[] elements){
		String str = "";
		for(int i=0; i<elements.length; i++){
			TypeElement element = elements[i];
			String comparable = element.getName();
			if(comparable.length()>str.length()){
				str = comparable;
			}
		}
		return str;
	}
}
