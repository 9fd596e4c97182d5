/*
 * Provides the tab header for DbmsOwaOutputTabWindow's tab pane: a label that reads its title live
 * from the pane, and a small cross button that closes its tab. The button finds its tab by asking
 * the pane where this header sits. It maps that tab's content to a connection through the window,
 * then hands both to the window's removal logic, which also disables output for that connection
 * and selects a neighbouring tab.
 */
package oracle.dbtools.worksheet.commands.dbmsoutput;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicButtonUI;

import oracle.dbtools.worksheet.Messages;

/**
 * TabbedPaneCloseComponent
 *
 * Tab header showing the tab title and a button that closes the tab.
 *
 */
public class TabbedPaneCloseComponent extends JPanel {
    /**
     * <code>serialVersionUID</code>.
     */
    private static final long serialVersionUID = 1L;
    private final JTabbedPane m_pane;
    private final DbmsOwaOutputTabWindow m_window;

    /**
     * Rejects a null pane with NullPointerException before storing it.
     */
    public TabbedPaneCloseComponent(final JTabbedPane pane, final DbmsOwaOutputTabWindow window) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        m_window = window;
        if (pane == null) {
            throw new NullPointerException("TabbedPane is null");
        }
        m_pane = pane;
        setOpaque(false);

        JLabel label = new JLabel() {
            @Override
            public String getText() {
                // Looking the index up on every call keeps the title right after tabs are moved or
                // removed; before the header is attached the index is -1 and no text is shown.
                int i = pane.indexOfTabComponent(TabbedPaneCloseComponent.this);
                if (i != -1) {
                    return pane.getTitleAt(i);
                }
                return null;
            }
        };

        add(label);
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        add(new TabButton());
        setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
    }

    private class TabButton extends JButton implements ActionListener {
        /**
         * <code>serialVersionUID</code>.
         */
        private static final long serialVersionUID = 1L;

        public TabButton() {
            int size = 17;
            this.setPreferredSize(new Dimension(size, size));
            this.setToolTipText(Messages.getString("TabbedPaneCloseComponent.1"));
            //Make the button look the same for all Laf's
            this.setUI(new BasicButtonUI());
            //Make it transparent
            this.setContentAreaFilled(false);
            //No need to be focusable
            this.setFocusable(false);
            this.setBorder(BorderFactory.createEtchedBorder());
            this.setBorderPainted(false);
            //Making nice rollover effect
            //we use the same listener for all buttons
            this.addMouseListener(buttonMouseListener);
            this.setRolloverEnabled(true);
            //Close the proper tab by clicking the button
            this.addActionListener(this);
        }

        public void actionPerformed(ActionEvent e) {
            // Resolves the index at click time, since closing other tabs shifts indices; -1 means
            // the header is no longer in the pane, so nothing happens.
            int i = m_pane.indexOfTabComponent(TabbedPaneCloseComponent.this);
            if (i != -1) {
                // The tab's content component, not this header, is what the window stores as
                // TabInfo._gui.
                Connection key = m_window.getKeyForTab(m_pane.getComponentAt(i));
                m_window.removeTab(key, i);
            }
        }

        //we don't want to update UI for this button
        public void updateUI() {}

        //paint the cross
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D)g.create();
            //shift the image for pressed buttons
            if (getModel().isPressed()) {
                // Offsets the cross one pixel down and right while pressed so it looks pushed in.
                g2.translate(1, 1);
            }
            g2.setStroke(new BasicStroke(2));
            g2.setColor(Color.BLACK);
            if (getModel().isRollover()) {
                g2.setColor(Color.RED);
            }
            // With the 17-pixel button each diagonal runs from 6 to 10 (17-6-1), giving a small
            // cross centred in the button.
            int delta = 6;
            g2.drawLine(delta, delta, getWidth() - delta - 1, getHeight() - delta - 1);
            g2.drawLine(getWidth() - delta - 1, delta, delta, getHeight() - delta - 1);
            g2.dispose();
        }
    }

    /**
     * Shared by every close button, it shows the etched border only while the pointer is over a
     * button, giving the rollover outline.
     */
    private static final MouseListener buttonMouseListener = new MouseAdapter() {
        public void mouseEntered(MouseEvent e) {
            Component component = e.getComponent();
            if (component instanceof AbstractButton) {
                AbstractButton button = (AbstractButton)component;
                button.setBorderPainted(true);
            }
        }

        public void mouseExited(MouseEvent e) {
            Component component = e.getComponent();
            if (component instanceof AbstractButton) {
                AbstractButton button = (AbstractButton)component;
                button.setBorderPainted(false);
            }
        }
    };
}
