package oracle.dbtools.raptor.schemabrowser;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Utility class for getting resources.
 */
public class SchemaBrowserResources extends MessagesBase {

    /**
     * Each constant is a key into the resource bundle named by BUNDLE_NAME, so its text must match
     * a bundle entry.
     */
    public static final String EDIT_BODY = "EDIT_BODY";

    public static final String FILTER_CONTAINS_LABEL = "FILTER_CONTAINS_LABEL";

    public static final String MESSAGE_LOADING = "MESSAGE_LOADING";

    public static final String TYPE_LABEL = "TYPE_LABEL";

    public static final String CLEAR_SCHEMA_FILTER = "CLEAR_SCHEMA_FILTER";

    public static final String FILTER_DUMMY_LABEL = "FILTER_DUMMY_LABEL";

    public static final String BUTTON_REOPEN = "BUTTON_REOPEN";

    public static final String SCHEMA_FILTER_PANEL_VALIDATION = "SCHEMA_FILTER_PANEL_VALIDATION";

    public static final String SCHEMA_FILTER_LABEL = "SCHEMA_FILTER_LABEL";

    public static final String TYPE_LIST_NAME = "TYPE_LIST_NAME";

    public static final String SCHEMA_LABEL = "SCHEMA_LABEL";

    public static final String FILTER_BEGINS_LABEL = "FILTER_BEGINS_LABEL";

    public static final String SCHEMA_FILTER_DUMMY_LABEL = "SCHEMA_FILTER_DUMMY_LABEL";

    public static final String SCHEMA_BROWSER_LABEL = "SCHEMA_BROWSER_LABEL";

    public static final String SCHEMA_BROWSER_ICON = "SCHEMA_BROWSER_ICON";

    public static final String FILTER_ENDS_LABEL = "FILTER_ENDS_LABEL";

    public static final String FILTER_LABEL_TEMPLATE = "FILTER_LABEL_TEMPLATE";

    public static final String CLEAR_FILTER_TEMPLATE = "CLEAR_FILTER_TEMPLATE";

    public static final String SCHEMA_BROWSER_MNEMONIC = "SCHEMA_BROWSER_MNEMONIC";

    public static final String SCHEMA_LIST_NAME = "SCHEMA_LIST_NAME";

    public static final String SCHEMA_FILTER_PANEL_LABEL = "SCHEMA_FILTER_PANEL_LABEL";

    /**
     * Base name of the bundle, loaded through this class's loader so it resolves from the same
     * add-in.
     */
    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.schemabrowser.SchemaBrowserResources";

    /**
     * Single shared instance; every static accessor delegates to it.
     */
    private static final SchemaBrowserResources INSTANCE = new SchemaBrowserResources();

    private SchemaBrowserResources() {
        super(BUNDLE_NAME, SchemaBrowserResources.class.getClassLoader());
    }

    /**
     * Returns the requested String resource
     * 
     * @param key
     *            the key for the String in the bundle.
     * @return the String for the key
     */
    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }

    /**
     * Returns the requested String resource
     * 
     * @param key
     *            the key for the String in the bundle.
     * @return the String for the key
     */
    public static String get(String key) {
        // Short alias of getString with the same lookup.
        return getString(key);
    }

    /**
     * Returns the requested Image resource
     * 
     * @param key
     *            the key for the Image in the bundle.
     * @return the Image for the key
     */
    public static Image getImage(String key) {
        return INSTANCE.getImageImpl(key);
    }

    /**
     * Formats a message with the given key.
     * 
     * @param key
     *            the key for the message.
     * @param msgArgs
     *            the arguments that will be used to format the message.
     * @return the formatted message
     */
    public static String format(String key, Object... msgArgs) {
        // Looks up the message by key and fills its placeholders with msgArgs in order.
        return INSTANCE.formatImpl(key, msgArgs);
    }

    /**
     * Returns the requested Icon resource
     * 
     * @param key
     *            the key for the Icon in the bundle.
     * @return the Icon for the key
     */
    public static Icon getIcon(String key) {
        return INSTANCE.getIconImpl(key);
    }

    /**
     * Returns the requested Integer resource
     * 
     * @param key
     *            the key for the Integer in the bundle.
     * @return the Integer for the key
     */
    public static Integer getInteger(String key) {
        return INSTANCE.getIntegerImpl(key);
    }
}
