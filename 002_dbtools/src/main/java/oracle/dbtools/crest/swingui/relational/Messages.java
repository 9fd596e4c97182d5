/*
 * Looks up localized strings for this package from a resource bundle loaded once at class
 * initialization. A missing key comes back wrapped in exclamation marks, such as "X" becoming
 * "!X!", instead of throwing.
 */
package oracle.dbtools.crest.swingui.relational;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.relational.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
