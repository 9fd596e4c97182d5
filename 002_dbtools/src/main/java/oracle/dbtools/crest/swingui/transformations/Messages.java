/*
 * Looks up user-visible strings for this package from one resource bundle that is loaded when the
 * class initializes.
 */
package oracle.dbtools.crest.swingui.transformations;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.transformations.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key returns the key between exclamation marks, so "X" gives "!X!".
			return '!' + key + '!';
		}
	}
}
