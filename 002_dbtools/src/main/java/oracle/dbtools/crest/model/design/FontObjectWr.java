/*
 * Holds one font setting as plain values (a font name, size, style and packed RGB color) together
 * with a type string. While a FontObject is attached, every getter reads from it and the local
 * fields are ignored. The setters write only the local fields, so they take effect only while no
 * FontObject is set.
 */
package oracle.dbtools.crest.model.design;

import java.awt.Color;
import java.awt.Font;

/**
 * The wrapper class of FontObject.
 * 
 */
public class FontObjectWr {
	/**
	 * When non-null, this object overrides all the field values below in the getters.
	 */
	FontObject fo;
	String foType;
	String fontName = "Dialog"; //$NON-NLS-1$
	int fontSize = 10;
	int fontStyle = Font.PLAIN;
	int color_RGB = Color.BLUE.getRGB();
	
	public FontObjectWr() {}


	public FontObjectWr(FontObject fo) {
		this.fo = fo;
	}
	

	public FontObject getFo() {
		return fo;
	}


	public void setFo(FontObject fo) {
		this.fo = fo;
	}

	public String getFoType() {
		if(fo != null)
			return fo.getType();
		return foType;
	}

	public void setFoType(String foType) {
		this.foType = foType;
	}

	public String getFontName() {
		if(fo != null)
			return fo.getFont().getName();
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getFontSize() {
		if(fo != null)
			return fo.getFont().getSize();
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontStyle() {
		if(fo != null)
			return fo.getFont().getStyle();
		return fontStyle;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	/**
	 * The value is the packed int from Color.getRGB, with alpha in the high byte.
	 */
	public int getColor_RGB() {
		if(fo != null)
			return fo.getColor().getRGB();
		return color_RGB;
	}

	public void setColor_RGB(int color_RGB) {
		this.color_RGB = color_RGB;
	}


}
