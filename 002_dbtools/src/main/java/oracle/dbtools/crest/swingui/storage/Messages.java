/*
 * Looks up storage UI strings in a resource bundle loaded once, when the class is initialized; a
 * missing key yields the key wrapped in exclamation marks, for example "!Foo!", rather than an
 * exception.
 */
package oracle.dbtools.crest.swingui.storage;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages 
{
    private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.storage.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(BUNDLE_NAME);

    private Messages() 
    {
    }

    public static String getString(String key) 
    {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) 
        {
            return '!' + key + '!'; //$NON-NLS-1$
        }
    }
}
