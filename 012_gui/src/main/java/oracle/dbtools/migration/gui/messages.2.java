/*
 * Wraps the messages bundle, given this class's class loader, in one MessagesBase instance created
 * at class load. Every static lookup for strings, formatted text, images, icons and integers
 * delegates to that instance. The constants name keys in that bundle.
 */
package oracle.dbtools.migration.gui;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * @NOTRANSLATABLE
 */ 
public class  messages extends  MessagesBase {

	public static final String SQLTranslationProfileFolderIcon = "SQLTranslationProfileFolderIcon";
	public static final String ScratchEditorFingerprintLabel = "ScratchEditorFingerprintLabel";
	public static final String ASTResultPaneTip = "ASTResultPaneTip";
	public static final String ScratchEditorTranslateLabel = "ScratchEditorTranslateLabel";
	public static final String ScratchEditorDiffEditorLabel = "ScratchEditorDiffEditorLabel";
	public static final String SQLTranslationProfileIcon = "SQLTranslationProfileIcon";
	public static final String INSTALL_SQL_TRANSLATOR = "INSTALL_SQL_TRANSLATOR";
	public static final String ASTResultPaneTab = "ASTResultPaneTab";
	public static final String SQLTranslationProfiles = "SQLTranslationProfiles";
	public static final String ScratchEditorSaveToModelLabel = "ScratchEditorSaveToModelLabel";
	/**
	 * Each constant's value is its key; this one maps to ScratchEditorAddin.0 because a dot cannot
	 * appear in a Java identifier.
	 */
	public static final String ScratchEditorAddin_0 = "ScratchEditorAddin.0";

	/**
	 * Same bundle name as Messages, but missing-key handling here comes from MessagesBase rather
	 * than the exclamation-mark wrapping.
	 */
	private static final String BUNDLE_NAME =  "oracle.dbtools.migration.gui.messages" ; //$NON-NLS-1$
	
	private static final messages INSTANCE = new messages();

	private  messages() {
		super(BUNDLE_NAME, messages.class.getClassLoader());	
	}
	public static String getString(String key) {
		return INSTANCE.getStringImpl(key);
	}
	/**
	 * An alias that returns exactly what getString returns.
	 */
	public static String get(String key) {
		return getString(key);
	}
	
	public static Image getImage(String key) {
		return INSTANCE.getImageImpl(key);
	}
	/**
	 * Shortcut to java.text.MessageFormat.format(getString(key), args);
	 * @param key message key to be used to retrieve the format string
	 * @param args arguments to be passed to MessageFormat.format
	 * @return MessageFormat.format(getString(key), args)
	 */
	public static String format(String key, Object... args) {
		return INSTANCE.formatImpl(key, args);
	}

	/**
	 * Shortcut to ICON
	 * @param key icon key
	 * @return Icon
	 */
	public static Icon getIcon(String key){
		return INSTANCE.getIconImpl(key);
	}

	public static Integer getInteger(String key) {
		return INSTANCE.getIntegerImpl(key); 
	}

}
