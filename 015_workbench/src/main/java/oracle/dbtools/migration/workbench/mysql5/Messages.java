/*
 * Resolves MySQL 5 workbench strings from a resource bundle loaded at class initialization; a
 * missing key comes back as the key between exclamation marks instead of as an exception.
 */
package oracle.dbtools.migration.workbench.mysql5;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "oracle.dbtools.migration.workbench.mysql5.messages"; //$NON-NLS-1$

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
