/*
 * Looks up text in one resource bundle that is loaded once, when the class initializes. A missing
 * key does not throw; it yields the key wrapped in exclamation marks, so "title" gives "!title!".
 */
package oracle.dbtools.thirdparty.mysql;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads strings from the mysql messages bundle.
 */
public class Messages
{

    private static final String BUNDLE_NAME = "oracle.dbtools.thirdparty.mysql.messages";

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages()
    {
    }

    public static String getString(String key)
    {
        String msg = null;
        try
        {
            msg = RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e)
        {
            msg = '!' + key + '!';
        }
        return msg;
    }

}
