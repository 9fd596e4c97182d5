package oracle.dmt.dataminer.workflow.inspect.table;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Resource accessor for the table inspector strings. Each constant's value equals its own name, so
 * the constant is the bundle key and renaming one without the bundle entry breaks the lookup.
 */
public class TablePIPropertyLrb extends MessagesBase {

	public static final String PI_UPDATE_TABLE_NODE_GROUP_SPEC_DROP_EXISTING = "PI_UPDATE_TABLE_NODE_GROUP_SPEC_DROP_EXISTING";

	public static final String PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_KEY_COLUMN_CHANGED = "PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_KEY_COLUMN_CHANGED";

	public static final String PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_UPDATE_TARGET_COLUMNS = "PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_UPDATE_TARGET_COLUMNS";

	public static final String PI_CREATE_TABLE_NODE_GROUP_TABLE_NAME_ERROR = "PI_CREATE_TABLE_NODE_GROUP_TABLE_NAME_ERROR";

	public static final String PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_INDEX_COLUMN_CHANGED_DESCRIPTION = "PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_INDEX_COLUMN_CHANGED_DESCRIPTION";

	public static final String PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_UPDATE_TARGET_COLUMNS_DESCRIPTION = "PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_UPDATE_TARGET_COLUMNS_DESCRIPTION";

	public static final String PI_CREATE_TABLE_NODE_GROUP_SPEC_TYPE = "PI_CREATE_TABLE_NODE_GROUP_SPEC_TYPE";

	public static final String PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_UPDATE_WITH_DESCRIPTION = "PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_UPDATE_WITH_DESCRIPTION";

	public static final String PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_BUTTON_BROWSE = "PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_BUTTON_BROWSE";

	public static final String PI_CREATE_TABLE_NODE_GROUP_SPEC_ERROR_TITLE = "PI_CREATE_TABLE_NODE_GROUP_SPEC_ERROR_TITLE";

	public static final String PI_CREATE_TABLE_COLUMNS_DELETE_TOOLTIP = "PI_CREATE_TABLE_COLUMNS_DELETE_TOOLTIP";

	public static final String PI_CREATE_TABLE_NODE_GROUP_SPEC_VIEW = "PI_CREATE_TABLE_NODE_GROUP_SPEC_VIEW";

	public static final String PI_CREATE_TABLE_SYSTEM_ERROR_MESG = "PI_CREATE_TABLE_SYSTEM_ERROR_MESG";

	public static final String UPDATE_TABLE_NODE_NAME_EMPTY = "UPDATE_TABLE_NODE_NAME_EMPTY";

	public static final String PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE_NAME = "PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE_NAME";

	public static final String PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_REQUIRED = "PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_REQUIRED";

	public static final String PI_CREATE_TABLE_NOT_UNIQUE_MSG = "PI_CREATE_TABLE_NOT_UNIQUE_MSG";

	public static final String PI_CREATE_TABLE_NODE_GROUP_COLUMNS_AUTO_DESCRIPTION = "PI_CREATE_TABLE_NODE_GROUP_COLUMNS_AUTO_DESCRIPTION";

	public static final String PI_CREATE_TABLE_NODE_GROUP_NAME_MISSING = "PI_CREATE_TABLE_NODE_GROUP_NAME_MISSING";

	public static final String PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_UPDATE_WITH_TYPE_COLUMN = "PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_UPDATE_WITH_TYPE_COLUMN";

	public static final String PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_TYPE_COLUMN = "PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_TYPE_COLUMN";

	public static final String PI_PROFILE_NODE_COLUMNS_SPEC_DATA = "PI_PROFILE_NODE_COLUMNS_SPEC_DATA";

	public static final String PI_CREATE_TABLE_NODE_GROUP_SPEC_NAME = "PI_CREATE_TABLE_NODE_GROUP_SPEC_NAME";

	public static final String PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE = "PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE";

	public static final String PI_PROFILE_NODE_COLUMNS_GROUP_DATA_DESCRIPTION = "PI_PROFILE_NODE_COLUMNS_GROUP_DATA_DESCRIPTION";

	public static final String PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_UPDATE_WITH = "PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_UPDATE_WITH";

	public static final String PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_BUTTON_NEW = "PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_BUTTON_NEW";

	public static final String PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_NAME_COLUMN = "PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_NAME_COLUMN";

	public static final String PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE_NAME_TXN = "PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE_NAME_TXN";

	public static final String PI_PROFILE_NODE_COLUMNS_SPEC_DATA_DESCRIPTION = "PI_PROFILE_NODE_COLUMNS_SPEC_DATA_DESCRIPTION";

	public static final String PI_CREATE_TABLE_SYSTEM_ERROR_TITLE = "PI_CREATE_TABLE_SYSTEM_ERROR_TITLE";

	public static final String PI_CREATE_TABLE_NODE_GROUP_SPEC_ERROR = "PI_CREATE_TABLE_NODE_GROUP_SPEC_ERROR";

