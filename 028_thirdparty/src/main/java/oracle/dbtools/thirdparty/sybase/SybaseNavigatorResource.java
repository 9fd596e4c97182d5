/*
 * Serves localized text, images, icons and integers for the Sybase navigator from one resource
 * bundle. Callers pass one of the key constants below to a static method. Each static method
 * forwards to a single private instance that is built once, when the class is initialized, from
 * the bundle name and this class's class loader. No setup call is needed before a lookup.
 */
package oracle.dbtools.thirdparty.sybase;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class SybaseNavigatorResource extends MessagesBase{

	/**
	 * Each constant's value equals its own name, and lookups match keys by that string value, so
	 * changing a value changes which bundle entry is read while the Java name stays the same.
	 */
	public static final String DEFAULT_LABLE = "DEFAULT_LABLE";
	public static final String USER_TYPES_LABLE = "USER_TYPES_LABLE";
	public static final String INDEX_FOLDER_ICON = "INDEX_FOLDER_ICON";
	public static final String SYNONYM_NODE_ICON = "SYNONYM_NODE_ICON";
	public static final String SCHEMAS_LABEL = "SCHEMAS_LABEL";
	public static final String RULE_LABLE = "RULE_LABLE";
	public static final String MV_LABEL = "MV_LABEL";
	public static final String FUNCTION_NODE_ICON = "FUNCTION_NODE_ICON";
	public static final String PROCEDURE_LABEL = "PROCEDURE_LABEL";
	public static final String SEQUENCE_FOLDER_ICON = "SEQUENCE_FOLDER_ICON";
	public static final String MV_LOG_NODE_ICON = "MV_LOG_NODE_ICON";
	public static final String PACKAGE_LABEL = "PACKAGE_LABEL";
	public static final String SEQUENCE_NODE_ICON = "SEQUENCE_NODE_ICON";
	public static final String INDEX_NODE_ICON = "INDEX_NODE_ICON";
	public static final String PUBLIC_SYNONYM_LABEL = "PUBLIC_SYNONYM_LABEL";
	public static final String USERS_LABEL = "USERS_LABEL";
	public static final String TRIGGER_FOLDER_ICON = "TRIGGER_FOLDER_ICON";
	public static final String DIRECTORY_NODE_ICON = "DIRECTORY_NODE_ICON";
	public static final String TABLE_LABEL = "TABLE_LABEL";
	public static final String MV_FOLDER_ICON = "MV_FOLDER_ICON";
	public static final String TYPE_NODE_ICON = "TYPE_NODE_ICON";
	public static final String PACKAGE_FOLDER_ICON = "PACKAGE_FOLDER_ICON";
	public static final String XMLSCHEMA_NODE_ICON = "XMLSCHEMA_NODE_ICON";
	public static final String DIRECTORY_LABEL = "DIRECTORY_LABEL";
	public static final String MV_LOG_LABEL = "MV_LOG_LABEL";
	public static final String TRIGGER_LABEL = "TRIGGER_LABEL";
	public static final String VIEW_LABEL = "VIEW_LABEL";
	public static final String RULE_FOLDER_ICON = "RULE_FOLDER_ICON";
	public static final String ORACLE_CONNECTION_ICON = "ORACLE_CONNECTION_ICON";
	public static final String VIEW_FOLDER_ICON = "VIEW_FOLDER_ICON";
	public static final String MV_NODE_ICON = "MV_NODE_ICON";
	public static final String VIEW_NODE_ICON = "VIEW_NODE_ICON";
	public static final String SCHEMA_ICON = "SCHEMA_ICON";
	public static final String DBLINK_LABEL = "DBLINK_LABEL";
	public static final String FIELD_NODE_ICON = "FIELD_NODE_ICON";
	public static final String SEQUENCE_LABEL = "SEQUENCE_LABEL";
	public static final String RECYCLE_FOLDER_ICON = "RECYCLE_FOLDER_ICON";
	public static final String INDEX_LABEL = "INDEX_LABEL";
	public static final String DBLINK_NODE_ICON = "DBLINK_NODE_ICON";
	public static final String MV_LOG_FOLDER_ICON = "MV_LOG_FOLDER_ICON";
	public static final String TABLE_NODE_ICON = "TABLE_NODE_ICON";
	public static final String SYBASELOGO_ICON = "SYBASELOGO_ICON";
	public static final String PACKAGE_NODE_ICON = "PACKAGE_NODE_ICON";
	public static final String PROCEDURE_FOLDER_ICON = "PROCEDURE_FOLDER_ICON";
	public static final String TRIGGER_NODE_ICON = "TRIGGER_NODE_ICON";
	public static final String XMLSCHEMA_LABEL = "XMLSCHEMA_LABEL";
	public static final String TYPE_LABEL = "TYPE_LABEL";
	public static final String TABLE_COLUMN_ICON = "TABLE_COLUMN_ICON";
	public static final String SEGMENT_LABLE = "SEGMENT_LABLE";
	public static final String TABLE_FOLDER_ICON = "TABLE_FOLDER_ICON";
	public static final String DB_FOLDER_ICON = "DB_FOLDER_ICON";
	public static final String FUNCTION_LABEL = "FUNCTION_LABEL";
	public static final String SYNONYM_FOLDER_ICON = "SYNONYM_FOLDER_ICON";
	public static final String TYPE_FOLDER_ICON = "TYPE_FOLDER_ICON";
	public static final String DIRECTORY_FOLDER_ICON = "DIRECTORY_FOLDER_ICON";
	public static final String DB_FOLDER_LABEL = "DB_FOLDER_LABEL";
	public static final String FUNCTION_FOLDER_ICON = "FUNCTION_FOLDER_ICON";
	public static final String TABLE_PARTITION_ICON = "TABLE_PARTITION_ICON";
	public static final String GROUPS_LABLE = "GROUPS_LABLE";
	public static final String DBLINK_FOLDER_ICON = "DBLINK_FOLDER_ICON";
	public static final String SYNONYM_LABEL = "SYNONYM_LABEL";
	public static final String SCHEMAS_FOLDER_ICON = "SCHEMAS_FOLDER_ICON";
	public static final String XMLSCHEMA_FOLDER_ICON = "XMLSCHEMA_FOLDER_ICON";
	public static final String PROCEDURE_NODE_ICON = "PROCEDURE_NODE_ICON";
	public static final String RULE_NODE_ICON = "RULE_NODE_ICON";
	public static final String RECYCLE_LABEL = "RECYCLE_LABEL";

	/**
	 * Base name handed to the superclass; it is the fully qualified name of this class, so the
	 * bundle files sit in the same package path as this class.
	 */
	private static final String BUNDLE_NAME = "oracle.dbtools.thirdparty.sybase.SybaseNavigatorResource";

    /**
     * Static String constants are compile-time constants, so reading one does not initialize the
     * class; this instance, and the bundle set up with it, are created the first time a static
     * method here is called.
     */
    private static final SybaseNavigatorResource INSTANCE = new SybaseNavigatorResource();

    /**
     * Private, so INSTANCE is the only object of this class and every lookup goes through the same
     * superclass state.
     */
    private SybaseNavigatorResource() {
        // Supplying this class's own loader makes the bundle resolve against the classpath that
        // loaded this class rather than a caller's loader.
        super(BUNDLE_NAME, SybaseNavigatorResource.class.getClassLoader());
    }

    /**
     * Delegates to the inherited implementation on the shared instance; the result for a given key
     * is the same for every caller.
     */
    public static String getString(String aKey){
        return INSTANCE.getStringImpl(aKey);
    }
    /**
     * Shorter alias that routes through getString, so both names always return the same value for
     * the same key.
     */
    public static String get(String aKey){
        return getString(aKey);
    }
    /**
     * Same delegation pattern as getString, but returns an Image for an image key such as
     * TABLE_NODE_ICON.
     */
    public static Image getImage(String aKey){
        return INSTANCE.getImageImpl(aKey);
    }

    /**
     * Varargs: format(KEY, a, b) reaches formatImpl as Object[]{a, b}, and a call with no extra
     * arguments passes an empty array rather than null.
     */
    public static String format(String aKey, Object... arguments) {
        return INSTANCE.formatImpl(aKey, arguments);
    }
    
    /**
     * Returns a Swing Icon for the key, for use where a component needs an Icon rather than an
     * Image.
     */
    public static Icon getIcon(String aKey){
        return INSTANCE.getIconImpl(aKey);
    }

    /**
     * Returns a boxed Integer, so a result can be null.
     */
    public static Integer getInteger(String aKey){
        return INSTANCE.getIntegerImpl(aKey);
    }
}
