/*
 * Looks up UI strings by key in the designrules messages resource bundle, which is loaded once
 * when the class initializes.
 */
package oracle.dbtools.crest.swingui.designrules;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    static private final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.designrules.messages"; //$NON-NLS-1$

    static private final ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    static public String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key returns the key wrapped in exclamation marks, such as
            // "!DesignRuleView.OK!", instead of throwing.
            return '!' + key + '!';
        }
    }
}