	public static final String PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE_NAME_DESCRIPTION = "PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE_NAME_DESCRIPTION";

	public static final String PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_KEY_COLUMN = "PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_KEY_COLUMN";

	public static final String PI_PROFILE_NODE_COLUMNS_GROUP_DATA = "PI_PROFILE_NODE_COLUMNS_GROUP_DATA";

	public static final String PI_CREATE_TABLE_NODE_GROUP_ADD_COLUMNS = "PI_CREATE_TABLE_NODE_GROUP_ADD_COLUMNS";

	public static final String PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_ALIAS_COLUMN = "PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_ALIAS_COLUMN";

	public static final String PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_KEY_COLUMN_CHANGED_DESCRIPTION = "PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_KEY_COLUMN_CHANGED_DESCRIPTION";

	public static final String PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_ALIAS_COLUMN_CHANGED = "PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_ALIAS_COLUMN_CHANGED";

	public static final String PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_INDEX_COLUMN_CHANGED = "PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_INDEX_COLUMN_CHANGED";

	public static final String PI_CREATE_TABLE_NODE_GROUP_REMOVE_COLUMNS = "PI_CREATE_TABLE_NODE_GROUP_REMOVE_COLUMNS";

	public static final String PI_CREATE_TABLE_NODE_GROUP_COLUMNS_AUTO = "PI_CREATE_TABLE_NODE_GROUP_COLUMNS_AUTO";

	public static final String PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_AUTO = "PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_AUTO";

	public static final String PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_UPDATE_WITH_COLUMN = "PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_UPDATE_WITH_COLUMN";

	public static final String PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_ALIAS_COLUMN_CHANGED_DESCRIPTION = "PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_ALIAS_COLUMN_CHANGED_DESCRIPTION";

	public static final String PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_INDEX_COLUMN = "PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_INDEX_COLUMN";

	public static final String PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE_DESCRIPTION = "PI_CREATE_TABLE_NODE_GROUP_SPEC_TABLE_DESCRIPTION";

	public static final String PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_NONE = "PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_NONE";

	/**
	 * Must match the fully qualified name of the bundle resource; it is loaded through this
	 * class's own class loader.
	 */
	private static final String BUNDLE_NAME = "oracle.dmt.dataminer.workflow.inspect.table.TablePIPropertyLrb";

	/**
	 * Created during class initialisation, so the bundle is loaded when any static accessor is
	 * first called.
	 */
	private static final TablePIPropertyLrb INSTANCE = new TablePIPropertyLrb();

	/**
	 * Creates the single instance of {@code TablePIPropertyLrb}. This constructor is private so that the 
	 * resource bundle is loaded only once.
	 */
	private TablePIPropertyLrb() {
		super(BUNDLE_NAME, TablePIPropertyLrb.class.getClassLoader());
	}

	/**
	 * Returns the string with the specified {@code key} from the underlying resource bundle.
	 * 
	 * @param key the key of the string to be retrieved
	 * @return the string that the specified key is mapped to
	 */
	public static String getString(String key) {
		return INSTANCE.getStringImpl(key);
	}

	/**
	 * Returns the string with the specified {@code key} from the underlying resource bundle.
	 * 
	 * @param key the key of the string to be retrieved
	 * @return the string that the specified key is mapped to
	 */
	public static String get(String key) {
		// Alias of getString, kept so callers can use the same get(key) form as the other resource
		// classes.
		return getString(key);
	}

	/**
	 * Returns the image with the specified {@code key} from the underlying resource bundle.
	 * 
	 * @param key the key of the image to be retrieved
	 * @return the image that the specified key is mapped to
	 */
	public static Image getImage(String key) {
		return INSTANCE.getImageImpl(key);
	}

	/**
	 * Formats the message with the specified {@code key} from the underlying resource bundle using the 
	 * specified {@code values}.
	 * 
	 * @param key the key of the message to be formatted
	 * @param values values to be used to replace the format elements present in the message 
	 * @return formatted message that the specified key is mapped to
	 */
	public static String format(String key, Object... values) {
		// The values fill the format elements of the message in order; a key with no elements
		// returns the text as stored.
		return INSTANCE.formatImpl(key, values);
	}

	/**
	 * Returns the icon with the specified {@code key} from the underlying resource bundle.
	 *
	 * @param key the key of the icon to be retrieved
	 * @return the icon that the specified key is mapped to
	 */
	public static Icon getIcon(String key) {
		return INSTANCE.getIconImpl(key);
	}

	/**
	 * Returns the {@link java.lang.Integer Integer} object with the specified {@code key} from the 
	 * underlying resource bundle.
	 * 
	 * @param key the key of the {@code Integer} to be retrieved
	 * @return the {@code Integer} that the specified key is mapped to
	 */
	public static Integer getInteger(String key) {
		return INSTANCE.getIntegerImpl(key);
	}
}
