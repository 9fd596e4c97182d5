package oracle.dmt.dataminer;

import java.util.ArrayList;

import javax.swing.JPanel;

import oracle.ide.Context;
import oracle.ide.editor.Editor;

/**
 * Abstract base class for a data view.
 */
public abstract class DataMinerViewGUI extends JPanel implements
        DataminerGUIPanel {

	/**
	 * Mutated without synchronization, so add, remove and fire should stay on one thread.
	 */
	protected ArrayList<DataMinerViewListener> _dataminerViewListeners;

	/**
	 * Starts as BUSY, so isLoaded is false until a subclass marks it ready.
	 */
	private DataMinerViewStatus _viewStatus = DataMinerViewStatus.BUSY;

	protected Context _context;

	protected Editor _editor;

	public DataMinerViewGUI() {
		super();
		_dataminerViewListeners = new ArrayList<DataMinerViewListener>();
	}

	public DataMinerViewGUI(Editor editor, Context context) {
		super();
		_context = context;
		_editor = editor;
		_dataminerViewListeners = new ArrayList<DataMinerViewListener>();
	}

	/**
	 * Returns the context
	 */
	public Context getContext() {
		return _context;
	}

	/**
	 * Returns the editor
	 */
	public Editor getEditor() {
		return _editor;
	}

	/**
	 * Returns whether the view content is loaded. Set to false to indicate
	 * "Loading" to the user.
	 */
	public boolean isLoaded() {
		return (_viewStatus == DataMinerViewStatus.READY);
	}

	/**
	 * Sets the view is loaded to the indicated value so that proper status
	 * notification can be given to the user while the view is loading or is
	 * ready for user interaction. By default view is loading/busy.
	 * 
	 * @param isLoaded
	 */
	protected void setLoaded(boolean isLoaded) {
		// Always fires, even when the status has not changed.
		if (isLoaded) {
			_viewStatus = DataMinerViewStatus.READY;
			fireViewReady(new DataMinerViewEvent(this,
					DataMinerViewEvent.VIEW_READY, null));
		} else {
			_viewStatus = DataMinerViewStatus.BUSY;
			fireViewBusy(new DataMinerViewEvent(this,
					DataMinerViewEvent.VIEW_BUSY, null));
		}
	}

	/**
	 * Returns the status of the view. The status is either BUSY or READY. When
	 * the editor can respond to user actions, the status should be set to
	 * READY.
	 * <p>
	 * This method is for use by the DataMinerEditor.java.
	 */
	public DataMinerViewStatus getViewStatus() {
		return _viewStatus;
	}

	/**
	 * Sets the view status so that proper status notification can be given to
	 * the user while the view is loading or is ready for user interaction. By
	 * default view is loading/busy.
	 * 
	 * @param status
	 */
	protected void setViewStatus(DataMinerViewStatus status) {
		// Any non-BUSY status is treated as READY. With assertions disabled, null also becomes
		// READY.
		assert (status != null) : "DataMinerViewStatus can not be set to null";

		if (status == DataMinerViewStatus.BUSY)
			setLoading(true);
		else
			setLoading(false);
	}

	/**
	 * Returns whether the view is currently loading
	 */
	public boolean isLoading() {
		return (_viewStatus == DataMinerViewStatus.BUSY);
	}

	/**
	 * Sets the view is loading to the indicated value so that proper status
	 * notification can be given to the user while the view is loading or is
	 * ready for user interaction. By default view is loading/busy.
	 * 
	 * @param isLoading
	 */
	protected void setLoading(boolean isLoading) {
		if (isLoading) {
			_viewStatus = DataMinerViewStatus.BUSY;
			fireViewBusy(new DataMinerViewEvent(this,
					DataMinerViewEvent.VIEW_BUSY, null));
		} else {
			_viewStatus = DataMinerViewStatus.READY;
			fireViewReady(new DataMinerViewEvent(this,
					DataMinerViewEvent.VIEW_READY, null));
		}
	}

	/**
	 * Adds a dataminer view listener
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addDataMinerViewListener(DataMinerViewListener listener) {
		// The field may be null if a subclass reset it; remove does not guard this and would
		// throw.
		if (_dataminerViewListeners == null)
			_dataminerViewListeners = new ArrayList<DataMinerViewListener>();

		_dataminerViewListeners.add(listener);
	}

	/**
	 * Removes a dataminer view listener
	 * 
	 * @param listener
	 *            the listener
	 */
	public void removeDataMinerViewListener(DataMinerViewListener listener) {
		_dataminerViewListeners.remove(listener);
	}

	/**
	 * Fires the view ready event
	 * 
	 * @param event
	 *            the event
	 */
	public void fireViewReady(final DataMinerViewEvent event) {
		this.fireEvent(new DataMinerViewListenerHandler() {
			public void handle(DataMinerViewListener listener,
					DataMinerViewEvent event) {
				listener.viewReady(event);
			}
		}, event);
	}

	/**
	 * Fires the view busy event
	 * 
	 * @param event
	 *            the event
	 */
	public void fireViewBusy(final DataMinerViewEvent event) {
		this.fireEvent(new DataMinerViewListenerHandler() {
			public void handle(DataMinerViewListener listener,
					DataMinerViewEvent event) {
				listener.viewBusy(event);
			}
		}, event);
	}

	/**
	 * Fire a property selection change event.
	 * 
	 * @param eventSource
	 *            The source of the event.
	 * @param eventData
	 *            The data associated with the property that was changed;
	 *            typically this is the transformation node.
	 */
	public void fireViewPropertySelectionChange(Object eventSource,
			Object eventData) {
		// Fire the event.
		this.fireViewPropertySelectionChange(new DataMinerViewEvent(this,
				DataMinerViewEvent.SELECTION_EVENT, eventData));
	}

	/**
	 * Fires a property selection change event to all registered listeners.
	 * 
	 * @param event
	 *            The event.
	 */
	public void fireViewPropertySelectionChange(DataMinerViewEvent event) {
		// Fire the event...
		this.fireEvent(new DataMinerViewListenerHandler() {
			public void handle(DataMinerViewListener listener,
					DataMinerViewEvent event) {
				listener.viewPropertySelectionChange(event);
			}
		}, event);
	}

	/**
	 * Fires event to all registered listeners as defined by the handler
	 * 
	 * @param handler
	 *            the handler
	 * @param event
	 *            the event to fire
	 */
	private void fireEvent(DataMinerViewListenerHandler handler,
			DataMinerViewEvent event) {
		// Iterating a snapshot lets a handler add or remove listeners during dispatch. Removed
		// listeners still get the current event.
		for (DataMinerViewListener listener : cloneToAvoidConcurrentModificationException(_dataminerViewListeners)) {
			handler.handle(listener, event);
		}
	}

	/**
	 * Returns a clone of the passed list so that it is safe to iterate over the
	 * returned list while firing events. Avoids concurrent modification
	 * exceptions.
	 * 
	 * @param list
	 *            the list
	 * @return a clone of the passed list
	 */
	private ArrayList<DataMinerViewListener> cloneToAvoidConcurrentModificationException(
			ArrayList<DataMinerViewListener> list) {
		return (ArrayList<DataMinerViewListener>) list.clone();
	}

	/**
	 * Handler interface.
	 * <p>
	 * This interface is used to handle listeners in common and avoids repetitive
	 * code
	 * <p>
	 */
	private interface DataMinerViewListenerHandler {

		/**
		 * Handles the event for the passed event listener.
		 * 
		 * @param listener
		 *            the listener
		 * @param event
		 *            the event to handle
		 */
		public void handle(DataMinerViewListener listener,
				DataMinerViewEvent event);
	}
}
