/*
 * Looks up localized strings for this package from one resource bundle loaded at class
 * initialization.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
    private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.editor.storage.db2.messages";//$NON-NLS-1$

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
            // Example: a missing key Foo returns !Foo!.
            return '!' + key + '!';
        }
    }
}
