/*
 * Looks up localized text in a resource bundle loaded once when the class initializes. The
 * two-argument form fills MessageFormat placeholders in that text.
 */
package oracle.dbtools.migration.teradata.offline;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "oracle.dbtools.migration.teradata.offline.messages"; //$NON-NLS-1$
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key, Object[] arguments) {
		return MessageFormat.format(getString(key), arguments);
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key does not throw. For key a.b the method returns !a.b!, so the gap stays
			// visible in the text.
			return '!' + key + '!';
		}
	}
}
