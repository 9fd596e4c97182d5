/*
 * Serves localized strings from this package's messages resource bundle, which is loaded once when
 * the class initializes.
 */
package oracle.dbtools.raptor.utils.oerr;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
    private static final String BUNDLE_NAME = "oracle.dbtools.raptor.utils.oerr.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
        .getBundle(BUNDLE_NAME);

    private Messages()
    {
    }

    public static String getString(String key)
    {
        try
        {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e)
        {
            // A key the bundle lacks returns a marked string instead of throwing, e.g. key abc
            // gives "!abc!".
            return '!' + key + '!';
        }
    }
}
