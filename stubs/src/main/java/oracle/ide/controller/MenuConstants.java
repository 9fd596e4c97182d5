// Stand-in for the host IDE framework: weights that order the sections of the menus.
package oracle.ide.controller;

public class MenuConstants
{
  public static final float SECTION_FILE_CLOSE = 3.0f;
  public static final float SECTION_FILE_IMPORT_EXPORT = 5.0f;
  public static final float SECTION_FILE_PRINT = 7.0f;
  public static final float SECTION_EDIT_CUT_COPY_PASTE = 2.0f;
  public static final float SECTION_EDIT_SELECT_ALL = 3.0f;
  public static final float SECTION_EDIT_FIND = 4.0f;
  public static final float SECTION_EDIT_INCREMENTAL_FIND = 5.0f;
  public static final float SECTION_EDIT_PROPERTIES = 8.0f;
  public static final float SECTION_EDIT_PROPERTIES_CTXT_MENU = 90.0f;
  public static final float SECTION_VIEW_ADDINS = 6.0f;
  public static final float SECTION_VIEW_PALETTE = 4.0f;
  public static final float SECTION_TOOLS_ADDINS = 5.0f;
  public static final float SECTION_HELP_JDEV_HELP = 1.0f;
  public static final float SECTION_DYNAMIC_CTXT_MENU = 50.0f;
  public static final float SECTION_CONNECTION_WINDOW_FILTER_CTXT = 60.0f;
  public static final float SECTION_RUN_CTXT_MENU = 70.0f;
  public static final float SECTION_WINDOW_CTXT_MENU = 80.0f;
  public static final float WEIGHT_ADDITIONAL_MENU = 50.0f;
  public static final float WEIGHT_EDIT_EXTENDED_PASTE = 2.5f;
  public static final float WEIGHT_RUN_RUN_FILE = 1.0f;
  public static final float WEIGHT_TOOLS_MENU = 6.0f;
  public static final float WEIGHT_VIEW_COMPONENT_PALETTE = 4.2f;
  public static final float WEIGHT_VIEW_CONNECTION_NAVIGATOR = 1.5f;
  public static final float WEIGHT_VIEW_STRUCTURE = 1.7f;

  /** The weight of the section that comes before the given one. */
  public static float decrement(float section)
  {
    return section - 0.01f;
  }

  /** The weight of the section that follows the given one. */
  public static float increment(float section)
  {
    return section + 0.01f;
  }
}
