/*
 * Looks up localised strings for this package from one resource bundle loaded when the class
 * initialises. A missing key comes back wrapped in exclamation marks, for example !Foo!, instead
 * of throwing.
 */
package oracle.dbtools.crest.swingui.glossary;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.glossary.messages"; //$NON-NLS-1$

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
