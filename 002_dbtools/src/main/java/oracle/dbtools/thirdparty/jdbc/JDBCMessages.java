package oracle.dbtools.thirdparty.jdbc;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class to access the translatable strings of this extension
 */
public class JDBCMessages {
    // Resource bundle that contains all the text messages that might appear 
    // in the GUI.
    private static final String BUNDLE_NAME = "oracle.dbtools.thirdparty.jdbc.jdbcMessages"; //$NON-NLS-1$

    // The one and only instance of the resource bundle. 
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	/**
	 * Only static members; no instances.
	 */
	private JDBCMessages() {
	}

	/**
	 * Given a key in the properties file, it returns the corresponding text.
	 * 
	 * @param key  The key in the properties file.
	 * @return The text    corresponding to the key  passed in through the argument.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key shows as "!KEY!" in the UI rather than throwing.
			return '!' + key + '!';
		}
	}

}
