/*
 * Resource accessor for the column filter details preferences text. It is built as a single
 * instance bound to the bundle with this class's qualified name, and each static method forwards
 * its key to that instance. The two keys are the ones the preferences panel uses for the
 * automatic-setting label and its accessible description.
 */
package oracle.dmt.dataminer.workflow.inspect.columnFilterDetails;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class ColumnFilterDetailsPIPropertyLrb
  extends MessagesBase
{
  public static final String PREF_AUTOMATE_SETTING_ADA = "PREF_AUTOMATE_SETTING_ADA";
  public static final String PREF_AUTOMATE_SETTING = "PREF_AUTOMATE_SETTING";
  private static final String BUNDLE_NAME = "oracle.dmt.dataminer.workflow.inspect.columnFilterDetails.ColumnFilterDetailsPIPropertyLrb";
  /**
   * Built during class initialization; the private constructor keeps it the only instance.
   */
  private static final ColumnFilterDetailsPIPropertyLrb INSTANCE = new ColumnFilterDetailsPIPropertyLrb();
  
  private ColumnFilterDetailsPIPropertyLrb()
  {
    super("oracle.dmt.dataminer.workflow.inspect.columnFilterDetails.ColumnFilterDetailsPIPropertyLrb",
      oracle.dmt.dataminer.workflow.inspect.columnFilterDetails.ColumnFilterDetailsPIPropertyLrb.class
      .getClassLoader());
  }
  
  public static String getString(String key)
  {
    return INSTANCE.getStringImpl(key);
  }
  
  /**
   * Gives the same result as getString for every key.
   */
  public static String get(String key)
  {
    return getString(key);
  }
  
  public static Image getImage(String key)
  {
    return INSTANCE.getImageImpl(key);
  }
  
  public static String format(String key, Object... arguments)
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
