/*
 * Gives static access to the text inspector's resource bundle, whose keys are the constants
 * declared here. One shared instance, created when the class loads and bound to this class's
 * loader, does every lookup. get is a plain alias of getString, and format fills the key's message
 * with the given arguments.
 */
package oracle.dmt.dataminer.workflow.inspect.text;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class TextPropertyLrb extends MessagesBase {
	/**
	 * Each key constant holds its own name, so the field name is the bundle key.
	 */
	public static final String PI_TEXT_NODE_GROUP_CASEID_DESCRIPTION = "PI_TEXT_NODE_GROUP_CASEID_DESCRIPTION";
	public static final String PI_TEXT_NODE_GROUP_CASEID = "PI_TEXT_NODE_GROUP_CASEID";
	public static final String PI_TEXT_NODE_GROUP_ALL_COLUMNS = "PI_TEXT_NODE_GROUP_ALL_COLUMNS";
	public static final String PI_TEXT_NODE_REFERENCE = "PI_TEXT_NODE_REFERENCE";
	public static final String PI_TEXT_NODE_GROUP_ALL_STOPLISTS_DESCRIPTION = "PI_TEXT_NODE_GROUP_ALL_STOPLISTS_DESCRIPTION";
	public static final String PI_TEXT_NODE_GROUP_ALL_STOPLISTS = "PI_TEXT_NODE_GROUP_ALL_STOPLISTS";
	public static final String PI_TEXT_NODE_GROUP_ALL_COLUMNS_DESCRIPTION = "PI_TEXT_NODE_GROUP_ALL_COLUMNS_DESCRIPTION";
	public static final String PI_TEXT_NODE_REFERENCE_DESCRIPTION = "PI_TEXT_NODE_REFERENCE_DESCRIPTION";

	private static final String BUNDLE_NAME = "oracle.dmt.dataminer.workflow.inspect.text.TextPropertyLrb";
	private static final TextPropertyLrb INSTANCE = new TextPropertyLrb();

	/**
	 * Private, so INSTANCE is the only instance.
	 */
	private TextPropertyLrb() {
		super(BUNDLE_NAME, TextPropertyLrb.class.getClassLoader());
	}

	public static String getString(String key) {
		return INSTANCE.getStringImpl(key);
	}

	public static String get(String key) {
		return getString(key);
	}

	public static Image getImage(String key) {
		return INSTANCE.getImageImpl(key);
	}

	public static String format(String key, Object... args) {
		return INSTANCE.formatImpl(key, args);
	}

	public static Icon getIcon(String key) {
		return INSTANCE.getIconImpl(key);
	}

	public static Integer getInteger(String key) {
		return INSTANCE.getIntegerImpl(key);
	}
}
