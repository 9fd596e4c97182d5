package oracle.dbtools.migration.workbench.mysql3;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Static accessors for the resource bundle of this package. The constants are keys into that
 * bundle.
 */
public class MySQLMigrationAddinArb extends MessagesBase
{
	public final static String MySQL_COLLATION_COLUMN_HEADER = "MySQL_COLLATION_COLUMN_HEADER"; //$NON-NLS-1$
	public final static String MySQL_NULL_COLUMN_HEADER = "MySQL_NULL_COLUMN_HEADER"; //$NON-NLS-1$
	public final static String MySQL_PRIVILEGES_COLUMN_HEADER = "MySQL_PRIVILEGES_COLUMN_HEADER"; //$NON-NLS-1$
	public final static String MySQL_KEY_COLUMN_HEADER = "MySQL_KEY_COLUMN_HEADER"; //$NON-NLS-1$
	public final static String MySQL_PRIVILEGE = "MySQL_PRIVILEGE"; //$NON-NLS-1$
	public final static String MySQL_GRANTEE = "MySQL_GRANTEE"; //$NON-NLS-1$
	public final static String MySQL_DEFAULT_COLUMN_HEADER = "MySQL_DEFAULT_COLUMN_HEADER"; //$NON-NLS-1$
	public final static String MySQL_FIELD_COLUMN_HEADER = "MySQL_FIELD_COLUMN_HEADER"; //$NON-NLS-1$
	public final static String MySQL_COMMENT_COLUMN_HEADER = "MySQL_COMMENT_COLUMN_HEADER"; //$NON-NLS-1$
	public final static String MySQL_TYPE_COLUMN_HEADER = "MySQL_TYPE_COLUMN_HEADER"; //$NON-NLS-1$
	public final static String MySQL_EXTRA_COLUMN_HEADER = "MySQL_EXTRA_COLUMN_HEADER"; //$NON-NLS-1$

	// java resource bundle name
	private static final String BUNDLE_NAME =
		"oracle.dbtools.migration.workbench.mysql3.MySQLMigrationAddinArb"; //$NON-NLS-1$  

	/**
	 * This is the only instance. The constructor is private, so every lookup goes through the
	 * static methods.
	 */
	private static final MySQLMigrationAddinArb INSTANCE = new MySQLMigrationAddinArb();
	private MySQLMigrationAddinArb()
	{
		// The bundle is loaded with this class's own loader, so it is found in the same jar as the
		// class.
		super(BUNDLE_NAME, MySQLMigrationAddinArb.class.getClassLoader());
	}
	
	/**
	 * Resolves the key.
	 * @param key	need to be resolved
	 * @return	the String for this key.
	 */
	public static String getString(String key) {
		return INSTANCE.getStringImpl(key);
	}
	/**
	 * Resolves the key.
	 * @param key	need to be resolved
	 * @return	the String for this key.
	 */
	public static String get(String key) {
		// Same as getString, kept as a shorter alias.
		return getString(key);
	}

	public static Image getImage(String key)
	{
		return INSTANCE.getImageImpl(key);
	}

	/**
	 * Looks up the pattern for key and fills in args, following formatImpl of MessagesBase.
	 */
	public static String format(String key, Object... args)
	{
		return INSTANCE.formatImpl(key, args);
	}

	public static Icon getIcon(String key) {
		return INSTANCE.getIconImpl(key);
	}

	public static Integer getInteger(String key)
	{
		return INSTANCE.getIntegerImpl(key);
	}
}
