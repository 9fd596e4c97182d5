package oracle.dbtools.crest.swingui.wizards;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up localized strings for this package. The bundle loads when the class initialises, so a
 * missing bundle fails on first use.
 */
public class Messages {
	/** The name of the internal resource bundle */
	private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.wizards.messages"; //$NON-NLS-1$

	/** The resource bundle instance */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	/**
	 * Private constructor to prevent instantiation.
	 */
	private Messages() {
	}

	/**
	 * Gets the localized resource for the specified key.
	 * 
	 * @param key The key within the resource bundle.
	 * @return The localized value for the specified key.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key returns the key wrapped in '!' instead of throwing, so a gap shows up
			// in the UI rather than crashing it.
			return '!' + key + '!';
		}
	}
}
