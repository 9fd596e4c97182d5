/*
 * Supplies localized text, images, icons and integers for the application scanning feature from
 * one resource bundle. Each public String constant is a key into that bundle. Every static
 * accessor delegates to one shared instance, and MessagesBase performs the actual lookups.
 */
package oracle.dbtools.raptor.migration.applications;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class AppScanArb extends MessagesBase {

	/**
	 * The value of each key constant equals its own name, and that value is the lookup key, so a
	 * constant's value must match its entry in the bundle.
	 */
	public static final String APPSCAN_BUTTON_BROWSE = "APPSCAN_BUTTON_BROWSE";
	public static final String CL_APPSCAN_NO_CAP_MODEL = "CL_APPSCAN_NO_CAP_MODEL";
	public static final String APPSCAN_BUTTON_BROWSE_ALTE = "APPSCAN_BUTTON_BROWSE_ALTE";
	public static final String APPSCAN_DUPNAME = "APPSCAN_DUPNAME";
	public static final String APPSCAN_WIZ_TITLE = "APPSCAN_WIZ_TITLE";
	public static final String APPSCAN_FILEPANEL_LABEL = "APPSCAN_FILEPANEL_LABEL";
	public static final String APPSCAN_DEFAULT_APPDESC = "APPSCAN_DEFAULT_APPDESC";
	public static final String APP_DESC_LABEL = "APP_DESC_LABEL";
	public static final String CL_APPSCAN_UNKNOWN_DATABASE = "CL_APPSCAN_UNKNOWN_DATABASE";
	public static final String APPSCAN_NAME = "APPSCAN_NAME";
	public static final String APPSCAN_APP_DIR = "APPSCAN_APP_DIR";
	public static final String APPSCAN_SUMMARY_TITLE = "APPSCAN_SUMMARY_TITLE";
	public static final String SCAN_APP = "SCAN_APP";
	public static final String APPSCAN_OUTPUT_ACTIONS = "APPSCAN_OUTPUT_ACTIONS";
	public static final String APPSCAN_IGNORE = "APPSCAN_IGNORE";
	public static final String APPSCAN_NAME_TOOLTIP = "APPSCAN_NAME_TOOLTIP";
	public static final String APPSCAN_RULES_DIR = "APPSCAN_RULES_DIR";
	public static final String APPSCAN_SCANNING_APPLICATION = "APPSCAN_SCANNING_APPLICATION";
	public static final String APPSCAN_USE_CUSTOM_RULES = "APPSCAN_USE_CUSTOM_RULES";
	public static final String BROWSE_DIRECTORY = "BROWSE_DIRECTORY";
	public static final String APPSCAN_ACTIONS = "APPSCAN_ACTIONS";
	public static final String APPSCAN_TEST_LABEL = "APPSCAN_TEST_LABEL";
	public static final String APPSCAN_DESCRIPTION = "APPSCAN_DESCRIPTION";
	public static final String APPSCAN_DETAILS = "APPSCAN_DETAILS";
	public static final String APPSCAN_DEFAULT_APPNAME = "APPSCAN_DEFAULT_APPNAME";
	public static final String CL_APPSCAN_DIR_OR_FILE = "CL_APPSCAN_DIR_OR_FILE";
	public static final String APPSCAN_SUMMARY = "APPSCAN_SUMMARY";
	public static final String APPSCAN_WELCOME_SHOW_LABEL = "APPSCAN_WELCOME_SHOW_LABEL";
	public static final String APPSCAN_OUTPUT_DIR = "APPSCAN_OUTPUT_DIR";
	public static final String APPSCAN_WELCOME = "APPSCAN_WELCOME";
	public static final String APPSCAN_OUTPUT = "APPSCAN_OUTPUT";
	public static final String APPSCAN_REPLACEMENT = "APPSCAN_REPLACEMENT";
	public static final String APPSCAN_DATABASE_TYPE = "APPSCAN_DATABASE_TYPE";
	public static final String APPSCAN_BUTTON_BROWSE_ALTS = "APPSCAN_BUTTON_BROWSE_ALTS";
	public static final String APPSCAN_INPLACE = "APPSCAN_INPLACE";
	public static final String APPSCAN_RULES = "APPSCAN_RULES";
	public static final String WIZARD_IMAGE  = "WIZARD_IMAGE";
	
	/**
	 * Base name of the resource bundle, passed to MessagesBase in the constructor.
	 */
	private static final String BUNDLE_NAME = "oracle.dbtools.raptor.migration.applications.AppScanArb"; //$NON-NLS-1$

	//  create an instance of this class
	private static final AppScanArb INSTANCE = new AppScanArb();

	//  private constructor to create the resource bundle and save to the instance
	private AppScanArb() {
		// The bundle is located with the class loader that loaded this class, and the single
		// instance is built once, when the class initializes.
		super(BUNDLE_NAME, AppScanArb.class.getClassLoader());
	}

	//  public static method to call the instance method of the INSTANCE
	public static String getString(final String key) {
		// All lookups go through the single INSTANCE, so callers never need an object of their
		// own.
		return INSTANCE.getStringImpl(key);
	}

	/**
	 * Alias with the same result as getString.
	 */
	public static String get(final String key) {
		return getString(key);
	}

	public static Image getImage(final String key) {
		// Image, icon and integer lookups share the same key set; MessagesBase decides how a key's
		// entry becomes each of these types.
		return INSTANCE.getImageImpl(key);
	}

	public static String format(final String key, final Object... args) {
		// Fills args into the text found under key, using whatever placeholder syntax formatImpl
		// applies.
		return INSTANCE.formatImpl(key, args);
	}

	public static Icon getIcon(final String key) {
		return INSTANCE.getIconImpl(key);
	}
	public static Integer getInteger(final String key) {
		return INSTANCE.getIntegerImpl(key);
	}
}
