/*
 * Looks up this package's texts in a bundle loaded on first use; a missing key returns as !key!,
 * e.g. !Title!, rather than throwing.
 */
package oracle.dbtools.crest.swingui.diagram;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.diagram.messages"; //$NON-NLS-1$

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
