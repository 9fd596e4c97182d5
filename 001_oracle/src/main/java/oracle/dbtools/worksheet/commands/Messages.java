/*
 * Looks up localized strings in the commands messages bundle, which is loaded once when the class
 * is initialised.
 */
package oracle.dbtools.worksheet.commands;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
    private static final String BUNDLE_NAME = "oracle.dbtools.worksheet.commands.messages"; // $NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle(BUNDLE_NAME);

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
            // A missing key comes back wrapped in exclamation marks instead of throwing; for
            // example, 'TITLE' becomes '!TITLE!'.
            return '!' + key + '!';
        }
    }
}
