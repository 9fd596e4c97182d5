package oracle.dbtools.crest.model.design.storage.sqlserver;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * Defines a set of DataBaseSqlServer objects. Its null instance is the default database; while a
 * design is read, createDefaultDB is off so no default database is made besides the stored ones.
 */
public abstract class DataBaseSetSqlServer extends StorageObjectSet {

	private static final Object[] PROTO_ARRAY = new DataBaseSqlServer[0];

	private boolean createDefaultDB = true;

	public DataBaseSqlServer createDataBase() {
		// Passes a null id, leaving the element's ID to createElement.
		return createDataBase(null);
	}

	public DataBaseSqlServer createDataBase(String id) {
		return (DataBaseSqlServer) createElement(id);
	}

	public String getDefaultNamePrefix() {
		return "DB"; //$NON-NLS-1$
	}

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public boolean isCreateDefaultDB() {
		return createDefaultDB;
	}

	public void setCreateDefaultDB(boolean createDefaultDB) {
		this.createDefaultDB = createDefaultDB;
	}

	/**
	 * Gives null instead of creating the default database while createDefaultDB is off.
	 */
	public StorageObject getNullInstance(String name) {
		// Only making a new default database is suppressed. If a null instance already exists, it
		// is still returned while createDefaultDB is off.
		if (!createDefaultDB && !hasNullInstance()) {
			return null;
		}
		return super.getNullInstance(name);
	}

	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("DATABASE_ICON", 16);
	}
}
