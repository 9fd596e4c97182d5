/*
 * Gives static access to localized strings, images, icons and integers for the group wizard. Each
 * public constant is a lookup key whose value is its own name. Every static method forwards its
 * key to one shared instance built over the bundle named in BUNDLE_NAME.
 */
package oracle.dmt.dataminer.wizard.group;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class GroupLrb extends MessagesBase {

    public static final String CREATE_GROUP_FAILURE_TITLE      = "CREATE_GROUP_FAILURE_TITLE"; //$NON-NLS-1$
    public static final String VALIDATING_GROUP_TABLES_DETAILS = "VALIDATING_GROUP_TABLES_DETAILS"; //$NON-NLS-1$
    public static final String RETRIEVING_AVAILABLE_TABLES_DETAILS =
        "RETRIEVING_AVAILABLE_TABLES_DETAILS"; //$NON-NLS-1$
    public static final String RETRIEVING_AVAILABLE_TABLES      = "RETRIEVING_AVAILABLE_TABLES"; //$NON-NLS-1$
    public static final String CREATE_GROUP_FAILURE_MESG        = "CREATE_GROUP_FAILURE_MESG"; //$NON-NLS-1$

    private static final String BUNDLE_NAME =
        "oracle.dmt.dataminer.wizard.group.GroupLrb"; //$NON-NLS-1$
    /**
     * Created once when the class is initialized. The private constructor keeps it the only
     * instance that the static methods use.
     */
    private static final GroupLrb INSTANCE =
        new GroupLrb();

    private GroupLrb() {
        super(BUNDLE_NAME, GroupLrb.class.getClassLoader());
    }

    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }

    /**
     * Alias of getString, so callers can use either name for the same lookup.
     */
    public static String get(String key) {
        return getString(key);
    }

    public static Image getImage(String key) {
        return INSTANCE.getImageImpl(key);
    }

    /**
     * Hands the key and the arguments unchanged to formatImpl.
     */
    public static String format(String key,
                                Object... arguments) {
        return INSTANCE.formatImpl(key, arguments);
    }

    public static Icon getIcon(String key) {
        return INSTANCE.getIconImpl(key);
    }

    public static Integer getInteger(String key) {
        return INSTANCE.getIntegerImpl(key);
    }

}
