package oracle.dbtools.scheduler.panels.program;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * A property change listener for {@link ProgramPropertyPanelModel}.
 * <p>
 * This allows us to determine if the model has changed and then which properties
 * on the model have changed.
 * 
 * @see ProgramPropertyPanelModel
 */
public class ProgramPropertyPanelModelChangeListener
        implements PropertyChangeListener, Iterable<String>
{
    /**
     * The {@link Set} to hold the names of the properties that have changed.
     */
    Set<String> changed = new TreeSet<String>();

    /**
     * Create a property change listener.
     */
    public ProgramPropertyPanelModelChangeListener()
    {

    }

    /**
     * Only events whose old or new value is non-null are recorded; a null-to-null event is
     * ignored, and so is an event with a null property name.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        /*
         * Not interested in the property if we replace a null with a null
         */
        if ( (event.getOldValue() == null) && (event.getNewValue() == null) )
            return;

        /*
         * Add the property name to those that have changed
         */
        String propertyName = event.getPropertyName();
        if ( propertyName != null)
        	changed.add(propertyName);
    }

    /**
     * Reset the listener.
     */
    public void clear()
    {
        // Clear after handling the changes; otherwise names from earlier edits keep hasChanged
        // true.
        changed.clear();
    }

    @Override
    public Iterator<String> iterator()
    {
        // TreeSet keeps names in sorted order and without duplicates, so a property changed many
        // times appears once.
        return changed.iterator();
    }

    /**
     * @return TRUE if ANY model property has been successfully changed, FALSE
     *         otherwise.
     */
    public boolean hasChanged()
    {
        // True as soon as any recorded name is present, whatever its value now is.
        return (changed.size() > 0);
    }

    public boolean isOwner()
    {
        return changed.contains("owner");
    }

    /**
     * Each accessor checks the exact property name string fired by the model; renaming a model
     * property without updating the string here makes its check always false.
     */
    public boolean isProgram_name()
    {
        return changed.contains(
                "program_name");
    }

	public boolean isComments() {
		return changed.contains("comments");
	}

	public boolean isProgram_type() {
		return changed.contains("program_type");
	}

	public boolean isEnabled() {
		return changed.contains("enabled");
	}

	public boolean isDetached() {
		return changed.contains("detached");
	}

	public boolean isSchedule_limit() {
		return changed
				.contains("schedule_limit");
	}

	public boolean isPriority() {
		return changed.contains("priority");
	}

        public boolean isWeight() {
           return changed.contains("weight");
        }

	public boolean isMax_runs() {
		return changed.contains("max_runs");
	}

	public boolean isMax_failures() {
		return changed
				.contains("max_failures");
	}

	public boolean isMax_run_duration() {
		return changed
				.contains("max_run_duration");
	}

	public boolean isProgram_action() {
		return changed
				.contains("program_action");
	}

	public boolean isNumber_of_arguments() {
		return changed
				.contains("number_of_arguments");
	}

	/**
	 * Argument changes are tracked as add, delete and clear events, each under its own name.
	 */
	public boolean isArgument_added() {
		return changed
				.contains("argument_added");
	}

	public boolean isArgument_deleted() {
		return changed
				.contains("argument_deleted");
	}

	public boolean isArgument_cleared() {
		return changed
				.contains("argument_cleared");
	}

	public boolean isNls_env() {
		return changed.contains("nls_env");
	}

	public boolean isProgram_namevalidmsg() {
		return changed
				.contains("program_namevalidmsg");
	}

	public boolean isCommentsvalidmsg() {
		return changed
				.contains("commentsvalidmsg");
	}

	public boolean isSchemaList() {
		return changed.contains("schemaList");
	}

	public boolean isPlsql_block() {
		return changed
				.contains("plsql_block");
	}

	public boolean isExecutable_path() {
		return changed
				.contains("executable_path");
	}

	public boolean isExecutable_arguments() {
		return changed
				.contains("executable_arguments");
	}

	public boolean isStored_procedure() {
		return changed
				.contains("stored_procedure");
	}

	public boolean isStored_proc_arguments() {
		return changed
				.contains("stored_proc_arguments");
	}

	public boolean isArgument_position() {
		return changed
				.contains("argument_position");
	}

	public boolean isArgument_name() {
		return changed
				.contains("argument_name");
	}

	public boolean isArgument_type() {
		return changed
				.contains("argument_type");
	}

	public boolean isDefault_value() {
		return changed
				.contains("default_value");
	}

	public boolean isOut_argument() {
		return changed.contains("out_argument");
	}

}
