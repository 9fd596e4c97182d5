/*
 * Returns localized strings for keys from a resource bundle loaded once at class initialization,
 * and never throws for a missing key.
 */
package oracle.dbtools.raptor.report;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.report.messages";
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
    
    private Messages() {
    }
    
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key such as "A.1" comes back as "!A.1!".
            return '!' + key + '!';
        }
    }
}
