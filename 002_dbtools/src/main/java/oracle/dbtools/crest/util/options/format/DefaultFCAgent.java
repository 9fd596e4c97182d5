package oracle.dbtools.crest.util.options.format;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.FontObject;

/**
 * Default values for BI Agent fonts and colors.
 */
public class DefaultFCAgent extends DefaultFontAndColor {

	/**
	 * Creates a new instance of a DefaultFontAndColor.
	 * 
	 * @param bgColor
	 *            the color of the background of the shape.
	 * @param fgColor
	 *            the color of the label of the shape.
	 */
	public DefaultFCAgent(String key, Color bgColor, Color fgColor) {
		// The key is passed through unchanged and later returned by getClassName, which copy uses
		// to build the duplicate.
		super(key, bgColor, fgColor);
	}

	public DefaultFontAndColor copy() {
		// The colors are rebuilt from their RGB values, so the copy never shares a Color instance
		// with this object.
		DefaultFontAndColor copy = new DefaultFCAgent(getClassName(),
				new Color(getBackgroundColor().getRGB()), new Color(
						getForegroundColor().getRGB()));
		// The new instance may already hold fonts, so they are cleared to avoid duplicates before
		// this object's fonts are added.
		copy.getEditableFonts().clear();
		List<FontObject> list = getEditableFonts();
		for (Iterator<FontObject> it = list.listIterator(); it.hasNext();) {
			FontObject fo = it.next();
			copy.getEditableFonts().add(fo.copy());
		}
		return copy;
	}

	/**
	 * An agent has a single editable font: a bold blue title.
	 */
	protected void initEditableFonts() {
		editableFonts = new ArrayList<FontObject>();
		FontObject title = new FontObject(FO_TITLE, new Font("Dialog", Font.BOLD, 10),
				Color.BLUE);

		editableFonts.add(title);
	}

}
