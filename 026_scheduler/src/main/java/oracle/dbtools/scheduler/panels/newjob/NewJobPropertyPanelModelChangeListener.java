/*
 * Acts as a PropertyChangeListener on the model and records the names of properties that changed,
 * so an edit flow can ask which fields to apply. Names go into a TreeSet, so duplicates collapse
 * and iteration runs in alphabetical order; clear resets the record. Each is and get accessor
 * tests one fixed property name, which must exactly match the name the model fires.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class NewJobPropertyPanelModelChangeListener implements
		PropertyChangeListener, Iterable<String> {

	// specifies the changed Properties of the model, kept sorted
	Set<String> changed = new TreeSet<>();

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Events with both old and new values null are ignored, as are events without a property
		// name. Each recorded name is also printed to standard output.
		if (evt.getOldValue() != null || evt.getNewValue() != null) {
			String property = evt.getPropertyName();
			if (property != null) {
				System.out
						.println("NewJobPropertyPanelModelChangeListener.add Property="
								+ property);
				changed.add(property);
			}

		}
	}

	public void clear() {
		changed.clear();
	}

	@Override
	public Iterator<String> iterator() {

		return changed.iterator();

	}

	/*
	 * @return true if the model has changed
	 */
	public boolean hasChanged() {
		// True once any property has been recorded; false after clear or before any qualifying
		// event.
		return (changed.size() > 0);
	}

	// access methods to changed properties
	// enabled section
	public boolean isOwner() {
		return changed.contains("owner");
	}

	public boolean isComments() {
		return changed.contains("comments");
	}

	public boolean isEnabled() {
		return changed.contains("enabled");

	}

	public boolean isSchemaList() {
		return changed.contains("schemaList");

	}

	public boolean isDefault_value() {
		return changed.contains("default_value");

	}

	public boolean isRestartable() {
		return changed.contains("restartable");

	}

	// time section
	public boolean isFollow_default_time_zone() {
		return changed.contains("follow_default_time_zone");

	}

	// advanced section
	public boolean isParallel_instances() {
		return changed.contains("parallel_instances");

	}

	public boolean isStop_on_window_close() {
		return changed.contains("stop_on_window_close");

	}

	/**
	 * Despite the get prefix, this and the accessors below return only whether that property name
	 * was recorded, not its value.
	 */
	public boolean getJob_weight() {
		return changed.contains("job_weight");

	}

	public boolean getJob_priority() {
		return changed.contains("job_priority");

	}

	public boolean getJob_style() {
		return changed.contains("job_style");

	}

	public boolean getLogging_level() {
		return changed.contains("logging_level");

	}

	public boolean getRaise_events() {
		return changed.contains("raise_events");

	}

	public boolean getInstance_id() {
		return changed.contains("instance_id");

	}

	public boolean getMax_runs() {
		return changed.contains("max_runs");

	}

	public boolean getMax_failures() {
		return changed.contains("max_failures");

	}
}
