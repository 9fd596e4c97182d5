/*
 * Loads the HelpMessages resource bundle once, when the class initializes, and offers static
 * lookup of help text by key and of all keys; the private constructor keeps it from being
 * instantiated.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class HelpMessages {
	private static final String BUNDLE_NAME = "oracle.dbtools.raptor.newscriptrunner.commands.HelpMessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private HelpMessages() {
		// Empty
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A key not found in the bundle gives null instead of an exception, so callers can
			// test for a missing topic.
			return null;
		}
	}
	
	public static Enumeration<String> getKeys() {
		return RESOURCE_BUNDLE.getKeys();
	}
	

}
