/*
 * Looks up strings in the package's messages bundle, which is loaded once at class initialisation.
 */
package oracle.dbtools.migration.teradata.parser;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
  private static final String BUNDLE_NAME = "oracle.dbtools.migration.teradata.parser.messages"; //$NON-NLS-1$

  private static final ResourceBundle RESOURCE_BUNDLE =
    ResourceBundle.getBundle( BUNDLE_NAME );

  private Messages() {
  }

  public static String getString( String key ) {
    try {
      return RESOURCE_BUNDLE.getString( key );
    } catch ( MissingResourceException e ) {
      // A missing key yields the key between exclamation marks, e.g. !foo! for foo, instead of an
      // exception.
      return '!' + key + '!';
    }
  }
}
