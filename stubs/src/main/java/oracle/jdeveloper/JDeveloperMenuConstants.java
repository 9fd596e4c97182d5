// Stand-in for the host IDE's menu layout: the sections and weights items of the context and main menus are placed at.
package oracle.jdeveloper;

public final class JDeveloperMenuConstants
{
  public static final float SECTION_RUN_CTXT_MENU = 3.0f;
  public static final float SECTION_DYNAMIC_CTXT_MENU = 5.0f;
  public static final float SECTION_EDIT_PROPERTIES_CTXT_MENU = 9.0f;
  public static final float WEIGHT_RUN_RUN_FILE = 1.0f;
}
