package oracle.dbtools.scheduler.editors.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Timer;

/**
 * Debounces validation of one named property: each change restarts a one second one-shot timer,
 * and validation runs when it fires. Once a name is invalid, every later change is checked at
 * once, so an error clears without waiting.
 */
public abstract class NameValidationPropertyChangeListener implements
		PropertyChangeListener {
	/**
	 * The timer created by getTimer().
	 */
	private Timer timer;
	
	/**
	 * The name of the property being observed.
	 */
	private final String property;
	
	/**
	 * True if the text field is currently invalid. If it is, we validate
	 * it as soon as any changes are detected.
	 */
	private boolean currentlyInvalid = false;
	
	/**
	 * Instantiates a new PropertyChangeListener that validates a name, but
	 * waits for the user to stop typing before doing so.
	 * 
	 * @param property the property name to observe
	 */
	public NameValidationPropertyChangeListener(String property) {
		this.property = property;
	}
	 
	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName().equals(property)) {
			// Runs the check immediately while invalid. The timer is still restarted below, so
			// validation runs again once typing stops.
			if (currentlyInvalid) {
				validate();
			}
			
			// The listener will fire the real event if the user doesn't make a change
			// for a second. This ensures that the event is only fired once the
			// user has stopped typing.
			getTimer().restart();
		}
	}
	
	/**
	 * Gets the Timer used to delay firing events.
	 * 
	 * @return the Timer instance
	 */
	protected Timer getTimer() {
		if (timer == null) {
			ActionListener listener = new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					validate();
				}
			};
			// One second delay with repeats off, so it fires once per pause. Swing timers fire on
			// the event dispatch thread, so validateImpl runs there.
			timer = new Timer(1000, listener);
			timer.setRepeats(false);
		}
		
		return timer;
	}
	
	/**
	 * Stops the timer and calls validateImpl.
	 */
	protected void validate() {
		// Stops any pending tick so an immediate validation is not repeated by the timer.
		getTimer().stop();
		currentlyInvalid = validateImpl();
	}
	
	/**
	 * Validates the name. Returns true if the name is invalid, false otherwise.
	 * 
	 * @return true if the name is invalid, false otherwise
	 */
	protected abstract boolean validateImpl();
}
