/*
 * Looks up grid strings in one resource bundle loaded at class initialization; a missing key
 * returns the key wrapped in exclamation marks, e.g. "!X.1!".
 */
package oracle.dbtools.raptor.controls.grid;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "oracle.dbtools.raptor.controls.grid.gridmessages";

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
