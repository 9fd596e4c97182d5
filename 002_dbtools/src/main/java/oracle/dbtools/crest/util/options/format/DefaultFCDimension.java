package oracle.dbtools.crest.util.options.format;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.FontObject;

/**
 * Default values for font and colours in the class
 * oracle.dbtools.crest.util.options.format.DefaultFCDimension
 */
public class DefaultFCDimension extends DefaultFontAndColor {

	/**
	 * Creates a new instance of a DefaultFontAndColor.
	 * 
	 * @param bgColor
	 *            the color of the background of the shape.
	 * @param fgColor
	 *            the color of the label of the shape.
	 */
	public DefaultFCDimension(String key, Color bgColor, Color fgColor) {
		super(key, bgColor, fgColor);
	}

	/**
	 * Colors are copied by RGB value, so the copy shares no Color instance with this object.
	 */
	public DefaultFontAndColor copy() {
		DefaultFontAndColor copy = new DefaultFCDimension(getClassName(),
				new Color(getBackgroundColor().getRGB()), new Color(
						getForegroundColor().getRGB()));
		// The new instance may already hold fonts; they are cleared before this object's fonts are
		// added.
		copy.getEditableFonts().clear();
		List<FontObject> list = getEditableFonts();
		for (Iterator<FontObject> it = list.listIterator(); it.hasNext();) {
			FontObject fo = it.next();
			copy.getEditableFonts().add(fo.copy());
		}
		return copy;
	}

	/**
	 * A dimension has a single editable font: a bold blue title at size 10.
	 */
	protected void initEditableFonts() {
		editableFonts = new ArrayList<FontObject>();
		FontObject title = new FontObject(FO_TITLE, new Font("Dialog", Font.BOLD, 10),
				Color.BLUE);

		editableFonts.add(title);
	}

}
