package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.CellRendererPane;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 * A titled border whose title is a checkbox: the checkbox is painted over the top edge of the
 * border, and a click on it toggles the checkbox (firing its action listeners) as if it were a
 * child of the panel.
 */
@SuppressWarnings("serial")
class CheckboxTitledBorder extends AbstractBorder {

    private static final int OFFSET = 5;

    JCheckBox _checkBox;
    JComponent _container;
    Border _border;
    Rectangle _rect = new Rectangle();
    CellRendererPane _rendererPane = new CellRendererPane();

    public CheckboxTitledBorder(JCheckBox checkBox, JComponent container, Border border) {
        _checkBox = checkBox;
        _container = container;
        _border = border;
        // The checkbox is only painted through the renderer pane and never laid out as a child.
        // Clicks are caught by the container's listener below and tested against _rect.
        container.add(_rendererPane);
        container.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (_rect.contains(e.getPoint())) {
                    _checkBox.doClick();
                    _container.repaint();
                }
            }
        });
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Dimension size = _checkBox.getPreferredSize();
        // The wrapped border starts half the checkbox height down, so its top edge runs through
        // the checkbox's middle. A 20-pixel-high checkbox moves the border 10 down and shortens it
        // by 10.
        int top = y + size.height / 2;
        _border.paintBorder(c, g, x, top, width, height - (top - y));
        // _rect holds the bounds from the last paint; before the first paint it is empty, so
        // clicks miss.
        _rect.setBounds(x + OFFSET, y, size.width, size.height);
        _rendererPane.paintComponent(g, _checkBox, _container, _rect);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        Insets insets = _border.getBorderInsets(c);
        // The top inset is at least the checkbox height, so children are not laid out under the
        // title.
        insets.top = Math.max(insets.top, _checkBox.getPreferredSize().height);
        return insets;
    }

    @Override
    public boolean isBorderOpaque() {
        return false;
    }
}
