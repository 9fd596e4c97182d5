/*
 * Callback that receives the mouse event for a popup operation.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface RightPopupListener extends EventListener {
	public void popupOperation(final MouseEvent e);
}
