/*
 * Looks up localized text by key in a resource bundle loaded once when the class initializes, so
 * all callers share one bundle.
 */
package oracle.dbtools.crest.imports;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
    private static final String BUNDLE_NAME = "oracle.dbtools.crest.imports.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages()
    {
    }

    public static String getString(String key)
    {
        // Preset fallback, so a key such as "title" with no bundle entry yields "!title!" instead
        // of an exception.
        String ret = "!" + key + "!";
        try {
            ret = RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // missing keys are returned marked with '!'
        }
        return ret;
    }
}
