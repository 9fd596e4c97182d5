/*
 * Supplies localized strings for this package's menus from one resource bundle loaded when the
 * class initializes.
 */
package oracle.dbtools.raptor.controls.grid.contextmenu;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
  private static final String BUNDLE_NAME = "oracle.dbtools.raptor.controls.grid.contextmenu.gridmcontextmenumessages"; //$NON-NLS-1$

  private static final ResourceBundle RESOURCE_BUNDLE;
  static
  {
    RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME); //$NON-NLS-1$
  }

  private Messages()
  {
    
  }

  /**
   * Returns a missing key wrapped in exclamation marks, e.g. !GridSorter.1!, instead of throwing,
   * so absent text shows up visibly.
   */
  public static String getString(String key){
    try{
      return RESOURCE_BUNDLE.getString(key);
    }
    catch(MissingResourceException e){
      return '!' + key + '!';
    }
  }
}
