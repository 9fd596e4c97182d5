/*
 * Gives static access to one resource bundle holding the clustering viewer's strings, icons,
 * images, formatted messages and integers. Each static method forwards to a single private
 * instance, which MessagesBase builds from the bundle name and this class's class loader. The
 * public constants name the keys. Callers such as ClusterFilterPanel pass literal strings with the
 * same text, and these resolve to the same entries.
 */
package oracle.dmt.dataminer.mviewer.clustering;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class ClusterLrb extends MessagesBase
{
    /**
     * The value of each key constant equals its name, so get(QUERY) and get("QUERY") look up the
     * same entry.
     */
    public static final String DETAIL_CLUSTER_UNRECOGNIZED_MODEL_TYPE =
        "DETAIL_CLUSTER_UNRECOGNIZED_MODEL_TYPE";
    public static final String DETAIL_TABLE_COLUMN_NAME =
        "DETAIL_TABLE_COLUMN_NAME";
    public static final String LEAVES_ONLY_ADA = "LEAVES_ONLY_ADA";
    public static final String DETAIL_TABLE_COLUMN_HISTOGRAM =
        "DETAIL_TABLE_COLUMN_HISTOGRAM";
    public static final String DETAIL_TABLE_COLUMN_SUPPORT =
        "DETAIL_TABLE_COLUMN_SUPPORT";
    public static final String QUERY_ADA = "QUERY_ADA";
    public static final String FILTER_PROCESS_FAILURE_MESG =
        "FILTER_PROCESS_FAILURE_MESG";
    public static final String SELECT_SINGLE_ATTRIBUTE =
        "SELECT_SINGLE_ATTRIBUTE";
    public static final String QUERY_ICON = "QUERY_ICON";
    public static final String DETAIL_CLUSTER_ADA = "DETAIL_CLUSTER_ADA";
    public static final String NO_HISTOGRAM_TO_DISPLAY =
        "NO_HISTOGRAM_TO_DISPLAY";
    public static final String FILTER_PROCESS_FAILURE_TITLE =
        "FILTER_PROCESS_FAILURE_TITLE";
    public static final String HISTOGRAM_Y_AXIS = "HISTOGRAM_Y_AXIS";
    public static final String FETCH_SIZE_ADA = "FETCH_SIZE_ADA";
    public static final String DETAIL_TABLE_COLUMN_VARIANCE =
        "DETAIL_TABLE_COLUMN_VARIANCE";
    public static final String LEAVES_ONLY = "LEAVES_ONLY";
    public static final String DETAIL_CLUSTER = "DETAIL_CLUSTER";
    public static final String DETAIL_TABLE_COLUMN_MODE =
        "DETAIL_TABLE_COLUMN_MODE";
    public static final String DETAIL_PANEL_NAME = "DETAIL_PANEL_NAME";
    public static final String FETCH_SIZE = "FETCH_SIZE";
    public static final String ATTRIBUTES_ROWS_OUT_OF_TOTAL =
        "ATTRIBUTES_ROWS_OUT_OF_TOTAL";
    public static final String DETAIL_TABLE_TOOL_TIP_HISTOGRAM =
        "DETAIL_TABLE_TOOL_TIP_HISTOGRAM";
    public static final String DETAIL_CLUSTER_FAILURE_TITLE =
        "DETAIL_CLUSTER_FAILURE_TITLE";
    public static final String DETAIL_CLUSTER_FAILURE_MESG =
        "DETAIL_CLUSTER_FAILURE_MESG";
    public static final String DETAIL_ICON = "DETAIL_ICON";
    public static final String QUERY = "QUERY";
    public static final String DETAIL_CLUSTER_FAILED_TO_LOAD =
        "DETAIL_CLUSTER_FAILED_TO_LOAD";
    public static final String DETAIL_TABLE_COLUMN_MEAN =
        "DETAIL_TABLE_COLUMN_MEAN";
    public static final String DETAIL_TABLE_COLUMN_CONFIDENCE =
        "DETAIL_TABLE_COLUMN_CONFIDENCE";
    public static final String DETAIL_CLUSTER_EDITOR_LOADING =
        "DETAIL_CLUSTER_EDITOR_LOADING";
    public static final String FETCH_SIZE_RANGE = "FETCH_SIZE_RANGE";
    public static final String EXPAND_ICON = "EXPAND_ICON";
    public static final String COLLAPSE_ICON = "COLLAPSE_ICON";

    /**
     * The bundle name is this class's fully qualified name.
     */
    private static final String BUNDLE_NAME =
        "oracle.dmt.dataminer.mviewer.clustering.ClusterLrb";
    /**
     * Created when the class initializes. With the private constructor below, this is the only
     * instance.
     */
    private static final ClusterLrb INSTANCE = new ClusterLrb();

    private ClusterLrb()
    {
        super(BUNDLE_NAME, ClusterLrb.class.getClassLoader());
    }

    public static String getString(String key)
    {
        return INSTANCE.getStringImpl(key);
    }

    /**
     * A short alias for getString, used throughout the filter panel.
     */
    public static String get(String key)
    {
        return getString(key);
    }

    public static Image getImage(String key)
    {
        return INSTANCE.getImageImpl(key);
    }

    /**
     * The arguments array goes to formatImpl unchanged, so a call with no arguments passes an
     * empty array.
     */
    public static String format(String key, Object ... arguments)
    {
        return INSTANCE.formatImpl(key, arguments);
    }

    public static Icon getIcon(String key)
    {
        return INSTANCE.getIconImpl(key);
    }

    public static Integer getInteger(String key)
    {
        return INSTANCE.getIntegerImpl(key);
    }
}
