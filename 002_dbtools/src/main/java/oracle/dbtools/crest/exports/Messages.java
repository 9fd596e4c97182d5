/*
 * Looks up text by key in a resource bundle loaded once when the class initializes; a key absent
 * from the bundle comes back wrapped in exclamation marks, e.g. title becomes !title!.
 */
package oracle.dbtools.crest.exports;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "oracle.dbtools.crest.exports.messages";
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    	// Intentionally blank;
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
