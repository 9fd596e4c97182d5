package oracle.dbtools.crest.util.gui.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Small helpers shared by the dialogs: placing a window in the middle of the screen, putting a
 * component at a fixed spot of a SpringLayout panel, and detaching a cell editor's listeners.
 */
public class CommonUtil {

	private CommonUtil() {
	}

	/**
	 * Moves the window so that its middle is in the middle of the screen; a window larger than
	 * the screen is put at its top left corner.
	 */
	public static void centerOnScreen(Component component) {
		if (component == null) {
			return;
		}
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = component.getSize();
		int x = Math.max(0, (screen.width - size.width) / 2);
		int y = Math.max(0, (screen.height - size.height) / 2);
		component.setLocation(x, y);
	}

	/**
	 * Removes the button's action listeners of the given type, so a table cell editor that adds
	 * itself to the button on every edit start is attached only once.
	 */
	public static void removeActionListeners(AbstractButton button, Class<?> type) {
		for (ActionListener l : button.getActionListeners()) {
			if (type.isInstance(l)) {
				button.removeActionListener(l);
			}
		}
	}

	/**
	 * Puts a label at x, y of the panel laid out by the given layout.
	 */
	public static void setLabelConstraints(SpringLayout layout, Component label, int x, int y) {
		setConstraints(layout, label, x, y);
	}

	/**
	 * Puts a field, button or scroll pane at x, y of the panel laid out by the given layout.
	 */
	public static void setObjectConstraints(SpringLayout layout, Component object, int x, int y) {
		setConstraints(layout, object, x, y);
	}

	/** The left edge of labels, and of the fields beside them, in a form of label/field rows. */
	private static final int LABEL_X = 10;
	private static final int OBJECT_X = 130;

	/**
	 * Puts a label at the left of the row at y of a form.
	 */
	public static void setLabelConstraints(SpringLayout layout, Component label, int y) {
		setConstraints(layout, label, LABEL_X, y);
	}

	/**
	 * Puts a field at the right of the labels, in the row at y of a form.
	 */
	public static void setObjectConstraints(SpringLayout layout, Component object, int y) {
		setConstraints(layout, object, OBJECT_X, y);
	}

	private static void setConstraints(SpringLayout layout, Component c, int x, int y) {
		SpringLayout.Constraints constraints = layout.getConstraints(c);
		constraints.setX(Spring.constant(x));
		constraints.setY(Spring.constant(y));
	}
}
