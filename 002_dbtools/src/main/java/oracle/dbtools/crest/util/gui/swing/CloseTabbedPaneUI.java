/*
 * Adds a close cross to each tab of a tabbed pane. calculateTabWidth makes room for the cross,
 * getCloseIconBounds places it, and paintTab draws it. The mouse listener installed in installUI
 * uses the same bounds to decide whether a release was a click on the cross. Turning closing off
 * with setCloseIcon hides the crosses, narrows the tabs and stops close events; right clicks still
 * fire popup events.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Tabbed pane UI of JCloseTabbedPane: each tab gets a small cross at its right end; a click on it
 * fires the pane's close event, a right click anywhere on a tab its popup event.
 */
public class CloseTabbedPaneUI extends BasicTabbedPaneUI {

	private static final int ICON_SIZE = 8;
	private static final int ICON_GAP = 4;

	private boolean closeEnabled = true;

	public boolean isCloseEnabled() {
		return closeEnabled;
	}

	/**
	 * Revalidating is needed because tab widths depend on the flag; without it the tabs would keep
	 * their old widths until the next layout.
	 */
	public void setCloseIcon(boolean closeIcon) {
		closeEnabled = closeIcon;
		if (tabPane != null) {
			tabPane.revalidate();
			tabPane.repaint();
		}
	}

	public void installUI(JComponent c) {
		super.installUI(c);
		// The listener acts on mouse release; a release off any tab, or on a pane that isn't a
		// JCloseTabbedPane, does nothing.
		tabPane.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				int index = tabForCoordinate(tabPane, e.getX(), e.getY());
				if (index < 0 || !(tabPane instanceof JCloseTabbedPane)) {
					return;
				}
				JCloseTabbedPane pane = (JCloseTabbedPane) tabPane;
				// A right click or popup trigger is checked first, so a right click on the cross
				// opens the popup instead of closing the tab.
				if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()) {
					pane.fireRightPopupTabEvent(e);
				} else if (closeEnabled && getCloseIconBounds(index).contains(e.getPoint())) {
					pane.fireCloseTabEvent(e, index);
				}
			}
		});
	}

	protected Rectangle getCloseIconBounds(int tabIndex) {
		Rectangle tab = getTabBounds(tabPane, tabIndex);
		// The cross is an 8x8 square, 4 pixels from the tab's right edge and centred vertically.
		// Example: a tab at x 100, width 80, height 20 gives a square at x 168, y tab.y + 6.
		return new Rectangle(tab.x + tab.width - ICON_SIZE - ICON_GAP, tab.y + (tab.height - ICON_SIZE) / 2,
				ICON_SIZE, ICON_SIZE);
	}

	protected int calculateTabWidth(int tabPlacement, int tabIndex, java.awt.FontMetrics metrics) {
		int width = super.calculateTabWidth(tabPlacement, tabIndex, metrics);
		// Widens each tab by the cross plus its gap (12 pixels), so the cross doesn't cover the
		// tab's title.
		return closeEnabled ? width + ICON_SIZE + ICON_GAP : width;
	}

	protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect,
			Rectangle textRect) {
		super.paintTab(g, tabPlacement, rects, tabIndex, iconRect, textRect);
		if (closeEnabled) {
			Rectangle r = getCloseIconBounds(tabIndex);
			g.setColor(Color.DARK_GRAY);
			// The two diagonals of the icon bounds form the cross.
			g.drawLine(r.x, r.y, r.x + r.width, r.y + r.height);
			g.drawLine(r.x, r.y + r.height, r.x + r.width, r.y);
		}
	}
}
