/*
 * A tab UI that keeps the close crosses and click handling of CloseTabbedPaneUI and paints the
 * selected tab's background as a horizontal gradient instead of the plain fill; other tabs are
 * painted as before.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The close-tab UI that also marks the selected tab with a gradient, as SelectedTabbedPaneUI does.
 */
public class CloseTabbedPaneEnhancedUI extends CloseTabbedPaneUI {

	private final static Color lightBlue = new Color(61, 149, 255, 50);
	private final static Color selectedColor = new Color(0, 84, 227);

	protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
			boolean isSelected) {
		if (isSelected) {
			Graphics2D g2D = (Graphics2D) g;
			// The gradient runs from selectedColor at the tab's left edge to lightBlue at x + w -
			// 2, and the fill leaves a two-pixel margin at the top and left.
			g2D.setPaint(new GradientPaint(x, y, selectedColor, x + w - 2, y, lightBlue));
			g2D.fillRect(x + 2, y + 2, w - 2, h - 2);
		} else {
			super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
		}
	}
}
