/*
 * Looks up localized strings in the package's messages bundle, loaded once at class
 * initialization; a missing key comes back wrapped in exclamation marks, so "title" becomes
 * "!title!".
 */
package oracle.dbtools.crest.swingui.compare;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.compare.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
