package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * The data files of a SQL Server storage design; each version's set creates its own kind.
 */
public abstract class DataFileSetSqlServer extends StorageObjectSet {

	private static final Object[] PROTO_ARRAY = new DataFileSqlServer[0];

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public DataFileSqlServer createDataFile() {
		return createDataFile(null);
	}

	public DataFileSqlServer createDataFile(String id) {
		return (DataFileSqlServer)createElement(id);
	}

	public String getDefaultNamePrefix() {
		// Prefix for generated data file names. It is the same "DF" that DataFileSqlServer uses as
		// its ID prefix.
		return "DF";
	}
}
