package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.editor.storage.sqlserver.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    /**
     * Get the string from the message properties file. If it's missing indicate that it's missing.
     * @param key
     * @return string from bundle or if is missing '!key!'
     */
    public static String getString(String key) {
        try {
            // A missing key does not throw. It comes back wrapped in exclamation marks, for
            // example "Foo" becomes "!Foo!", so gaps stay visible in the interface.
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
