/*
 * Gives static lookups of strings, formatted text, images, icons and integers from the resource
 * bundle named by BUNDLE_NAME. Every lookup goes through one private instance that MessagesBase
 * builds with this class's class loader. The public constants are bundle keys whose values equal
 * their own field names, so a caller writes getString(TABLE_LABEL) or getIcon(TABLE_FOLDER_ICON)
 * instead of a bare literal.
 */
package oracle.dbtools.raptor.navigator;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 *OracleNavigatorResource -  String resources for the Oracle Database Navigator.
 */

public class OracleNavigatorResource extends MessagesBase {

    /**
     * The string value, not the field name, is what the bundle is searched for, so changing a
     * value needs a matching entry in the bundle.
     */
    public static final String FUNCTION_FOLDER_ICON = "FUNCTION_FOLDER_ICON";
    public static final String RECYCLE_FOLDER_ICON = "RECYCLE_FOLDER_ICON";
    public static final String SYNONYM_LABEL = "SYNONYM_LABEL";
    public static final String RECYCLE_LABEL = "RECYCLE_LABEL";
    public static final String TRIGGER_LABEL = "TRIGGER_LABEL";
    public static final String PACKAGE_FOLDER_ICON = "PACKAGE_FOLDER_ICON";
    public static final String DIRECTORY_LABEL = "DIRECTORY_LABEL";
    public static final String MV_LABEL = "MV_LABEL";
    public static final String QUEUE_ICON = "QUEUE_ICON";
    public static final String QUEUE_LABEL = "QUEUE_LABEL";
    public static final String EDITIONS_FOLDER_ICON = "EDITIONS_FOLDER_ICON";
    public static final String TABLE_LABEL = "TABLE_LABEL";
    public static final String TRIGGER_FOLDER_ICON = "TRIGGER_FOLDER_ICON";
    public static final String PUB_DBLINK_FOLDER_ICON = "PUB_DBLINK_FOLDER_ICON";
    public static final String INDEX_FOLDER_ICON = "INDEX_FOLDER_ICON";
    public static final String JAVA_FOLDER_ICON = "JAVA_FOLDER_ICON";
    public static final String DBLINK_LABEL = "DBLINK_LABEL";
    public static final String SEQUENCE_FOLDER_ICON = "SEQUENCE_FOLDER_ICON";
    public static final String SEQUENCE_LABEL = "SEQUENCE_LABEL";
    public static final String JOB_LABEL = "JOB_LABEL";
    public static final String SCHEDULER_FOLDER_ICON = "SCHEDULER_FOLDER_ICON";
    public static final String SCHEDULER_LABEL = "SCHEDULER_LABEL";
    /**
     * Keys are not grouped by kind; by their suffix, _ICON keys go to getIcon or getImage and
     * _LABEL keys go to getString.
     */
    public static final String FIELD_NODE_ICON = "FIELD_NODE_ICON";
    public static final String PUBLIC_DBLINK_LABEL = "PUBLIC_DBLINK_LABEL";
    public static final String XML_FOLDER_ICON = "XML_FOLDER_ICON";
    public static final String PACKAGE_BODY_FOLDER_ICON = "PACKAGE_BODY_FOLDER_ICON";
    public static final String VIEW_FOLDER_ICON = "VIEW_FOLDER_ICON";
    public static final String MV_LOG_FOLDER_ICON = "MV_LOG_FOLDER_ICON";
    public static final String SYNONYM_FOLDER_ICON = "SYNONYM_FOLDER_ICON";
    public static final String SYNONYM_ICON = "SYNONYM_ICON";
    public static final String JOB_ICON = "JOB_ICON";
    public static final String SCHEMAS_LABEL = "SCHEMAS_LABEL";
    public static final String TYPE_FOLDER_ICON = "TYPE_FOLDER_ICON";
    public static final String PACKAGE_ICON = "PACKAGE_ICON";
    public static final String PACKAGE_BODY_LABEL = "PACKAGE_BODY_LABEL";
    public static final String TABLE_FOLDER_ICON = "TABLE_FOLDER_ICON";
    public static final String PROCEDURE_FOLDER_ICON = "PROCEDURE_FOLDER_ICON";
    public static final String QUEUE_TABLE_FOLDER_ICON = "QUEUE_TABLE_FOLDER_ICON";
    public static final String QUEUE_TABLE_ICON = "QUEUE_TABLE_ICON";
    public static final String EDITION_VIEW_LABEL = "EDITION_VIEW_LABEL";
    public static final String PUBLIC_SYNONYM_ICON = "PUBLIC_SYNONYM_ICON";
    public static final String PUBLIC_SYNONYM_FOLDER_ICON = "PUBLIC_SYNONYM_FOLDER_ICON";
    public static final String EDITION_TRIGGER_LABEL = "EDITION_TRIGGER_LABEL";
    public static final String DBLINK_FOLDER_ICON = "DBLINK_FOLDER_ICON";
    public static final String QUEUE_FOLDER_ICON = "QUEUE_FOLDER_ICON";
    public static final String PACKAGE_LABEL = "PACKAGE_LABEL";
    public static final String PROCEDURE_LABEL = "PROCEDURE_LABEL";
    public static final String MV_FOLDER_ICON = "MV_FOLDER_ICON";
    public static final String AUTOTRACE_ICON = "AUTOTRACE_ICON";
    public static final String COLUMN_ICON = "COLUMN_ICON";
    public static final String TYPE_LABEL = "TYPE_LABEL";
    public static final String APEX_PAGE_ICON = "APEX_PAGE_ICON";
    public static final String JAVA_LABEL = "JAVA_LABEL";
    public static final String FUNCTION_ICON = "FUNCTION_ICON";
    public static final String JOB_FOLDER_ICON = "JOB_FOLDER_ICON";
    public static final String XDB_LABEL = "XDB_LABEL";
    public static final String APEX_NODE_ICON = "APEX_NODE_ICON";
    public static final String QUEUE_TABLE_LABEL = "QUEUE_TABLE_LABEL";
    public static final String PUBLIC_SYNONYM_LABEL = "PUBLIC_SYNONYM_LABEL";
    public static final String XML_ICON = "XML_ICON";
    public static final String APEX_FOLDER_ICON = "APEX_FOLDER_ICON";
    public static final String SQLTUNINGADVISOR_ICON = "SQLTUNINGADVISOR_ICON";
    public static final String SCHEMAS_FOLDER_ICON = "SCHEMAS_FOLDER_ICON";
    public static final String APEX_LABEL = "APEX_LABEL";
    public static final String EDITIONS_ICON = "EDITIONS_ICON";
    public static final String ORACLE_CONNECTION_ICON = "ORACLE_CONNECTION_ICON";
    public static final String CONNECTED_OVERLAY = "CONNECTED_OVERLAY";
    /**
     * Unlike its neighbours this key has neither an _ICON nor a _LABEL suffix.
     */
    public static final String EDITIONS = "EDITIONS";
    public static final String FUNCTION_LABEL = "FUNCTION_LABEL";
    public static final String INDEX_LABEL = "INDEX_LABEL";
    public static final String VIEW_LABEL = "VIEW_LABEL";
    public static final String TABLE_PARTITION_ICON = "TABLE_PARTITION_ICON";
    public static final String MV_LOG_LABEL = "MV_LOG_LABEL";
    public static final String PROCEDURE_ICON = "PROCEDURE_ICON";

