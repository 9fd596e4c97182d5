package oracle.dbtools.crest.swingui.search;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the localized strings that the search results list uses.
 */
public class Messages {

	private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.search.messages"; //$NON-NLS-1$

	/**
	 * Loaded once when the class initializes; a missing bundle makes getBundle throw, so the class
	 * fails to load.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/** Search for specific resource by key. */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back as the key wrapped in '!', so the missing text is easy to
			// spot on screen.
			return '!' + key + '!';
		}
	}

}
