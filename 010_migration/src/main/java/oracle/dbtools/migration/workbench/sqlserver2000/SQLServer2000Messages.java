/*
 * Looks up text in this package's messages resource bundle, which is loaded once when the class
 * initializes; a missing key comes back between exclamation marks, e.g. !title!.
 */
package oracle.dbtools.migration.workbench.sqlserver2000;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class SQLServer2000Messages {
	private static final String BUNDLE_NAME = "oracle.dbtools.migration.workbench.sqlserver2000.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private SQLServer2000Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
