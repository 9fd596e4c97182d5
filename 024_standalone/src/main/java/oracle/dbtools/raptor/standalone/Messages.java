/*
 * Looks texts up by key in a resource bundle that is loaded once, when the class initializes. A
 * missing key comes back as the key between exclamation marks, e.g. "!x!".
 */
package oracle.dbtools.raptor.standalone;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "oracle.dbtools.raptor.standalone.messages"; //$NON-NLS-1$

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
