/*
 * Looks up localized strings in this package's messages bundle, loaded once at class
 * initialization; a missing key comes back wrapped in exclamation marks.
 */
package oracle.dbtools.crest.swingui.multidimensional;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Some common strings, make them locale sensitive.
 */
public class Messages {
	private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.multidimensional.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
