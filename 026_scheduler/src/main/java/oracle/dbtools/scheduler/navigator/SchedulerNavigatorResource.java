/*
 * Gives the scheduler navigator one shared place to look up text, images, icons and integers, each
 * by a string key defined here. Every static accessor passes its key to one instance, created
 * eagerly, that is bound to the bundle named after this class and loaded through this class's own
 * class loader. Callers never construct anything, and no call needs to come before another. The
 * key constants, each a string equal to its own field name, are what callers pass to these
 * accessors.
 */
package oracle.dbtools.scheduler.navigator;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Each constant's string must match an entry in the bundle. The field name itself is never used at
 * runtime, so renaming a field without changing its string keeps lookups working, and changing the
 * string alone breaks them.
 */
public class SchedulerNavigatorResource extends MessagesBase  {
	public static final String SCHNEWJOB_FOLDER_ICON="SCHNEWJOB_FOLDER_ICON";

	public static final String SCHEX_DESTINATION_FOLDER_ICON="SCHEX_DESTINATION_FOLDER_ICON";

	public static final String SCHDB_DESTINATION_GROUP_ICON="SCHDB_DESTINATION_GROUP_ICON";

	public static final String SCHSCHEDULE_FOLDER_ICON="SCHSCHEDULE_FOLDER_ICON";

	public static final String SCHJOB_CLASS_LABEL="SCHJOB_CLASS_LABEL";

	public static final String SCHCHAIN_LABEL="SCHCHAIN_LABEL";

	public static final String SCHDB_DESTINATION_GROUP_FOLDER_ICON="SCHDB_DESTINATION_GROUP_FOLDER_ICON";

	public static final String DBA_SCHEDULER_ATTRIBUTES_FOLDER_ICON="DBA_SCHEDULER_ATTRIBUTES_FOLDER_ICON";

	public static final String SCHJOB_CLASS_FOLDER_ICON="SCHJOB_CLASS_FOLDER_ICON";

	public static final String SCHDB_DESTINATION_LABEL="SCHDB_DESTINATION_LABEL";

	public static final String SCHNEWJOB_LABEL="SCHNEWJOB_LABEL";

	public static final String SCHEDULERCONFIGURATION_LABEL="SCHEDULERCONFIGURATION_LABEL";

	public static final String DBA_SCHEDULER_JOBS_ICON="DBA_SCHEDULER_JOBS_ICON";

	public static final String SCHWINDOW_GROUP_FOLDER_ICON="SCHWINDOW_GROUP_FOLDER_ICON";

	public static final String SCHWINDOW_GROUP_LABEL="SCHWINDOW_GROUP_LABEL";

	public static final String SCHEDULERCONFIGURATION_ICON="SCHEDULERCONFIGURATION_ICON";

	public static final String SCHJOB_CLASS_ICON="SCHJOB_CLASS_ICON";

	public static final String DBA_SCHEDULER_ATTRIBUTES_ICON="DBA_SCHEDULER_ATTRIBUTES_ICON";

	public static final String SCHSCHEDULE_ICON="SCHSCHEDULE_ICON";

	public static final String SCHFILE_WATCHER_LABEL="SCHFILE_WATCHER_LABEL";

	public static final String SCHPROGRAM_FOLDER_ICON="SCHPROGRAM_FOLDER_ICON";

	public static final String SCHWINDOW_LABEL="SCHWINDOW_LABEL";

	public static final String SCHNEWJOB_ICON="SCHNEWJOB_ICON";

	public static final String SCHCHAIN_ICON="SCHCHAIN_ICON";

	public static final String SCHJOB_FOLDER_ICON="SCHJOB_FOLDER_ICON";

	public static final String SCHJOB_ICON="SCHJOB_ICON";

	public static final String SCHCREDENTIAL_LABEL="SCHCREDENTIAL_LABEL";

	public static final String SCHEDULER_FOLDER_ICON="SCHEDULER_FOLDER_ICON";

	public static final String SCHWINDOW_FOLDER_ICON="SCHWINDOW_FOLDER_ICON";

	public static final String SCHEDULER_LABEL="SCHEDULER_LABEL";

	public static final String SCHPROGRAM_ICON="SCHPROGRAM_ICON";

	public static final String SCHCHAIN_FOLDER_ICON="SCHCHAIN_FOLDER_ICON";

