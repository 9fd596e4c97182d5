/*
 * Gives the TimesTen navigator static access to one shared resource bundle of label strings,
 * icons, images, formatted messages and integers. Each public constant is a lookup key whose
 * string value equals its own name, and callers pass it to getString, getIcon or getImage to fetch
 * the entry stored under that key in the bundle named by BUNDLE_NAME. A single private instance is
 * created when the class initialises, and it binds the bundle through the MessagesBase
 * constructor. Every static accessor forwards to the matching Impl method on that instance.
 */
package oracle.dbtools.raptor.timesten;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Extends MessagesBase so the lookup logic comes from the superclass; this class only supplies the
 * bundle name and class loader and exposes static wrappers around the inherited Impl methods.
 */
public class TimesTenNavigatorResource extends MessagesBase{
	/**
	 * Key names combine an object kind with a suffix such as _LABEL, _ICON, _FOLDER_ICON or
	 * _NODE_ICON; because each value is the same text as the constant's name, changing a value
	 * means the bundle entry must be renamed to match.
	 */
	public static final String PUBLIC_SYNONYM_FOLDER_ICON="PUBLIC_SYNONYM_FOLDER_ICON";
	public static final String REPLICATION_FOLDER_ICON="REPLICATION_FOLDER_ICON";
	public static final String INDEX_FOLDER_ICON="INDEX_FOLDER_ICON";
	public static final String SYNONYM_NODE_ICON="SYNONYM_NODE_ICON";
	public static final String SCHEMAS_LABEL="SCHEMAS_LABEL";
	public static final String CACHE_GROUP_ICON="CACHE_GROUP_ICON";
	public static final String CACHE_GROUP_FOLDER_ICON="CACHE_GROUP_FOLDER_ICON";
	public static final String REPLICATION_NODE_ICON="REPLICATION_NODE_ICON";
	public static final String MV_LABEL="MV_LABEL";
	public static final String FUNCTION_NODE_ICON="FUNCTION_NODE_ICON";
	public static final String PROCEDURE_LABEL="PROCEDURE_LABEL";
	public static final String SEQUENCE_FOLDER_ICON="SEQUENCE_FOLDER_ICON";
	public static final String MV_LOG_NODE_ICON="MV_LOG_NODE_ICON";
	public static final String PUBLIC_SYNONYM_NODE_ICON="PUBLIC_SYNONYM_NODE_ICON";
	public static final String PACKAGE_LABEL="PACKAGE_LABEL";
	public static final String SEQUENCE_NODE_ICON="SEQUENCE_NODE_ICON";
	public static final String INDEX_NODE_ICON="INDEX_NODE_ICON";
	public static final String PUBLIC_SYNONYM_LABEL="PUBLIC_SYNONYM_LABEL";
	public static final String TRIGGER_FOLDER_ICON="TRIGGER_FOLDER_ICON";
	public static final String DIRECTORY_NODE_ICON="DIRECTORY_NODE_ICON";
	public static final String TABLE_LABEL="TABLE_LABEL";
	public static final String MV_FOLDER_ICON="MV_FOLDER_ICON";
	public static final String TYPE_NODE_ICON="TYPE_NODE_ICON";
	public static final String PACKAGE_FOLDER_ICON="PACKAGE_FOLDER_ICON";
	public static final String XMLSCHEMA_NODE_ICON="XMLSCHEMA_NODE_ICON";
	public static final String DIRECTORY_LABEL="DIRECTORY_LABEL";
	public static final String MV_LOG_LABEL="MV_LOG_LABEL";
	public static final String TRIGGER_LABEL="TRIGGER_LABEL";
	public static final String SYSTEM_TABLE_LABEL="SYSTEM_TABLE_LABEL";
	public static final String VIEW_LABEL="VIEW_LABEL";
	public static final String VIEW_FOLDER_ICON="VIEW_FOLDER_ICON";
	public static final String MV_NODE_ICON="MV_NODE_ICON";
	public static final String VIEW_NODE_ICON="VIEW_NODE_ICON";
	public static final String SCHEMA_ICON="SCHEMA_ICON";
	public static final String TIMESTEN_INMEMORY_DATABASE_OVERLAY_ICON="TIMESTEN_INMEMORY_DATABASE_OVERLAY_ICON";
	public static final String DBLINK_LABEL="DBLINK_LABEL";
	public static final String FIELD_NODE_ICON="FIELD_NODE_ICON";
	public static final String SEQUENCE_LABEL="SEQUENCE_LABEL";
	public static final String RECYCLE_FOLDER_ICON="RECYCLE_FOLDER_ICON";
	public static final String INDEX_LABEL="INDEX_LABEL";
	public static final String DBLINK_NODE_ICON="DBLINK_NODE_ICON";
	public static final String MV_LOG_FOLDER_ICON="MV_LOG_FOLDER_ICON";
	public static final String CACHE_GROUP="CACHE_GROUP";
	public static final String TABLE_NODE_ICON="TABLE_NODE_ICON";
	public static final String PACKAGE_NODE_ICON="PACKAGE_NODE_ICON";
	public static final String PROCEDURE_FOLDER_ICON="PROCEDURE_FOLDER_ICON";
	public static final String TRIGGER_NODE_ICON="TRIGGER_NODE_ICON";
	public static final String XMLSCHEMA_LABEL="XMLSCHEMA_LABEL";
	public static final String TYPE_LABEL="TYPE_LABEL";
	public static final String TABLE_COLUMN_ICON="TABLE_COLUMN_ICON";
	public static final String TABLE_FOLDER_ICON="TABLE_FOLDER_ICON";
	public static final String FUNCTION_LABEL="FUNCTION_LABEL";
	public static final String SYNONYM_FOLDER_ICON="SYNONYM_FOLDER_ICON";
	public static final String REPLICATION_LABEL="REPLICATION_LABEL";
	public static final String TYPE_FOLDER_ICON="TYPE_FOLDER_ICON";
	public static final String DIRECTORY_FOLDER_ICON="DIRECTORY_FOLDER_ICON";
	public static final String FUNCTION_FOLDER_ICON="FUNCTION_FOLDER_ICON";
	public static final String TABLE_PARTITION_ICON="TABLE_PARTITION_ICON";
	public static final String DBLINK_FOLDER_ICON="DBLINK_FOLDER_ICON";
	public static final String SYNONYM_LABEL="SYNONYM_LABEL";
	public static final String SCHEMAS_FOLDER_ICON="SCHEMAS_FOLDER_ICON";
	public static final String XMLSCHEMA_FOLDER_ICON="XMLSCHEMA_FOLDER_ICON";
	public static final String CACHED_TABLE_ICON="CACHED_TABLE_ICON";
	public static final String PROCEDURE_NODE_ICON="PROCEDURE_NODE_ICON";
	public static final String TIMESTEN_INMEMORY_DATABASE_ICON ="TIMESTEN_INMEMORY_DATABASE_ICON";
	public static final String RECYCLE_LABEL="RECYCLE_LABEL";
	/**
	 * Fully qualified base name of the bundle; it is the same as this class's own name, so the
	 * bundle is found under this class's package path.
	 */
	private static final String BUNDLE_NAME = "oracle.dbtools.raptor.timesten.TimesTenNavigatorResource"; //$NON-NLS-1$
	/**
	 * Created eagerly during class initialisation, so the bundle is bound before any static
	 * accessor can run; the private constructor keeps this the only instance.
	 */
	private static final TimesTenNavigatorResource INSTANCE = new TimesTenNavigatorResource();

