/*
 * Looks up the popup editors' message texts by key in one resource bundle, loaded when the class
 * is first used.
 */
package oracle.dbtools.raptor.controls.celleditor.popups;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the popup cell editors.
 */
class PopupMessages {

	private static final String BUNDLE_NAME = "oracle.dbtools.raptor.controls.celleditor.popups.popupmessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private PopupMessages() {
	}

	static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back marked, for example "!ExtendedTypeEditPanel.save!", instead
			// of throwing.
			return '!' + key + '!';
		}
	}
}