    /**
     * Base name handed to MessagesBase; it equals this class's fully qualified name.
     */
    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.navigator.OracleNavigatorResource";

    /**
     * Created while the class initializes, so it exists before any static lookup below runs.
     */
    private static final OracleNavigatorResource INSTANCE = new OracleNavigatorResource();

    /**
     * The private constructor keeps INSTANCE the only object of this class, and the bundle is
     * located through this class's own class loader.
     */
    private OracleNavigatorResource() {
        super(BUNDLE_NAME, OracleNavigatorResource.class.getClassLoader());
    }

	/**
	 * Gets a String for a given key
	 */
	public static String get(String key) {
		// Alias of getString, kept so both spellings give the same result for a key.
		return getString(key);
	}
    /**
     * Gets a String for a given key
     */
    public static String getString(String key) {
        // Hands the key to the shared instance; the result for a key absent from the bundle is
        // whatever MessagesBase returns.
        return INSTANCE.getStringImpl(key);
    }

    /**
     * Gets an Image for a given key
     */
    public static Image getImage(String key) {
        // Same lookup path as getString, returning the entry as an Image.
        return INSTANCE.getImageImpl(key);
    }

    /**
     * Gets a formatted String for a given key and arguments
     */
    public static String format(String key, Object ... args) {
        // The varargs array is passed on as one array, so format(key, "HR", 3) gives formatImpl
        // the key and {"HR", 3}.
        return INSTANCE.formatImpl(key, args);
    }

    /**
     * Gets an Icon for a given key
     */
    public static Icon getIcon(String key) {
        // Same lookup path, returning the entry as a Swing Icon.
        return INSTANCE.getIconImpl(key);
    }

    /**
     * Gets an Integer for a given key
     */
    public static Integer getInteger(String key) {
        // Same lookup path, returning the entry as a boxed Integer.
        return INSTANCE.getIntegerImpl(key);
    }
}
