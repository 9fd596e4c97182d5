package oracle.dbtools.raptor.oviewer.base;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Access to the localized strings of the object viewer base: connection export and viewer tabs.
 */
public class Messages {
    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.oviewer.base.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    /**
     * A missing key returns the key wrapped in '!' instead of throwing.
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
