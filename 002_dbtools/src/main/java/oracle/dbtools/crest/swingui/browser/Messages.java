/*
 * Resolves UI strings from the browser package's resource bundle, which is loaded once at class
 * initialization; the private constructor leaves only static use.
 */
package oracle.dbtools.crest.swingui.browser;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.browser.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key yields the key between exclamation marks, e.g. "save" gives "!save!",
            // instead of an exception.
            return '!' + key + '!';
        }
    }
}
