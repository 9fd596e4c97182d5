package oracle.dbtools.crest.util.options.format;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.FontObject;

/**
 * Default values for font and colours in the class
 * oracle.dbtools.crest.util.options.format.DefaultFCLabel
 */
public class DefaultFCLabel extends DefaultFontAndColor {

	/**
	 * Creates a new instance of a DefaultFontAndColor.
	 * 
	 * @param bgColor
	 *            the color of the background of the shape.
	 * @param fgColor
	 *            the color of the label of the shape.
	 */
	public DefaultFCLabel(String key, Color bgColor, Color fgColor) {
		super(key, bgColor, fgColor);
	}

	/**
	 * Colors are rebuilt from RGB so the copy holds its own Color instances.
	 */
	public DefaultFontAndColor copy() {
		DefaultFontAndColor copy = new DefaultFCLabel(getClassName(),
				new Color(getBackgroundColor().getRGB()), new Color(
						getForegroundColor().getRGB()));
		// The new instance may already hold fonts; they are cleared so entries are not duplicated.
		copy.getEditableFonts().clear();
		List<FontObject> list = getEditableFonts();
		for (Iterator<FontObject> it = list.listIterator(); it.hasNext();) {
			FontObject fo = it.next();
			copy.getEditableFonts().add(fo.copy());
		}
		return copy;
	}

	/**
	 * A label has only a text font, with no title entry, in plain black Dialog at size 10.
	 */
	protected void initEditableFonts() {
		editableFonts = new ArrayList<FontObject>();
		FontObject text = new FontObject(FO_TEXT, new Font("Dialog", Font.PLAIN, 10),
				Color.BLACK);

		editableFonts.add(text);
	}

}
