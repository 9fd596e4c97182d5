/*
 * Looks up strings in the DB2 plugin bundle, which is loaded once at class initialization. A
 * missing key returns the key between exclamation marks, such as "!x!".
 */
package oracle.dbtools.migration.workbench.plugin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class DB2Messages {
    private static final String BUNDLE_NAME = "oracle.dbtools.migration.workbench.plugin.db2messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(BUNDLE_NAME);

    private DB2Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
