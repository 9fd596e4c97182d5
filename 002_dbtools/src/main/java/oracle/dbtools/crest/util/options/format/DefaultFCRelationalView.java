package oracle.dbtools.crest.util.options.format;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.FontObject;

/**
 * Default values for font and colours in the class
 * oracle.dbtools.crest.util.options.format.DefaultFCRelationalView
 */
public class DefaultFCRelationalView extends DefaultFontAndColor {

	/**
	 * Creates a new instance of a DefaultFontAndColor.
	 * 
	 * @param bgColor
	 *            the color of the background of the shape.
	 * @param fgColor
	 *            the color of the label of the shape.
	 */
	public DefaultFCRelationalView(String key, Color bgColor, Color fgColor) {
		super(key, bgColor, fgColor);
	}

	/**
	 * Colors are rebuilt from RGB, and each FontObject is copied, so the copy is independent.
	 */
	public DefaultFontAndColor copy() {
		DefaultFontAndColor copy = new DefaultFCRelationalView(getClassName(),
				new Color(getBackgroundColor().getRGB()), new Color(
						getForegroundColor().getRGB()));
		// The new instance may already hold fonts; they are cleared before copying.
		copy.getEditableFonts().clear();
		List<FontObject> list = getEditableFonts();
		for (Iterator<FontObject> it = list.listIterator(); it.hasNext();) {
			FontObject fo = it.next();
			copy.getEditableFonts().add(fo.copy());
		}
		return copy;
	}

	/**
	 * Columns are plain black, and data types use green (0, 128, 0), matching the table defaults.
	 */
	protected void initEditableFonts() {
		editableFonts = new ArrayList<FontObject>();
		FontObject title = new FontObject(FO_TITLE, new Font("Dialog", Font.BOLD, 10),
				Color.BLUE);
		FontObject column = new FontObject(FO_COLUMN, new Font("Dialog", Font.PLAIN, 10),
				Color.BLACK);
		FontObject datatype = new FontObject(FO_DATATYPE, new Font("Dialog", Font.PLAIN, 10),
				new Color(0, 128, 0));

		editableFonts.add(title);
		editableFonts.add(column);
		editableFonts.add(datatype);
	}

}
