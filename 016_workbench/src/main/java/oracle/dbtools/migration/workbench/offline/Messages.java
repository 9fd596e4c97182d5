/*
 * Looks up localized strings in a resource bundle that is loaded once, when the class initializes.
 * The two-argument form first looks up the pattern and then fills it with MessageFormat.
 */
package oracle.dbtools.migration.workbench.offline;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "oracle.dbtools.migration.workbench.offline.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(String key, Object [] messageParameters) {
        return MessageFormat.format(getString(key), messageParameters);
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key comes back wrapped in exclamation marks, for example "!x!" for key
            // "x". The two-argument form then formats that text as its pattern.
            return '!' + key + '!';
        }
    }
}
