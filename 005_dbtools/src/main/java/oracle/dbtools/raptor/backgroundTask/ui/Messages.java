/*
 * Looks up localized strings from a resource bundle loaded once when the class initializes; a
 * missing key comes back wrapped in exclamation marks, so "X" gives "!X!".
 */
package oracle.dbtools.raptor.backgroundTask.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "oracle.dbtools.raptor.backgroundTask.ui.messages"; //$NON-NLS-1$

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
