/*
 * Looks up localized strings by key from one resource bundle, which is loaded once when the class
 * initializes.
 */
package oracle.dbtools.crest.swingui.domains;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
    private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.domains.messages";
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(BUNDLE_NAME);

    private Messages()
    {
    }

    static public String getString(String key)
    {
        try
        {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing key is returned wrapped in exclamation marks instead of throwing, e.g. Foo
            // gives !Foo!.
            return '!' + key + '!';
        }
    }
}
