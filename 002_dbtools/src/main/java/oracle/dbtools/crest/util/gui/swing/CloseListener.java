package oracle.dbtools.crest.util.gui.swing;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * Gets the mouse event of a click on a tab's close icon.
 */
public interface CloseListener extends EventListener {
	/**
	 * Only the mouse event is passed; the tab that was hit has to be found from its point.
	 */
	public void closeOperation(MouseEvent e);
}
