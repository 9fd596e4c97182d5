/*
 * Looks up the engineering compare window's strings in a resource bundle loaded once, when the
 * class initializes.
 */
package oracle.dbtools.crest.swingui.engineeringcompare;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.engineeringcompare.messages";//$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key yields the key wrapped in exclamation marks, such as "!Foo!", instead
            // of throwing.
            return '!' + key + '!';
        }
    }
}
