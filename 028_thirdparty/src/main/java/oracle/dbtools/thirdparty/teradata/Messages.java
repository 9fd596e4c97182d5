/*
 * Looks up Teradata message strings by key in a resource bundle that is loaded once, when the
 * class is initialized.
 */
package oracle.dbtools.thirdparty.teradata;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "oracle.dbtools.thirdparty.teradata.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key yields the key wrapped in exclamation marks, for example "!title!",
			// instead of an exception.
			return '!' + key + '!';
		}
	}
}
