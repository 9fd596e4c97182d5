package oracle.dbtools.migration.workbench.mysql3;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class to manage the message resources of this package
 * 
 */
public class BlackMessages
{
    /** name of were the message are located */
    private static final String BUNDLE_NAME = "oracle.dbtools.migration.workbench.mysql3.blackmessages"; //$NON-NLS-1$

    /** utility object */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * private constructor
     */
    private BlackMessages()
    {
    }

    /**
     * Retrieve the message associated with the key. If not found, return !key!.
     * 
     * @param p_key key of the message
     * @return message asociated with the key
     */
    public static String getString(final String p_key)
    {
        try
        {
            // Keys are looked up in the blackmessages bundle of this package, which is loaded once
            // when the class initialises.
            return RESOURCE_BUNDLE.getString(p_key);
        }
        catch (MissingResourceException e)
        {
            // A missing key does not throw; it comes back wrapped in exclamation marks, e.g. "abc"
            // gives "!abc!", so the gap shows up in the text.
            return '!' + p_key + '!';
        }
    }
}
