/*
 * Gives the data viewer editor static access to its localized strings, images, icons and integers
 * through a single shared instance bound to this package's bundle. Keys are declared as constants
 * whose values are their own names. DataEditor and DataEditorAddin pass the same keys as string
 * literals, so a renamed bundle key must change in both places. Each static method delegates to
 * the matching method of the superclass instance.
 */
package oracle.dmt.dataminer.teditor.data;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class DataLrb extends MessagesBase
{
  /**
   * Each constant's value is its own name, including the spelling of the names as they appear, so
   * the constant can be used directly as a bundle key.
   */
  public static final String DATA_VIEWER_FAILURE_MESDAGE = "DATA_VIEWER_FAILURE_MESDAGE";
  public static final String DATA_VIEWER_COLUMN_NAME = "DATA_VIEWER_COLUMN_NAME";
  /**
   * EDITOR_ICON and REFRESH_IMAGE are fetched with get as strings and handed to
   * UIResourceHelper.getImageIcon rather than loaded through getImage here.
   */
  public static final String EDITOR_ICON = "EDITOR_ICON";
  /**
   * EDITOR_NAME labels the menu entry that DataEditorAddin builds.
   */
  public static final String EDITOR_NAME = "EDITOR_NAME";
  public static final String APPLY_DATA_SETTINGS_FAILURE_MESG = "APPLY_DATA_SETTINGS_FAILURE_MESG";
  public static final String DATA_VIEWER_DATAED_ASCENDING = "DATA_VIEWER_DATAED_ASCENDING";
  public static final String DATA_VIEWER_EDITOR_LOADING = "DATA_VIEWER_EDITOR_LOADING";
  public static final String DATA_VIEWER_UNIQUE_LIST_AVAILABLE = "DATA_VIEWER_UNIQUE_LIST_AVAILABLE";
  public static final String DATA_VIEWER_REFRESH_BUTTON_ADA = "DATA_VIEWER_REFRESH_BUTTON_ADA";
  public static final String EDITOR__MNEMONIC = "EDITOR__MNEMONIC";
  public static final String DATA_VIEWER_FAILURE_NOT_COMPLETE_PARENT = "DATA_VIEWER_FAILURE_NOT_COMPLETE_PARENT";
  public static final String DATA_VIEWER_EDITOR_SELECTION_REQUIRED = "DATA_VIEWER_EDITOR_SELECTION_REQUIRED";
  /**
   * The two data source keys sit alongside the DataSourceViewOption values that the editor's
   * chooser lists.
   */
  public static final String DATA_VIEWER_DATASOURCE_CACHE = "DATA_VIEWER_DATASOURCE_CACHE";
  public static final String DATA_VIEWER_FAILURE_NOT_COMPLETE_THIS_NODE = "DATA_VIEWER_FAILURE_NOT_COMPLETE_THIS_NODE";
  /**
   * Its text is the filter field's placeholder, and the editor compares field text against it
   * trimmed and ignoring case, so the bundle value decides what counts as no filter.
   */
  public static final String DATA_VIEWER_FILTER_WHERE_CLAUSE = "DATA_VIEWER_FILTER_WHERE_CLAUSE";
  public static final String DATA_VIEWER_DATAED_SORT_TITLE = "DATA_VIEWER_DATAED_SORT_TITLE";
  public static final String DATA_VIEWER_DATASOURCE_SELECTION_LABEL = "DATA_VIEWER_DATASOURCE_SELECTION_LABEL";
  public static final String DATA_VIEWER_SORT_BUTTON_ADA = "DATA_VIEWER_SORT_BUTTON_ADA";
  public static final String DATA_VIEWER_FILTER_LABEL = "DATA_VIEWER_FILTER_LABEL";
  public static final String DATA_VIEWER_DATASOURCE_ACTUAL = "DATA_VIEWER_DATASOURCE_ACTUAL";
  /**
   * DataEditor compares the sort dialog's result to this text, so the apply option's label and the
   * check always come from the same lookup.
   */
  public static final String DATA_VIEWER_DATAED_APPLYSORT = "DATA_VIEWER_DATAED_APPLYSORT";
  public static final String DATA_VIEWER_FAILURE_TITLE = "DATA_VIEWER_FAILURE_TITLE";
  public static final String DATA_VIEWER_UNIQUE_LIST_SELECTED = "DATA_VIEWER_UNIQUE_LIST_SELECTED";
  public static final String REFRESH_IMAGE = "REFRESH_IMAGE";
  public static final String DATA_VIEWER_SORT_BUTTON = "DATA_VIEWER_SORT_BUTTON";
  public static final String DATA_VIEWER_DATASOURCE_SELECTION_LABEL_ADA = "DATA_VIEWER_DATASOURCE_SELECTION_LABEL_ADA";
  public static final String DATA_VIEWER_FAILURE_MESG = "DATA_VIEWER_FAILURE_MESG";
  public static final String DATA_VIEWER_FILTER_LABEL_ADA = "DATA_VIEWER_FILTER_LABEL_ADA";
  public static final String DATA_VIEWER_FAILURE_MESG_TRY_RERUN = "DATA_VIEWER_FAILURE_MESG_TRY_RERUN";
  public static final String DATA_VIEWER_PROGRESS_RUNNING_QUERY = "DATA_VIEWER_PROGRESS_RUNNING_QUERY";
  public static final String DATA_VIEWER_DATAED_DESC = "DATA_VIEWER_DATAED_DESC";
  /**
   * DATA_VIEWER_DATAED_CANCEL labels the dialog's second option; choosing it restores the previous
   * sort lists.
   */
  public static final String DATA_VIEWER_DATAED_CANCEL = "DATA_VIEWER_DATAED_CANCEL";
  public static final String DATA_VIEWER_COLUMN_NOT_DISPLAYABLE = "DATA_VIEWER_COLUMN_NOT_DISPLAYABLE";
  public static final String DATA_VIEWER_DATAED_DESCENDING = "DATA_VIEWER_DATAED_DESCENDING";
  public static final String DATA_VIEWER_DATAED_NULLSFIRST = "DATA_VIEWER_DATAED_NULLSFIRST";
  public static final String DATA_VIEWER_FAILURE_DS_DOES_NOT_EXIST = "DATA_VIEWER_FAILURE_DS_DOES_NOT_EXIST";
  public static final String AT_APPLY_DATA_SETTINGS_FAILURE_TITLE = "AT_APPLY_DATA_SETTINGS_FAILURE_TITLE";
  public static final String DATA_VIEWER_DATAED_ASC = "DATA_VIEWER_DATAED_ASC";
  public static final String DATA_VIEWER_ROW_NUMBER = "DATA_VIEWER_ROW_NUMBER";
  public static final String DATA_VIEWER_ACTUAL_NO_QUERY_AVAILABLE = "DATA_VIEWER_ACTUAL_NO_QUERY_AVAILABLE";
  public static final String DATA_VIEWER_PROGRESS_FETCHING_RESULTS = "DATA_VIEWER_PROGRESS_FETCHING_RESULTS";
  /**
   * Fully qualified bundle base name passed to the superclass with this class's own loader.
   */
  private static final String BUNDLE_NAME = "oracle.dmt.dataminer.teditor.data.DataLrb"; //$NON-NLS-1$
  /**
   * Created when the class loads; the private constructor prevents any other instance.
   */
  private static final DataLrb INSTANCE = new DataLrb();

  private DataLrb()
  {
    super(BUNDLE_NAME, DataLrb.class.getClassLoader());
  }

  public static String getString(String resName)
  {
    return INSTANCE.getStringImpl(resName);
  }

  /**
   * Returns exactly what getString returns for the same key.
   */
  public static String get(String resName)
  {
    return getString(resName);
  }

  public static Image getImage(String resName)
  {
    return INSTANCE.getImageImpl(resName);
  }

  /**
   * Forwards the key and the varargs array unchanged to formatImpl.
   */
  public static String format(String resName, Object... args)
  {
    return INSTANCE.formatImpl(resName, args);
  }

  public static Icon getIcon(String resName)
  {
    return INSTANCE.getIconImpl(resName);
  }

  public static Integer getInteger(String resName)
  {
    return INSTANCE.getIntegerImpl(resName);
  }
}