	public static final String SCHDB_DESTINATION_GROUP_LABEL="SCHDB_DESTINATION_GROUP_LABEL";

	public static final String SCHFILE_WATCHER_ICON="SCHFILE_WATCHER_ICON";

	public static final String SCHSCHEDULE_LABEL="SCHSCHEDULE_LABEL";

	public static final String DBA_SCHEDULER_JOBS_FOLDER_ICON="DBA_SCHEDULER_JOBS_FOLDER_ICON";

	public static final String SCHWINDOW_ICON="SCHWINDOW_ICON";

	public static final String SCHWINDOW_GROUP_ICON="SCHWINDOW_GROUP_ICON";

	public static final String SCHDB_DESTINATION_ICON="SCHDB_DESTINATION_ICON";

	public static final String SCHEX_DESTINATION_LABEL="SCHEX_DESTINATION_LABEL";

	public static final String DBA_SCHEDULER_ATTRIBUTES_LABEL="DBA_SCHEDULER_ATTRIBUTES_LABEL";

	public static final String SCHJOB_LABEL="SCHJOB_LABEL";

	public static final String SCHEX_DESTINATION_GROUP_LABEL="SCHEX_DESTINATION_GROUP_LABEL";

	public static final String SCHEDULERCONFIGURATION_FOLDER_ICON="SCHEDULERCONFIGURATION_FOLDER_ICON";

	public static final String SCHEX_DESTINATION_GROUP_FOLDER_ICON="SCHEX_DESTINATION_GROUP_FOLDER_ICON";

	public static final String SCHEDULER_ICON="SCHEDULER_ICON";

	public static final String SCHEX_DESTINATION_GROUP_ICON="SCHEX_DESTINATION_GROUP_ICON";

	public static final String SCHCREDENTIAL_FOLDER_ICON="SCHCREDENTIAL_FOLDER_ICON";

	public static final String SCHDB_DESTINATION_FOLDER_ICON="SCHDB_DESTINATION_FOLDER_ICON";

	public static final String SCHEX_DESTINATION_ICON="SCHEX_DESTINATION_ICON";

	public static final String SCHFILE_WATCHER_FOLDER_ICON="SCHFILE_WATCHER_FOLDER_ICON";

	public static final String SCHPROGRAM_LABEL="SCHPROGRAM_LABEL";

	public static final String DBA_SCHEDULER_JOBS_LABEL="DBA_SCHEDULER_JOBS_LABEL";

	public static final String SCHCREDENTIAL_ICON="SCHCREDENTIAL_ICON";

	/**
	 * The base name is this class's fully qualified name, so moving the class to another package
	 * needs this string updated to match. The NON-NLS marker keeps translation tooling from
	 * treating the literal as user text.
	 */
	private static final String BUNDLE_NAME =
		"oracle.dbtools.scheduler.navigator.SchedulerNavigatorResource";//$NON-NLS-1$
	/**
	 * Built during class initialization, so it exists before any static accessor runs. The private
	 * constructor keeps this the only instance that every accessor shares.
	 */
	private static final SchedulerNavigatorResource INSTANCE = new SchedulerNavigatorResource();

	private SchedulerNavigatorResource() {
		// Passing this class's loader resolves the bundle from wherever this class was loaded,
		// rather than from the caller's context.
		super(BUNDLE_NAME, SchedulerNavigatorResource.class.getClassLoader());
	}

	public static String getString(final String key) {
		  return INSTANCE.getStringImpl(key);
	}

	/**
	 * An alias that gives exactly the same result as getString for the same key.
	 */
	public static String get(final String key) {
			return getString(key);
	}

	public static Image getImage(final String key) {
		  return INSTANCE.getImageImpl(key);
	}

	/**
	 * The message id is looked up like any other key, and the inserts are handed to formatImpl to
	 * be merged into that entry. A call with no inserts passes an empty array.
	 */
	public static String format(final String pMessageId, final Object ... pMessageInserts) {
		 return INSTANCE.formatImpl(pMessageId, pMessageInserts);
	}

	public static Icon  getIcon(final String key) {
		return INSTANCE.getIconImpl(key);
	}
    /**
     * The value comes back boxed as Integer, as produced by getIntegerImpl.
     */
    public static Integer  getInteger(final String key) {
        return INSTANCE.getIntegerImpl(key);
    }

}
