/*
 * Looks up UI strings in the viewbuilder messages bundle, which is loaded once when the class
 * initializes.
 */
package oracle.dbtools.crest.swingui.editor.viewbuilder;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
	private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.editor.viewbuilder.messages";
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
			// A missing key does not throw; "X" comes back as "!X!".
			return '!' + key + '!';
		}
	}
}
