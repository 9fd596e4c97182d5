/*
 * Looks up text in the udb messages bundle, which is loaded once when the class initializes, and
 * never throws for an unknown key.
 */
package oracle.dbtools.thirdparty.udb;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
    private Messages() { }
    
    public static String getString(String key)
    {
        try
        {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch(MissingResourceException e)
        {
            // For a missing key "X" the result is "!X!", so absent entries show up visibly in the
            // interface.
            return '!'+key+'!';
        }
    }

    private static final String BUNDLE_NAME = "oracle.dbtools.thirdparty.udb.messages";
    
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
}
