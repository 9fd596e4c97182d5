package oracle.dbtools.crest.util.options.format;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.FontObject;

/**
 * Default values for font and colours in the class
 * oracle.dbtools.crest.util.options.format.DefaultFCInOutParams
 */
public class DefaultFCInOutParams extends DefaultFontAndColor {

	/**
	 * Creates a new instance of a DefaultFontAndColor.
	 * 
	 * @param bgColor
	 *            the color of the background of the shape.
	 * @param fgColor
	 *            the color of the label of the shape.
	 */
	public DefaultFCInOutParams(String key, Color bgColor, Color fgColor) {
		super(key, bgColor, fgColor);
	}

	/**
	 * Colors are rebuilt from their RGB values, so the copy never shares a Color instance with
	 * this object.
	 */
	public DefaultFontAndColor copy() {
		DefaultFontAndColor copy = new DefaultFCInOutParams(getClassName(),
				new Color(getBackgroundColor().getRGB()), new Color(
						getForegroundColor().getRGB()));
		// The new instance may already hold fonts; they are cleared so the list matches this
		// object's fonts exactly.
		copy.getEditableFonts().clear();
		List<FontObject> list = getEditableFonts();
		for (Iterator<FontObject> it = list.listIterator(); it.hasNext();) {
			FontObject fo = it.next();
			copy.getEditableFonts().add(fo.copy());
		}
		return copy;
	}

	/**
	 * Unlike most shapes, the title here is black, and data types are shown in red.
	 */
	protected void initEditableFonts() {
		editableFonts = new ArrayList<FontObject>();
		FontObject title = new FontObject(FO_TITLE, new Font("Dialog", Font.BOLD, 10), Color.BLACK);
		FontObject params = new FontObject(FO_PARAMETERS, new Font("Dialog", Font.PLAIN, 10), Color.BLACK);
		FontObject datatype = new FontObject(FO_DATATYPE, new Font("Dialog", Font.PLAIN, 10), Color.RED);

		editableFonts.add(title);
		editableFonts.add(params);
		editableFonts.add(datatype);
	}

}
