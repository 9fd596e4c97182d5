package oracle.dbtools.raptor.newscriptrunner.commands;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/*
 * Looks up messages in the commands message bundle.
 * A missing key comes back as !key!.
 */
public class Messages {
	private static final String BUNDLE_NAME = "oracle.dbtools.raptor.newscriptrunner.commands.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
		// Empty
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// Never returns null, so callers can concatenate the result without a check.
			return '!' + key + '!';
		}
	}
}
