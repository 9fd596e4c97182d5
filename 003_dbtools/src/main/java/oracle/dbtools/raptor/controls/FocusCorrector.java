package oracle.dbtools.raptor.controls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Gives a component the focus when it is clicked, for components (lists, tables in scroll panes)
 * that would otherwise leave it where it was.
 */
public class FocusCorrector extends MouseAdapter {

    /**
     * Private, so instances are only made through attachFocusCorrector.
     */
    private FocusCorrector() {
    }

    public static void attachFocusCorrector(JComponent component) {
        component.addMouseListener(new FocusCorrector());
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Acting on press moves the focus before the click is reported.
        if (e.getComponent() != null && !e.getComponent().hasFocus()) {
            e.getComponent().requestFocusInWindow();
        }
    }
}
