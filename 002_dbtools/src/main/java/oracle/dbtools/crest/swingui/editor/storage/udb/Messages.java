/*
 * Looks up localized dialog strings in a resource bundle that is loaded once, when the class is
 * first used.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.editor.storage.udb.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
		// do not instantiate
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key does not throw. It comes back wrapped in exclamation marks, so key "X"
			// is shown as "!X!".
			return '!' + key + '!';
		}
	}
}
