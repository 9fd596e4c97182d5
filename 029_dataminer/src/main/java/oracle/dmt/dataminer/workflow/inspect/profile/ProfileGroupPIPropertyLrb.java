/*
 * Holds the message keys for the profile node's inspector texts and looks them up in a resource
 * bundle. Each constant's value is its own name. Every static accessor forwards to one shared
 * instance, built from BUNDLE_NAME with this class's loader, which uses the lookup methods
 * inherited from MessagesBase.
 */
package oracle.dmt.dataminer.workflow.inspect.profile;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class ProfileGroupPIPropertyLrb extends MessagesBase {
    /**
     * A key's value must match an entry in the bundle. The property model passes string literals
     * such as PI_PROFILE_NODE_PROFILE_GROUP_DATA directly, so renaming a constant's value would
     * not change those lookups.
     */
    public static final String PI_PROFILE_NODE_SETTINGS_GROUP_CAT_BINS = "PI_PROFILE_NODE_SETTINGS_GROUP_CAT_BINS"; // Label for Num Categorical Bins parameter


    public static final String PI_PROFILE_NODE_SETTINGS_GROUP_CAT_BINS_TOOLTIP =
        "PI_PROFILE_NODE_SETTINGS_GROUP_CAT_BINS_TOOLTIP"; // Description for Num Categorical Bins parameter

    public static final String PI_PROFILE_NODE_PROFILE_SETTINGS_ERROR_NULL_VALUE =
        "PI_PROFILE_NODE_PROFILE_SETTINGS_ERROR_NULL_VALUE"; //There is no data profiled. Do you want to preview it?

    public static final String PI_PROFILE_NODE_PROFILE_SETTINGS_GROUP_DATA_DESCRIPTION =
        "PI_PROFILE_NODE_PROFILE_SETTINGS_GROUP_DATA_DESCRIPTION"; // Profile Settings group Value property description
    public static final String PI_PROFILE_NODE_PROFILE_GROUP_GROUP_BY_DEFAULT =
        "PI_PROFILE_NODE_PROFILE_GROUP_GROUP_BY_DEFAULT";

    public static final String PI_PROFILE_NODE_PROFILE_SETTINGS_ERROR_TITLE =
        "PI_PROFILE_NODE_PROFILE_SETTINGS_ERROR_TITLE";
    
    
    public static final String PI_PROFILE_NODE_PROFILE_GROUP_GROUP_BY =
        "PI_PROFILE_NODE_PROFILE_GROUP_GROUP_BY";

    public static final String PI_PROFILE_NODE_SETTINGS_GROUP_DATE_BINS_TOOLTIP =
        "PI_PROFILE_NODE_SETTINGS_GROUP_DATE_BINS_TOOLTIP"; // Description for Num Date Bins parameter


    public static final String PI_PROFILE_NODE_PROFILE_GROUP_DATA_DESCRIPTION =
        "PI_PROFILE_NODE_PROFILE_GROUP_DATA_DESCRIPTION";

    public static final String PI_PROFILE_NODE_PROFILE_GROUP_DATA =
        "PI_PROFILE_NODE_PROFILE_GROUP_DATA"; // Profile  group Name property displayed value

    public static final String PI_PROFILE_NODE_SETTINGS_GROUP_DATE_BINS =
        "PI_PROFILE_NODE_SETTINGS_GROUP_DATE_BINS"; // Label for Num Date Bins parameter

    public static final String PI_PROFILE_NODE_PROFILE_SETTINGS_GROUP_DATA =
        "PI_PROFILE_NODE_PROFILE_SETTINGS_GROUP_DATA"; // Profile settings group Name property displayed value


    public static final String PI_PROFILE_NODE_SETTINGS_GROUP_NUM_BINS =
        "PI_PROFILE_NODE_SETTINGS_GROUP_NUM_BINS";

    public static final String PI_PROFILE_OUTPUT_TABLE_NAME = "PI_PROFILE_OUTPUT_TABLE_NAME";

    public static final String PI_PROFILE_COLUMNS_REMOVE_TOOLTIP = "PI_PROFILE_COLUMNS_REMOVE_TOOLTIP";

    public static final String PI_PROFILE_NODE_SETTINGS_GROUP_NUM_BINS_TOOLTIP =
        "PI_PROFILE_NODE_SETTINGS_GROUP_NUM_BINS_TOOLTIP";




    /**
     * Fully qualified base name of the bundle, identical to this class's own name.
     */
    private static final String BUNDLE_NAME = 
                                "oracle.dmt.dataminer.workflow.inspect.profile.ProfileGroupPIPropertyLrb";
    
    /**
     * Created during class initialization and used by every accessor; the private constructor
     * keeps it the only instance.
     */
    private static final ProfileGroupPIPropertyLrb INSTANCE = 
                                new ProfileGroupPIPropertyLrb();

    private ProfileGroupPIPropertyLrb() {
        super(BUNDLE_NAME,
              ProfileGroupPIPropertyLrb.class.getClassLoader());
    }

    /**
     * get and getString return the same result; get is the short form the property model calls.
     */
    public static String getString(String msgID) {
        return INSTANCE.getStringImpl(msgID);
    }

    public static String get(String msgID) {
        return getString(msgID);
    }
    public static Image    getImage(String msgID) {
        return INSTANCE.getImageImpl(msgID);
    }

    /**
     * The arguments reach the inherited formatImpl together with the key, as one varargs array.
     */
    public static String  format(String msgID,Object... arguments) {
        return INSTANCE.formatImpl(msgID, arguments);
    }
    
    /**
     * Image, icon and integer lookups go through the same instance and bundle as the strings.
     */
    public static Icon     getIcon(String msgID) {
        return INSTANCE.getIconImpl(msgID);
    }

    public static Integer  getInteger(String msgID) {
        return INSTANCE.getIntegerImpl(msgID);
    }
}
