/*
 * Looks up localized strings in the schedule dialogs' messages bundle, and returns a missing key
 * wrapped in exclamation marks, e.g. "!title!", instead of throwing.
 */
package oracle.dbtools.scheduler.dialogs.schedule;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "oracle.dbtools.scheduler.dialogs.schedule.messages"; //$NON-NLS-1$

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
