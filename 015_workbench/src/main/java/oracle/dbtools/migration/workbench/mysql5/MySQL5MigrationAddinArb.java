/*
 * Exposes MySQL 5 localized strings, images, icons, integers and formatted messages through static
 * methods that delegate to one bundle-backed instance.
 */
package oracle.dbtools.migration.workbench.mysql5;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class MySQL5MigrationAddinArb extends MessagesBase  {


	/**
	 * Bundle key constant, spelled as it appears in the bundle.
	 */
	public static final String NoRightsOnProcedue = "NoRightsOnProcedue"; //$NON-NLS-1$

	private static final String BUNDLE_NAME = "oracle.dbtools.migration.workbench.mysql5.MySQL5MigrationAddinArb"; //$NON-NLS-1$

	/**
	 * Created at class load, so the bundle and its class loader are set up before any lookup.
	 */
	private static final MySQL5MigrationAddinArb INSTANCE = new MySQL5MigrationAddinArb();

	private MySQL5MigrationAddinArb() {
		super(BUNDLE_NAME,MySQL5MigrationAddinArb.class.getClassLoader());
	}
	public static String getString(String key) {
		return INSTANCE.getStringImpl(key);
	}
	/**
	 * Shorthand for getString.
	 */
	public static String get(String key) {
		return getString(key);
	}
	public static Image getImage(String key) {
        return INSTANCE.getImageImpl(key);
    }
    public static String format(String pattern, Object ... arguments) {
        return INSTANCE.formatImpl(pattern, arguments);
    }
    public static Icon getIcon(String key) {
        return INSTANCE.getIconImpl(key);
    }
    public static Integer getInteger(String key) {
    	return INSTANCE.getIntegerImpl(key);
    }
}
