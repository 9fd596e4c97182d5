/*
 * Resolves localized strings, images, icons, integers and formatted messages for the cluster
 * comparison viewer through one shared MessagesBase instance. That instance is bound to the
 * resource bundle that has this class's fully qualified name. Each public constant is a bundle key
 * whose value is its own name, so callers pass a constant such as DETAIL_PANEL_NAME to get or
 * format and receive the bundle text. The static methods only forward to the matching *Impl method
 * of the singleton, so nothing has to be set up before the first call.
 */
package oracle.dmt.dataminer.mviewer.clustering.compare;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class CompareClustersLrb extends MessagesBase
{
  /**
   * Keys for titles, labels, validation and failure messages, table column headings and search
   * categories used by the compare viewer, its detail table and the rename dialog; the _ADA keys
   * are looked up separately for accessible descriptions, as RenameClusterPanel does with
   * COMPARE_CLUSTERS_RENAME_TO_LABEL_ADA.
   */
  public static final String COMPARE_CLUSTERS_ERROR_TITLE = "COMPARE_CLUSTERS_ERROR_TITLE";
  public static final String COMPARE_CLUSTERS_VIEWER_CLUSTER2 = "COMPARE_CLUSTERS_VIEWER_CLUSTER2";
  public static final String COMPARE_CLUSTERS_VIEWER_CLUSTER1 = "COMPARE_CLUSTERS_VIEWER_CLUSTER1";
  public static final String DETAIL_TABLE_COLUMN_NAME = "DETAIL_TABLE_COLUMN_NAME";
  public static final String COMPARE_CLUSTERS_NAME_EMPTY = "COMPARE_CLUSTERS_NAME_EMPTY";
  public static final String COMPARE_CLUSTERS_NAME_DUPLICATE = "COMPARE_CLUSTERS_NAME_DUPLICATE";
  public static final String COMPARE_CLUSTERS_RENAME_NO_PRIVILEGE_MESG = "COMPARE_CLUSTERS_RENAME_NO_PRIVILEGE_MESG";
  public static final String COMPARE_CLUSTERS_DETAIL_SEARCH_CATEGORY_RANK = "COMPARE_CLUSTERS_DETAIL_SEARCH_CATEGORY_RANK";
  public static final String COMPARE_CLUSTERS_DETAIL_SERIES = "COMPARE_CLUSTERS_DETAIL_SERIES";
  public static final String COMPARE_CLUSTERS_VIEWER_CLUSTER2_ADA = "COMPARE_CLUSTERS_VIEWER_CLUSTER2_ADA";
  public static final String COMPARE_CLUSTERS_VIEWER_EDIT = "COMPARE_CLUSTERS_VIEWER_EDIT";
  public static final String COMPARE_CLUSTERS_DETAIL_SEARCH_CATEGORY_NAME = "COMPARE_CLUSTERS_DETAIL_SEARCH_CATEGORY_NAME";
  public static final String COMPARE_CLUSTERS_NOT_ENOUGH_CLUSTERS = "COMPARE_CLUSTERS_NOT_ENOUGH_CLUSTERS";
  public static final String COMPARE_CLUSTERS_NAME_ALREADY_USED = "COMPARE_CLUSTERS_NAME_ALREADY_USED";
  public static final String COMPARE_CLUSTERS_RENAME_TO_LABEL_ADA = "COMPARE_CLUSTERS_RENAME_TO_LABEL_ADA";
  public static final String COMPARE_CLUSTERS_FAILURE_MESG = "COMPARE_CLUSTERS_FAILURE_MESG";
  public static final String COMPARE_CLUSTERS_DETAIL_TABLE_TOOL_TIP_DISTRIBUTION = "COMPARE_CLUSTERS_DETAIL_TABLE_TOOL_TIP_DISTRIBUTION";
  public static final String COMPARE_CLUSTERS_RENAME_CLUSTER = "COMPARE_CLUSTERS_RENAME_CLUSTER";
  public static final String DETAIL_PANEL_NAME = "DETAIL_PANEL_NAME";
  public static final String COMPARE_CLUSTERS_DETAIL_SELECTED_ATTRIBUTES_NONE = "COMPARE_CLUSTERS_DETAIL_SELECTED_ATTRIBUTES_NONE";
  public static final String DETAIL_TABLE_COLUMN_CENTROID = "DETAIL_TABLE_COLUMN_CENTROID";
  public static final String COMPARE_CLUSTERS_NAME_TOO_LONG = "COMPARE_CLUSTERS_NAME_TOO_LONG";
  public static final String COMPARE_CLUSTERS_RENAME_TO_LABEL = "COMPARE_CLUSTERS_RENAME_TO_LABEL";
  public static final String DETAIL_TABLE_COLUMN_DISTRIBUTION = "DETAIL_TABLE_COLUMN_DISTRIBUTION";
  public static final String COMPARE_CLUSTERS_VIEWER_CLUSTER1_ADA = "COMPARE_CLUSTERS_VIEWER_CLUSTER1_ADA";
  public static final String DETAIL_ICON = "DETAIL_ICON";
  public static final String COMPARE_CLUSTERS_NOT_ENOUGH_ERROR = "COMPARE_CLUSTERS_NOT_ENOUGH_ERROR";
  public static final String COMPARE_CLUSTERS_DETAIL_SELECTED_ATTRIBUTES_LIMIT = "COMPARE_CLUSTERS_DETAIL_SELECTED_ATTRIBUTES_LIMIT";
  public static final String COMPARE_CLUSTERS_VIEWER_EDIT2 = "COMPARE_CLUSTERS_VIEWER_EDIT2";
  public static final String COMPARE_CLUSTERS_RENAME_FAILURE_MESG =
    "COMPARE_CLUSTERS_RENAME_FAILURE_MESG";
  public static final String COMPARE_CLUSTERS_RENAME_FAILURE_TITLE =
    "COMPARE_CLUSTERS_RENAME_FAILURE_TITLE";
  public static final String COMPARE_CLUSTERS_DETAIL_TABLE_COLUMN_NAME =
    "COMPARE_CLUSTERS_DETAIL_TABLE_COLUMN_NAME";
  public static final String DETAIL_TABLE_COLUMN_RANK = "DETAIL_TABLE_COLUMN_RANK";
  public static final String COMPARE_CLUSTERS_VIEWER_EDIT_ADA = "COMPARE_CLUSTERS_VIEWER_EDIT_ADA";
  public static final String DETAIL_TABLE_COLUMN_DIVERGENCE = "DETAIL_TABLE_COLUMN_DIVERGENCE";

  /**
   * Base name of the resource bundle; it equals this class's fully qualified name and is resolved
   * through this class's own class loader in the constructor.
   */
  private static final String BUNDLE_NAME =
    "oracle.dmt.dataminer.mviewer.clustering.compare.CompareClustersLrb";
  /**
   * Created eagerly when the class initializes, so every static lookup shares one MessagesBase;
   * the private constructor keeps it the only instance.
   */
  private static final CompareClustersLrb INSTANCE = new CompareClustersLrb();

  private CompareClustersLrb()
  {
    super(BUNDLE_NAME, CompareClustersLrb.class.getClassLoader());
  }

  public static String getString( String s )
  {
    return INSTANCE.getStringImpl(s);
  }

  /**
   * Alias of getString; both return the same bundle text for a key.
   */
  public static String get( String s )
  {
    return getString(s);
  }

  public static Image getImage( String s )
  {
    return INSTANCE.getImageImpl(s);
  }

  /**
   * Looks up the pattern stored under key s and fills it with objects through formatImpl; the
   * varargs array is passed on unchanged.
   */
  public static String format( String s, Object... objects )
  {
    return INSTANCE.formatImpl(s, objects);
  }

  /**
   * Icon counterpart of getImage; resolving the key's bundle value is left to MessagesBase.
   */
  public static Icon getIcon( String s )
  {
    return INSTANCE.getIconImpl(s);
  }

  public static Integer getInteger( String s )
  {
    return INSTANCE.getIntegerImpl(s);
  }
}
