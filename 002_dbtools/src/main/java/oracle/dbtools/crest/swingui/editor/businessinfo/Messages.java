/*
 * Fetches localized dialog strings from one resource bundle loaded with the class; a missing key
 * comes back wrapped in exclamation marks, so Foo returns !Foo!.
 */
package oracle.dbtools.crest.swingui.editor.businessinfo;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

    private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.editor.businessinfo.messages";

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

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
