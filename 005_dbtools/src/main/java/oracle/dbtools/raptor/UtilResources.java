/*
 * Gives static access to the oracle.dbtools.raptor.UtilResources bundle through one eagerly built
 * instance. Its String key constants and accessors forward each key to the inherited methods on
 * that instance, in the same shape as ConnectionArb.
 */
package oracle.dbtools.raptor;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class UtilResources
  extends
    MessagesBase
{

    /**
     * Constant names swap the dot for an underscore, but the values keep it: TNSHelper_43 passes
     * TNSHelper.43 and ExceptionHandler_0 passes ExceptionHandler.0. HTMLFormatter_0 and
     * UpdateEditorPane_1 keep the underscore in both the name and the value.
     */
    public static final String TNSHelper_43 = "TNSHelper.43";

    public static final String HTMLFormatter_0 = "HTMLFormatter_0";

    public static final String TNSHelper_39 = "TNSHelper.39";

    public static final String TNSHelper_12 = "TNSHelper.12";

    public static final String ExceptionHandler_3 = "ExceptionHandler.3";

    public static final String UpdateEditorPane_1 = "UpdateEditorPane_1";

    public static final String TNSHelper_38 = "TNSHelper.38";

    public static final String ExceptionHandler_2 = "ExceptionHandler.2";

    public static final String ExceptionHandler_1 = "ExceptionHandler.1";

    public static final String ExceptionHandler_0 = "ExceptionHandler.0";

    public static final String TNSHelper_29 = "TNSHelper.29";

    public static final String TNSHelper_0 = "TNSHelper.0";

    public static final String TNSHelper_26 = "TNSHelper.26";

    public static final String TNSHelper_24 = "TNSHelper.24";

    public static final String TNSHelper_20 = "TNSHelper.20";

    public static final String SqlTraceListStatisticsEditor_0 = "SqlTraceListStatisticsEditor_0";

    /**
     * Matches this class's fully qualified name and is the base name handed to MessagesBase along
     * with this class's loader.
     */
    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.UtilResources";

    private static final UtilResources INSTANCE = new UtilResources();

    private UtilResources() {
        super(BUNDLE_NAME, UtilResources.class.getClassLoader());
    }

    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }

    public static String get(String key) {
        return getString(key);
}

    public static Image getImage(String key) {
        return INSTANCE.getImageImpl(key);
    }

    public static String format(String key, Object... args) {
        return INSTANCE.formatImpl(key, args);
    }

    public static Icon getIcon(String key) {
        return INSTANCE.getIconImpl(key);
    }

    public static Integer getInteger(String key) {
        return INSTANCE.getIntegerImpl(key);
    }

}
