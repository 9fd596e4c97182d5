/*
 * Returns localized strings from this package's messages bundle, which is loaded once when the
 * class initializes. A missing key returns the key wrapped in exclamation marks, such as "!Foo!",
 * instead of throwing.
 */
package oracle.dbtools.crest.swingui.editor.logical;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.editor.logical.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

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
