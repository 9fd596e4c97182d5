package oracle.dbtools.raptor.backgroundTask.internal;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * resource key manager.  resources are returned using dot based resource keys.  if the requested resource is not found
 * then the string with the resource key inserted between "!" it returned.
 *
 */
public class Messages
{

	/**
	 * Holds only static lookups and is never instantiated.
	 */
	private Messages() {
		super();
	}
	private static final String BUNDLE_NAME = "oracle.dbtools.raptor.backgroundTask.internal.messages"; //$NON-NLS-1$

	/**
	 * Loaded once when the class initializes; a missing bundle makes class loading fail.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * @param key is the dot based resource key
	 * @return String the internationalized resource value is one is found or !key! to signify that the resource is not
	 * available
	 */
	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing key gives "!key!"; for example "a.b" comes back as "!a.b!".
			return '!' + key + '!';
		}
	}
}
