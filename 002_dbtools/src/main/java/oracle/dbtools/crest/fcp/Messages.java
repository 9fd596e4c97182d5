/*
 * Looks up localized strings in the fcp messages bundle, which is loaded once when the class
 * initializes.
 */
package oracle.dbtools.crest.fcp;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "oracle.dbtools.crest.fcp.messages";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key is returned wrapped in exclamation marks, so 'Title' becomes
			// '!Title!'.
			return '!' + key + '!';
		}
	}
}