	private TimesTenNavigatorResource() {
		// Passing this class's own loader makes the bundle resolve from the same class path that
		// loaded the class.
		super(BUNDLE_NAME, TimesTenNavigatorResource.class.getClassLoader());
	}
	
	/**
	 * Returns value of string.
	 * @param key
	 * @return string
	 */
	public static String getString(String key) {
		// All string lookups go through the shared instance; the behaviour for a key with no entry
		// is decided by getStringImpl in MessagesBase.
		return INSTANCE.getStringImpl(key);
	}
 
	/**
	 * Returns value of string.
	 * @param key
	 * @return string
	 */
	public static String get(String key) {
		// Short alias that forwards to getString and adds no behaviour of its own.
		return getString(key);
	}
	
	/**
	 * Returns image from bundle.
	 * @param key
	 * @return Image
	 */
	public static Image getImage(String key) {
	    return INSTANCE.getImageImpl(key);
	}
	
	/**
	 * Formats the message
	 * @param key
	 * @param args
	 * @return formatted message
	 */
	public static String format(String key, Object... args) {
		// The varargs arguments are passed on as one array to formatImpl, which combines them with
		// the pattern stored under key.
		return INSTANCE.formatImpl(key, args);
	}
	
	/**
	 * Returns icon from bundle.
	 * 
	 * @param key icon resource key
	 * @return icon
	 */
	public static Icon getIcon(String key) {
	    // Returns a Swing Icon, whereas getImage returns an AWT Image; both delegate to the shared
	    // instance with the same kind of key.
	    return INSTANCE.getIconImpl(key);
	}
	
	/**
	 * Delegates to getIntegerImpl on the shared instance for entries read as integers; the result
	 * is a boxed Integer.
	 */
	public static Integer getInteger(String key) {
		return INSTANCE.getIntegerImpl(key);
	}
	

}
