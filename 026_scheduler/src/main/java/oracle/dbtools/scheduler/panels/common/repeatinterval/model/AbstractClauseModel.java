package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.event.EventListenerList;

/**
 * The abstract implementation of a RepeatInterval Model clause.
 *
 * @param <E> the element type held in the array
 */
public abstract class AbstractClauseModel<E> implements ClauseModel<E> {
	/** The element class type. */
	protected final Class<E> clazz;
	/** The clause type. */
	protected final ClauseType clauseType;
	/** The owning model. */
	protected final RepeatIntervalModel rim;
	/** Optional user defined properties stored here. */
	protected final HashMap<Integer, Object> properties;
	/** The model event listeners. */
	protected EventListenerList modelEventListeners = new EventListenerList();
	/** The listeners property change events. */
	protected EventListenerList propertyEventListeners = new EventListenerList();

	/**
	 * Class to route model events from the owning RepeatIntervalModel through to
	 * the listeners of this clause model
	 */
	protected class RepeatIntervalChangeListener implements RepeatIntervalModelListener {
		/**
		 * Routes each change of the owning model to this clause's own model listeners. Events whose
		 * source is this listener object itself, and events with no clause type, are skipped.
		 */
		@Override
		public void repeatIntervalChanged(RepeatIntervalModelEvent e) {
			if (e.getSource() != this && e.getClauseType() != null) {
				fireLocalRepeatIntervalModelEvent(e);
			}
		}
	}

	/**
	 * Creates a new instance of the Clause Model.
	 * 
	 * @param clazz      the element type held in the array.
	 * @param clauseType the type of the clause the model relates to.
	 * @param rim        the repeat interval model to which the clause model
	 *                   belongs.
	 * 
	 */
	public AbstractClauseModel(Class<E> clazz, ClauseType clauseType, RepeatIntervalModel rim) {
		super();
		this.clazz = clazz;
		this.clauseType = clauseType;
		this.rim = rim;
		this.properties = new HashMap<Integer, Object>();
		// Registered once per instance and never removed, so the owning model keeps a reference to
		// this clause for as long as the owning model lives.
		rim.addRepeatIntervalModelListener(new RepeatIntervalChangeListener());
	}

	public abstract int size();

	@Override
	public Class<E> getElementClass() {
		return clazz;
	}

	/**
	 * Utility to test equality that is null safe
	 * 
	 * @param o1
	 * @param o2
	 * @return if two objects are equal
	 */
	protected static boolean areEqual(Object o1, Object o2) {
		// Two nulls count as equal. A null never equals a non-null value.
		return o1 == o2 || (o1 != null && o2 != null && o1.equals(o2));
	}

	@Override
	public RepeatIntervalModel getRepeatIntervalModel() {
		return rim;
	}

	@Override
	public ClauseType getClauseType() {
		return clauseType;
	}

	/**
	 * Keys are caller-chosen integers. Returns the value the key held before, or null if it held
	 * none.
	 */
	public Object setProperty(int key, Object property) {
		return properties.put(key, property);
	}

	public Object getProperty(int key) {
		return properties.get(key);
	}

	/**
	 * Fires a model event that has been generated at this level
	 * 
	 * @param e
	 */
	void fireRepeatIntervalModelEvent(RepeatIntervalModelEvent e) {
		// Local listeners are notified first, then the owning model passes the event on to its own
		// listeners.
		fireLocalRepeatIntervalModelEvent(e);
		rim.fireRepeatIntervalModelEvent(e);
	}

	/**
	 * Fires a model event that has originated externally
	 * 
	 * @param e
	 */
	void fireLocalRepeatIntervalModelEvent(RepeatIntervalModelEvent e) {
		// A null event is dropped quietly.
		if (e != null) {
			// Scan the listener from last to first.
			Object[] list = modelEventListeners.getListenerList();
			// EventListenerList stores class/listener pairs in one flat array, so the scan steps
			// by 2 from the last pair down to the first. Later registrations are therefore
			// notified first.
			for (int i = list.length - 2; i >= 0; i -= 2) {
				if (list[i] == RepeatIntervalModelListener.class) {
					((RepeatIntervalModelListener) list[i + 1]).repeatIntervalChanged(e);
				}
			}
		}
	}

	/**
	 * Fires a model property event
	 * 
	 * @param e
	 */
	void fireLocalRepeatIntervalPropertyEvent(PropertyChangeEvent e) {
		if (e != null) {
			// Scan the listener from last to first.
			Object[] list = propertyEventListeners.getListenerList();
			for (int i = list.length - 2; i >= 0; i -= 2) {
				// Entries are registered under the RepeatIntervalModelListener key; only those that
				// are also a PropertyChangeListener are called.
				if (list[i] == RepeatIntervalModelListener.class && list[i + 1] instanceof PropertyChangeListener) {
					((PropertyChangeListener) list[i + 1]).propertyChange(e);
				}
			}
		}
	}

	public void addRepeatIntervalPropertyListener(RepeatIntervalModelListener listener) {
		// The same listener can be added more than once, and it is then notified once per add.
		propertyEventListeners.add(RepeatIntervalModelListener.class, listener);
	}

	public void removeRepeatIntervalPropertyListener(RepeatIntervalModelListener listener) {
		propertyEventListeners.remove(RepeatIntervalModelListener.class, listener);
	}

	/**
	 * Allow listeners to listen for model changed events.
	 * 
	 * @param listener
	 */
	public void addRepeatIntervalModelListener(RepeatIntervalModelListener listener) {
		modelEventListeners.add(RepeatIntervalModelListener.class, listener);
	}

	/**
	 * Allow listeners to stop listening for model changed events.
	 * 
	 * @param listener
	 */
	public void removeRepeatIntervalModelListener(RepeatIntervalModelListener listener) {
		modelEventListeners.remove(RepeatIntervalModelListener.class, listener);
	}
}
