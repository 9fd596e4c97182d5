/*
 * Gives static access to the localized strings, images, icons and integers of the
 * WorkflowDialogLrb resource bundle. A single private instance, created when the class loads, is
 * built over BUNDLE_NAME with this class's loader, and each static accessor delegates to its
 * matching MessagesBase method.
 */
package oracle.dmt.dataminer.workflow.dialog;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

// CHECKSTYLE:OFF
public class WorkflowDialogLrb
  extends MessagesBase
{
 /**
  * Key names for the bundle; each constant's value is the key passed to the accessors, for example
  * DIALOG_TITLE, which ShowMessagesDialog uses.
  */
 public static final String EXT_PASTE_TITLE = "EXT_PASTE_TITLE";
 public static final String SHUTTLE_SELECT_ada = "SHUTTLE_SELECT.ada";
 public static final String EXT_PASTE_MSG = "EXT_PASTE_MSG";
 public static final String TARGET_ICON = "TARGET_ICON";
 public static final String UNEXPECTED_ERROR_MESG = "UNEXPECTED_ERROR_MESG";
 public static final String EXT_PASTE_CHK_LABEL = "EXT_PASTE_CHK_LABEL";
 public static final String SHUTTLE_REMOVE_ALL_ada = "SHUTTLE_REMOVE.ALL.ada";
 public static final String WIZARD_IMAGE = "WIZARD_IMAGE";
 public static final String DIALOG_TITLE = "DIALOG_TITLE";
 public static final String KEY_ICON = "KEY_ICON";
 public static final String SHUTTLE_SELECT_ALL_ada = "SHUTTLE_SELECT_ALL.ada";
 public static final String UNEXPECTED_ERROR_TITLE = "UNEXPECTED_ERROR_TITLE";
 public static final String SYSTEM_FAILURE = "SYSTEM_FAILURE";
 public static final String MESSAGE_COLUMN_TITLE = "MESSAGE_COLUMN_TITLE";
 public static final String SHUTTLE_REMOVE_ada = "SHUTTLE_REMOVE.ada";

 private static final String BUNDLE_NAME = "oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb";
 private static final WorkflowDialogLrb INSTANCE = new WorkflowDialogLrb();

  private WorkflowDialogLrb()
  {
    // Loading through this class's own class loader ties the bundle lookup to the loader that
    // holds this class.
    super(BUNDLE_NAME, WorkflowDialogLrb.class.getClassLoader());
  }

  public static String getString(String key)
  {
    return INSTANCE.getStringImpl(key);
  }
  /**
   * Short alias of getString, the form used for the dialog title and the column header in
   * ShowMessagesDialog.
   */
  public static String get(String key)
  {
    return getString(key);
  }

  public static Image getImage(String key)
  {
    return INSTANCE.getImageImpl(key);
  }

  public static String format(String key, Object... args)
  {
    return INSTANCE.formatImpl(key, args);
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
//CHECKSTYLE:ON
