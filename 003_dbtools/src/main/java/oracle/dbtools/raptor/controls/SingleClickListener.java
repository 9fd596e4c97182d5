package oracle.dbtools.raptor.controls;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * Tells a single click from a double click: the action runs once the double click interval has
 * passed without a second click.
 */
public class SingleClickListener extends MouseAdapter {

    /**
     * What a single click does.
     */
    public interface SingleClickAction {
        /**
         * @return true when the click calls for the action
         */
        boolean canDoAction(MouseEvent e);

        void doAction(MouseEvent e);

        /**
         * Called after the action, with what it gives back (null here).
         */
        void doneAction(Object result);
    }

    private final SingleClickAction _action;
    private Timer _timer;
    private MouseEvent _event;

    public SingleClickListener(SingleClickAction action) {
        _action = action;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (_timer != null && _timer.isRunning()) {
            // a second click: not a single click
            _timer.stop();
            // The pending action is dropped, and this second click starts nothing itself.
            return;
        }
        // Clicks counted as part of a double or triple click never start the timer.
        if (e.getClickCount() != 1 || !_action.canDoAction(e)) {
            return;
        }
        // Kept so the timer runs the action with the first click's event.
        _event = e;
        Object interval = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval"); //$NON-NLS-1$
        // Waits for the platform's double-click interval, or 300 ms when the toolkit gives none.
        _timer = new Timer(interval instanceof Integer ? (Integer)interval : 300, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                _action.doAction(_event);
                _action.doneAction(null);
            }
        });
        // Fires at most once per click.
        _timer.setRepeats(false);
        _timer.start();
    }
}
