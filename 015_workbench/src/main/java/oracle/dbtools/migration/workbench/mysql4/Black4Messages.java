/*
 * Looks up MySQL 4 workbench strings in a resource bundle loaded once at class initialization.
 */
package oracle.dbtools.migration.workbench.mysql4;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Black4Messages
{
    private static final String BUNDLE_NAME = "oracle.dbtools.migration.workbench.mysql4.Black4Messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Black4Messages()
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
            // A missing key comes back wrapped in exclamation marks, for example
            // "!MySQL4Capturer.Type!", rather than as an exception.
            return '!' + key + '!';
        }
    }
}
