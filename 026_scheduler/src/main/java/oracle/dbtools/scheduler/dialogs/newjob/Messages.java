/*
 * Looks up localized strings for the new-job dialog from a resource bundle loaded once at class
 * initialisation; a missing key comes back wrapped in exclamation marks, such as !title!.
 */
package oracle.dbtools.scheduler.dialogs.newjob;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "oracle.dbtools.scheduler.dialogs.newjob.messages"; //$NON-NLS-1$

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
