package oracle.dbtools.crest.model.design;

import java.awt.Color;
import java.awt.Font;

/**
 * The font and color a diagram uses for one kind of text of an object (title, attribute, data
 * type, key ...); the type is one of the EditableFonts FO_ names.
 */
public class FontObject {

	private String type;
	private Font font;
	private Color color;

	/**
	 * Nulls are not rejected; type has no setter, so it stays fixed once the object is built.
	 */
	public FontObject(String type, Font font, Color color) {
		this.type = type;
		this.font = font;
		this.color = color;
	}

	public String getType() {
		return type;
	}

	public Font getFont() {
		return font;
	}

	/**
	 * Font and color can change after construction, while the type cannot.
	 */
	public void setFont(Font font) {
		this.font = font;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Font and Color are immutable, so a copy may share them.
	 */
	public FontObject copy() {
		return new FontObject(type, font, color);
	}
}
