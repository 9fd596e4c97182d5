/*
 * Gives static access to localized strings, formatted strings, images, icons and integers looked
 * up by key in one resource bundle. Each static method delegates to a single private MessagesBase
 * instance that is built with this class's loader.
 */
package oracle.dbtools.worksheet.sqlcodeadvisor;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class CAMessages extends MessagesBase {
	
	public static final String GUTTER_ICON = "GUTTER_ICON"; //NOT18N
	
	public static final String CodeAdvisorLogPage_1 = "CodeAdvisorLogPage.1"; //$NLS-CodeAdvisorLogPage.1$
	private static final String BUNDLE_NAME = "oracle.dbtools.worksheet.sqlcodeadvisor.CAMessages";
	/**
	 * The private constructor makes this the only instance, so every static accessor reads the
	 * same bundle.
	 */
	private static final CAMessages INSTANCE = new CAMessages();

	private CAMessages() {
		super(BUNDLE_NAME, CAMessages.class.getClassLoader());
	}

	public static String getString(String key) {
		return INSTANCE.getStringImpl(key);
	}
	
	/**
	 * Same as getString.
	 */
	public static String get(String key) {
		return getString(key);
	}
	
	public static Image getImage(String key) {
		return INSTANCE.getImageImpl(key);
	}
	
	public static String format(String key, Object... arguments) {
		return INSTANCE.formatImpl(key, arguments);
	}
	
	public static Icon getIcon(String key) {
		return INSTANCE.getIconImpl(key);
	}

	public static Integer getInteger(String key) {
		return INSTANCE.getIntegerImpl(key);
	}

}
