/*
 * Gives static access to the localized strings, images, icons and integers of the row filter
 * inspector bundle. These are loaded through one shared MessagesBase instance that uses this
 * class's class loader. Each static method forwards its key to the matching instance lookup, and
 * get is an alias for getString.
 */
package oracle.dmt.dataminer.workflow.inspect.rowFilter;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class RowFilterPIPropertyLrb extends MessagesBase {

    /**
     * Key constants whose values equal their own names, for passing to get or format.
     */
    public static final String PI_ROW_FILTER_GROUP_SETTING_FILTER_CHANGED =
        "PI_ROW_FILTER_GROUP_SETTING_FILTER_CHANGED";
    public static final String PI_ROW_FILTER_GROUP_SETTING_FILTER =
        "PI_ROW_FILTER_GROUP_SETTING_FILTER";
    public static final String PI_ROW_FILTER_GROUP_COLUMNS_ATTRIBUTE_OUTPUT_COLUMN =
        "PI_ROW_FILTER_GROUP_COLUMNS_ATTRIBUTE_OUTPUT_COLUMN";
    public static final String PI_ROW_FILTER_GROUP_COLUMNS_ATTRIBUTE_OUTPUT_COLUMN_CHANGED =
        "PI_ROW_FILTER_GROUP_COLUMNS_ATTRIBUTE_OUTPUT_COLUMN_CHANGED";
    
    
    private static final String BUNDLE_NAME =
        "oracle.dmt.dataminer.workflow.inspect.rowFilter.RowFilterPIPropertyLrb";
    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static final RowFilterPIPropertyLrb INSTANCE =
        new RowFilterPIPropertyLrb();

    private RowFilterPIPropertyLrb() {
        super(BUNDLE_NAME, RowFilterPIPropertyLrb.class.getClassLoader());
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
