/*
 * Gives static access to this package's DB2NavigatorArb resource bundle, with public constants
 * naming its keys. One instance backs every static accessor; it is built when the class loads and
 * uses this class's own loader, so lookups need no setup beyond loading the class. Each constant
 * holds its own field name as its value, so code can pass the constant and the bundle entry
 * carries the same text. The accessors return a localized string, formatted text, an Image, an
 * Icon or an Integer for a key.
 */
package oracle.dbtools.thirdparty.db2;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class DB2NavigatorArb extends MessagesBase {

    /**
     * Each key's value is its own field name, so the bundle entries carry exactly these names.
     */
    public static final String ALIAS_TABLE_LABEL = "ALIAS_TABLE_LABEL";
    public static final String INDEX_FOLDER_ICON = "INDEX_FOLDER_ICON";
    public static final String SYNONYM_NODE_ICON = "SYNONYM_NODE_ICON";
    public static final String SCHEMAS_LABEL = "SCHEMAS_LABEL";
    public static final String MV_LABEL = "MV_LABEL";
    public static final String FUNCTION_NODE_ICON = "FUNCTION_NODE_ICON";
    public static final String PROCEDURE_LABEL = "PROCEDURE_LABEL";
    public static final String USER_TYPES_LABEL = "USER_TYPES_LABEL";
    public static final String SEQUENCE_FOLDER_ICON = "SEQUENCE_FOLDER_ICON";
    public static final String MV_LOG_NODE_ICON = "MV_LOG_NODE_ICON";
    public static final String PACKAGE_LABEL = "PACKAGE_LABEL";
    public static final String SEQUENCE_NODE_ICON = "SEQUENCE_NODE_ICON";
    public static final String INDEX_NODE_ICON = "INDEX_NODE_ICON";
    public static final String USERS_LABEL = "USERS_LABEL";
    public static final String PUBLIC_SYNONYM_LABEL = "PUBLIC_SYNONYM_LABEL";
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
    public static final String PACKAGE_NODE_ICON = "PACKAGE_NODE_ICON";
    public static final String LOGIN_LABEL = "LOGIN_LABEL";
    public static final String PROCEDURE_FOLDER_ICON = "PROCEDURE_FOLDER_ICON";
    public static final String TRIGGER_NODE_ICON = "TRIGGER_NODE_ICON";
    /**
     * Key of the platform label that DB2BasicPanel attaches to its platform combo.
     */
    public static final String DB2PLATFORM = "DB2PLATFORM";
    public static final String XMLSCHEMA_LABEL = "XMLSCHEMA_LABEL";
    public static final String TYPE_LABEL = "TYPE_LABEL";
    public static final String TABLE_COLUMN_ICON = "TABLE_COLUMN_ICON";
    public static final String TABLE_FOLDER_ICON = "TABLE_FOLDER_ICON";
    public static final String DB_FOLDER_ICON = "DB_FOLDER_ICON";
    public static final String FUNCTION_LABEL = "FUNCTION_LABEL";
    public static final String SYNONYM_FOLDER_ICON = "SYNONYM_FOLDER_ICON";
    public static final String TYPE_FOLDER_ICON = "TYPE_FOLDER_ICON";
    public static final String DIRECTORY_FOLDER_ICON = "DIRECTORY_FOLDER_ICON";
    public static final String DB_FOLDER_LABEL = "DB_FOLDER_LABEL";
    public static final String FUNCTION_FOLDER_ICON = "FUNCTION_FOLDER_ICON";
    public static final String TABLE_PARTITION_ICON = "TABLE_PARTITION_ICON";
    public static final String DBLINK_FOLDER_ICON = "DBLINK_FOLDER_ICON";
    public static final String SYNONYM_LABEL = "SYNONYM_LABEL";
    public static final String SCHEMAS_FOLDER_ICON = "SCHEMAS_FOLDER_ICON";
    public static final String DB2LOGO_ICON = "DB2LOGO_ICON";
    public static final String XMLSCHEMA_FOLDER_ICON = "XMLSCHEMA_FOLDER_ICON";
    public static final String PROCEDURE_NODE_ICON = "PROCEDURE_NODE_ICON";
    public static final String RECYCLE_LABEL = "RECYCLE_LABEL";

    /**
     * Fully qualified bundle name, the same as this class's name; it is passed to MessagesBase in
     * the constructor.
     */
    private static final String BUNDLE_NAME = "oracle.dbtools.thirdparty.db2.DB2NavigatorArb";

    /**
     * Created when the class initialises; the private constructor stops other classes from
     * creating further instances.
     */
    private static final DB2NavigatorArb INSTANCE = new DB2NavigatorArb();

    private DB2NavigatorArb() {
        // Passes this class's own loader so the bundle is looked up where this class was loaded
        // from.
        super(BUNDLE_NAME, DB2NavigatorArb.class.getClassLoader());
    }

    public static String getString(String key) {
        // Looks the key up through the shared instance's getStringImpl.
        return INSTANCE.getStringImpl(key);
    }

    public static String get(String key) {
        // Alias that calls getString.
        return getString(key);
    }

    public static Image getImage(String key) {
        // Resolves the key to an Image through the shared instance; getIcon below resolves it to a
        // Swing Icon instead.
        return INSTANCE.getImageImpl(key);
    }

    public static String format(String key, Object... args) {
        // Hands the key and the varargs array unchanged to formatImpl of the shared instance.
        return INSTANCE.formatImpl(key, args);
    }

    public static Icon getIcon(String key) {
        return INSTANCE.getIconImpl(key);
    }

    public static Integer getInteger(String key) {
        // Resolves the key to an Integer through the shared instance.
        return INSTANCE.getIntegerImpl(key);
    }

}
