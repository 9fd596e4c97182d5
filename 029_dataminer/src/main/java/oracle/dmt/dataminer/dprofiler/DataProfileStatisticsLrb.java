/*
 * Exposes a resource bundle through static methods that all delegate to one MessagesBase instance.
 * The instance is built from the bundle name and this class's class loader. The public constants
 * are the bundle keys callers pass in, such as the preference labels looked up by the preferences
 * panel. String, formatted text, image, icon and integer lookups each have their own method, and
 * get is a short alias for getString.
 */
package oracle.dmt.dataminer.dprofiler;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class DataProfileStatisticsLrb extends MessagesBase {
    /**
     * Each key constant's value equals its field name, so renaming a bundle key requires changing
     * the string and not only the identifier.
     */
    public static final String HISTOGRAM_X_AXIS = "HISTOGRAM_X_AXIS";
    public static final String EDITOR_ICON = "EDITOR_ICON";
    public static final String DATA_PROFILE_TITLE = "DATA_PROFILE_TITLE";
    public static final String EDITOR_NAME = "EDITOR_NAME";
    public static final String TABLE_SUMMARY_EDITOR_FAILURE_MESG_TRY_RERUN = "TABLE_SUMMARY_EDITOR_FAILURE_MESG_TRY_RERUN";
    public static final String TABLE_SUMMARY_EDITOR_COLUMN_AVG = "TABLE_SUMMARY_EDITOR_COLUMN_AVG";
    public static final String TABLE_SUMMARY_EDITOR_FAILURE_TITLE = "TABLE_SUMMARY_EDITOR_FAILURE_TITLE";
    public static final String TABLE_SUMMARY_EDITOR_FILTER_CATEGORY_ALL_AND = "TABLE_SUMMARY_EDITOR_FILTER_CATEGORY_ALL_AND";
    public static final String TABLE_SUMMARY_EDITOR_LOADING = "TABLE_SUMMARY_EDITOR_LOADING";
    public static final String TITLE_HISTOGRAM_BY = "TITLE_HISTOGRAM_BY";
    public static final String TABLE_SUMMARY_EDITOR_FILTER_LABEL = "TABLE_SUMMARY_EDITOR_FILTER_LABEL";
    public static final String PREFERENCES_PRECISION_SETTINGS = "PREFERENCES_PRECISION_SETTINGS";
    public static final String DETAIL_TABLE_TOOL_TIP_HISTOGRAM = "DETAIL_TABLE_TOOL_TIP_HISTOGRAM";
    public static final String PREFERENCES_NUMERICAL = "PREFERENCES_NUMERICAL";
    public static final String PREFERENCES_PERCENTAGE = "PREFERENCES_PERCENTAGE";
    public static final String TABLE_SUMMARY_EDITOR_COLUMN_HISTOGRAM = "TABLE_SUMMARY_EDITOR_COLUMN_HISTOGRAM";
    public static final String TABLE_SUMMARY_EDITOR_FAILURE_MESG = "TABLE_SUMMARY_EDITOR_FAILURE_MESG";
    public static final String TABLE_SUMMARY_EDITOR_COLUMN_PERCENT_NULL = "TABLE_SUMMARY_EDITOR_COLUMN_PERCENT_NULL";
    public static final String TABLE_SUMMARY_EDITOR_FILTER_LABEL_ADA = "TABLE_SUMMARY_EDITOR_FILTER_LABEL_ADA";
    public static final String TABLE_SUMMARY_EDITOR_FAILED_TO_LOAD_TABLE_SUMMARY = "TABLE_SUMMARY_EDITOR_FAILED_TO_LOAD_TABLE_SUMMARY";
    public static final String GROUP_BY_LABEL = "GROUP_BY_LABEL";
    public static final String TABLE_SUMMARY_EDITOR_COLUMN_MAX = "TABLE_SUMMARY_EDITOR_COLUMN_MAX";
    public static final String TABLE_SUMMARY_EDITOR_COLUMN_VAR = "TABLE_SUMMARY_EDITOR_COLUMN_VAR";
    public static final String TABLE_SUMMARY_EDITOR_COLUMN_DATA_TYPE = "TABLE_SUMMARY_EDITOR_COLUMN_DATA_TYPE";
    public static final String HISTOGRAM_Y_AXIS = "HISTOGRAM_Y_AXIS";
    public static final String TABLE_SUMMARY_EDITOR_COLUMN_MEDIAN = "TABLE_SUMMARY_EDITOR_COLUMN_MEDIAN";
    public static final String TABLE_SUMMARY_EDITOR_COLUMN_DISTINCT = "TABLE_SUMMARY_EDITOR_COLUMN_DISTINCT";
    public static final String TABLE_SUMMARY_EDITOR_COLUMN_KURTOSIS = "TABLE_SUMMARY_EDITOR_COLUMN_KURTOSIS";
    public static final String TABLE_SUMMARY_EDITOR_FILTER_CATEGORY_ALL_OR = "TABLE_SUMMARY_EDITOR_FILTER_CATEGORY_ALL_OR";
    public static final String TABLE_SUMMARY_EDITOR_COLUMN_SKEWNESS = "TABLE_SUMMARY_EDITOR_COLUMN_SKEWNESS";
    public static final String TABLE_SUMMARY_EDITOR_COLUMN_STD = "TABLE_SUMMARY_EDITOR_COLUMN_STD";
    public static final String DETAIL_HISTOGRAM_MULTIPLE_SELECT = "DETAIL_HISTOGRAM_MULTIPLE_SELECT";
    public static final String TABLE_SUMMARY_EDITOR_COLUMN_MODE = "TABLE_SUMMARY_EDITOR_COLUMN_MODE";
    public static final String ATTRIBUTE_NONE = "ATTRIBUTE_NONE";
    public static final String EDITOR_MNEMONIC = "EDITOR_MNEMONIC";
    public static final String TABLE_SUMMARY_EDITOR_COLUMN_NAME = "TABLE_SUMMARY_EDITOR_COLUMN_NAME";
    public static final String TABLE_SUMMARY_EDITOR_COLUMN_MIN = "TABLE_SUMMARY_EDITOR_COLUMN_MIN";
    public static final String TABLE_SUMMARY_EDITOR_PERCENT_DISTINCT = "TABLE_SUMMARY_EDITOR_PERCENT_DISTINCT";
    public static final String HISTOGRAM_TITLE = "HISTOGRAM_TITLE";
    /**
     * Has the same text as the bundle name passed to the superclass constructor, which is also
     * this class's fully qualified name.
     */
    private static final String BUNDLE_NAME = "oracle.dmt.dataminer.dprofiler.DataProfileStatisticsLrb";
    /**
     * Created eagerly during class initialization; every static accessor goes through this single
     * instance.
     */
    private static final DataProfileStatisticsLrb INSTANCE = new DataProfileStatisticsLrb();

    /**
     * Private so INSTANCE is the only instance; this class's own class loader is handed on for
     * locating the bundle.
     */
    private DataProfileStatisticsLrb() {
        super("oracle.dmt.dataminer.dprofiler.DataProfileStatisticsLrb", DataProfileStatisticsLrb.class.getClassLoader());
    }

    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }

    /**
     * Same result as getString; the preferences panel uses this form for its label texts.
     */
    public static String get(String key) {
        return getString(key);
    }

    /**
     * Delegates to getImageImpl with the key unchanged.
     */
    public static Image getImage(String key) {
        return INSTANCE.getImageImpl(key);
    }

    /**
     * The varargs values are passed through to formatImpl as one array, together with the key.
     */
    public static String format(String key, Object... args) {
        return INSTANCE.formatImpl(key, args);
    }

    /**
     * Delegates to getIconImpl with the key unchanged.
     */
    public static Icon getIcon(String key) {
        return INSTANCE.getIconImpl(key);
    }

    /**
     * Delegates to getIntegerImpl and returns its boxed result unchanged.
     */
    public static Integer getInteger(String key) {
        return INSTANCE.getIntegerImpl(key);
    }

}
