/*
 * Reads strings from the semessages bundle and wraps a missing key in exclamation marks, as
 * Messages does. It also loads icons whose paths are stored in that bundle.
 */
package oracle.dbtools.migration.gui;

import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class SEMessages
{
    private static final String BUNDLE_NAME = "oracle.dbtools.migration.gui.semessages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private SEMessages()
    {}

    public static String getString(String key)
    {
        try
        {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e)
        {
            return '!' + key + '!';
        }
    }
    /**
     * The key's bundle value is used as a resource path relative to this class; null is returned
     * when nothing exists at that path.
     */
    public static Icon getIcon(String resourceName) {
        URL resImageIconURL = SEMessages.class.getResource(getString(resourceName));
        if (resImageIconURL != null) {
          return new ImageIcon(resImageIconURL);
        } else {
          return null;
        }
      }
}
