/*
 * Restyles BasicTabbedPaneUI so the selected tab is filled with a horizontal gradient and drawn
 * with white text. Unselected tabs get no background fill. Border drawing is custom for TOP and
 * BOTTOM placement and handed to the base class for other placements, and no focus indicator is
 * drawn. The shadow and lightHighlight colours come from the base class, which loads them from the
 * look and feel defaults when the UI is installed.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.text.View;

/**
 * Tabbed pane UI that marks the selected tab with a gradient.
 */
public class SelectedTabbedPaneUI extends BasicTabbedPaneUI {

    private final static Color whiteColor = Color.white;
    /**
     * An alpha of 50 out of 255 keeps the gradient's far end mostly transparent.
     */
    private final static Color lightBlue = new Color(61, 149, 255, 50);
    private final static Color lightWhite = new Color(200, 200, 200, 50);
    private final static Color selectedColor = new Color(0, 84, 227);

    @Override
    protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
            boolean isSelected) {

        // Unselected tabs are left unpainted, so whatever lies behind them shows through.
        if (isSelected) {

            GradientPaint gradient;

            if (tabPane.isEnabledAt(tabIndex)) {
                // Enabled tabs fade from solid blue at the left edge to translucent blue near the
                // right edge. Disabled selected tabs fade from shadow to translucent grey over
                // only half the width.
                gradient = new GradientPaint(x, y, selectedColor, x + w - 2, y, lightBlue);
            } else {
                gradient = new GradientPaint(x, y, shadow, x + w / 2, y, lightWhite);
            }

            Graphics2D g2D = (Graphics2D) g;
            g2D.setPaint(gradient);

            // Top tabs are inset two pixels from the top so the fill stays inside the bevelled
            // corners; other placements fill from y.
            if (tabPlacement == TOP) {
                g2D.fillRect(x + 2, y + 2, w - 2, h - 2);
            } else {
                g2D.fillRect(x + 2, y, w - 2, h - 1);
            }
        }
    }

    @Override
    protected void paintFocusIndicator(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex,
            Rectangle iconRect, Rectangle textRect, boolean isSelected) {

    }

    @Override
    protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
            boolean isSelected) {

        if (tabPlacement == TOP) {
            // top tabs
            g.setColor(shadow);
            // Draws the left edge, a one-pixel corner dot, then the top edge, followed by the
            // mirrored right corner and right edge. The corner dots give the outline its bevelled
            // shape.
            g.drawLine(x, y + 2, x, y + h - 2);
            g.drawLine(x + 1, y + 1, x + 1, y + 1);
            g.drawLine(x + 2, y, x + w - 2, y);

            g.drawLine(x + w, y + 2, x + w, y + h - 2);
            g.drawLine(x + w - 1, y + 1, x + w - 1, y + 1);

            // The selected tab also gets a highlight line one pixel inside its left, top and right
            // edges.
            if (isSelected) {
                g.setColor(lightHighlight);
                g.drawLine(x + 1, y + 2, x + 1, y + h - 1);
                g.drawLine(x + 3, y + 1, x + w - 2, y + 1);
                g.drawLine(x + w - 1, y + 2, x + w - 1, y + h - 1);
            }
        } else if (tabPlacement == BOTTOM) {

            g.setColor(shadow);
            // Mirrors the top layout: left edge, bottom-left corner and bottom edge, then right
            // edge and bottom-right corner.
            g.drawLine(x, y + 1, x, y - 2 + h);

            g.drawLine(x + 2, y + h, x + 1, y - 1 + h);
            g.drawLine(x + 2, y + h, x + w - 3, y + h);

            g.drawLine(x + w, y + h - 2, x + w, y + 1);
            g.drawLine(x + w - 2, y + h, x + w - 1, y - 1 + h);

            if (isSelected) {
                g.setColor(lightHighlight);
                g.drawLine(x + 1, y, x + 1, y + h - 2);
                g.drawLine(x + 2, y + h - 1, x + w - 2, y + h - 1);
                g.drawLine(x + w - 1, y + h - 2, x + w - 1, y);
            }
        } else {
            // LEFT and RIGHT placements keep the base class border.
            super.paintTabBorder(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
        }
    }

    @Override
    protected void paintText(Graphics g, int tabPlacement, Font font, FontMetrics metrics, int tabIndex, String title,
            Rectangle textRect, boolean isSelected) {
        g.setFont(font);

        View v = getTextViewForTab(tabIndex);
        // A non-null View means the title is HTML and is painted by that view, which skips the
        // colour and mnemonic handling below.
        if (v != null) {
            // html
            v.paint(g, textRect);
        } else {
            // plain text
            int mnemIndex = tabPane.getDisplayedMnemonicIndexAt(tabIndex);

            if (tabPane.isEnabled() && tabPane.isEnabledAt(tabIndex)) {
                // The baseline is ascent minus dy, so for TOP a dy of -2 lowers the selected title
                // by 2 pixels and for BOTTOM a dy of 2 raises it by 2.
                int dy = 0;
                if (isSelected) {
                    g.setColor(whiteColor);
                    if (tabPlacement == BOTTOM) {
                        dy = 2;
                    } else if (tabPlacement == TOP) {
                        dy = -2;
                    }
                } else {
                    g.setColor(tabPane.getForegroundAt(tabIndex));
                }

                BasicGraphicsUtils.drawStringUnderlineCharAt(g, title, mnemIndex, textRect.x,
                        textRect.y + metrics.getAscent() - dy);
            } else {
                // tab disabled
                g.setColor(tabPane.getBackgroundAt(tabIndex).brighter());
                BasicGraphicsUtils.drawStringUnderlineCharAt(g, title, mnemIndex, textRect.x,
                        textRect.y + metrics.getAscent());
                g.setColor(tabPane.getBackgroundAt(tabIndex).darker());
                BasicGraphicsUtils.drawStringUnderlineCharAt(g, title, mnemIndex, textRect.x - 1,
                        textRect.y + metrics.getAscent() - 1);
            }
        }
    }

}
