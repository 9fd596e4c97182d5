/*
 * Looks up localized strings by key in a bundle loaded once at class initialization; a missing key
 * returns the key between exclamation marks, e.g. !Worksheet.6!.
 */
package oracle.dbtools.worksheet;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
	private static final String BUNDLE_NAME = "oracle.dbtools.worksheet.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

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
			return '!' + key + '!';
		}
	}
}
