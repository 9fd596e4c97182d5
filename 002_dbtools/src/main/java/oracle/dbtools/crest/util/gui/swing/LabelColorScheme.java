/*
 * Supplies the text, background and border colours for selected and unselected label states, plus
 * a UI refresh hook.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.awt.Color;

public interface LabelColorScheme {

	public Color getTextSelectionColor();

	public Color getTextNonSelectionColor();

	public Color getBackgroundSelectionColor();

	public Color getBackgroundNonSelectionColor();

	public Color getBorderSelectionColor();

	public void updateUI();

}
