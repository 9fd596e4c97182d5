package oracle.dbtools.crest.util.options.format;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.FontObject;

/**
 * Default values for font and colours in the class
 * oracle.dbtools.crest.util.options.format.DefaultFCProcess
 */
public class DefaultFCProcess extends DefaultFontAndColor {

	/**
	 * Creates a new instance of a DefaultFontAndColor.
	 * 
	 * @param bgColor
	 *            the color of the background of the shape.
	 * @param fgColor
	 *            the color of the label of the shape.
	 */
	public DefaultFCProcess(String key, Color bgColor, Color fgColor) {
		super(key, bgColor, fgColor);
	}

	/**
	 * Colors are rebuilt from RGB so the copy holds its own Color instances.
	 */
	public DefaultFontAndColor copy() {
		DefaultFontAndColor copy = new DefaultFCProcess(getClassName(),
				new Color(getBackgroundColor().getRGB()), new Color(
						getForegroundColor().getRGB()));
		// The new instance may already hold fonts; they are cleared to avoid duplicates.
		copy.getEditableFonts().clear();
		List<FontObject> list = getEditableFonts();
		for (Iterator<FontObject> it = list.listIterator(); it.hasNext();) {
			FontObject fo = it.next();
			copy.getEditableFonts().add(fo.copy());
		}
		return copy;
	}

	/**
	 * The process number is shown in red, and the task in plain black.
	 */
	protected void initEditableFonts() {
		editableFonts = new ArrayList<FontObject>();
		FontObject title = new FontObject(FO_TITLE, new Font("Dialog", Font.BOLD, 10),
				Color.BLUE);
		FontObject process = new FontObject(FO_PROCESS_NUMBER, new Font("Dialog", Font.PLAIN, 10),
				Color.RED);
		FontObject task = new FontObject(FO_TASK, new Font("Dialog", Font.PLAIN, 10),
				Color.BLACK);

		editableFonts.add(title);
		editableFonts.add(process);
		editableFonts.add(task);
	}

}
