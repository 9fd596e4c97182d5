/*
 * Looks up the grid context menus' texts by key in one bundle that is loaded with the class.
 */
package oracle.dbtools.raptor.controls.grid.contextmenu;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the result set grids' context menus.
 */
public class RSTCMMessages {

	private static final String BUNDLE_NAME = "oracle.dbtools.raptor.controls.grid.contextmenu.rstcmmessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private RSTCMMessages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key returns a marked string such as !RemoveGridFilter.0! instead of
			// throwing.
			return '!' + key + '!';
		}
	}
}
