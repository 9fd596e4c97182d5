/*
 * Returns localized strings from the navigator's message bundle, which is loaded once when the
 * class initializes. A missing key comes back wrapped in exclamation marks; for example, "title"
 * yields "!title!".
 */
package oracle.dbtools.raptor.dba.navigator;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.dba.navigator.messages"; //$NON-NLS-1$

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
