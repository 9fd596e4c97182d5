package oracle.dbtools.crest.imports.metadata.odbc;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.MOHTable;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Table, column, key and index lookups that place the schema value in the catalog or schema
 * argument according to the schema-based flag.
 */
public class MOHTableODBC extends MOHTable {

	public MOHTableODBC(AbstractDBMExtractionHandler adeh, ApplicationView av) {
		super(adeh, av);
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.imports.metadata.MOHTable#getTables(java.sql.DatabaseMetaData, oracle.dbtools.crest.imports.metadata.DBObject, boolean)
	 */
	@Override
	protected ResultSet getTables(DatabaseMetaData metaData, DBObject dbSchema, boolean geSchemasOnly) 
			throws Exception {
		ResultSet resultSet	= null;
		
		// In schema-based mode the catch repeats the exact same calls, so a failure is simply
		// retried once and a second failure is thrown.
		if (AbstractDBMExtractionHandler.isSchemaBased()) {
			try {
				// With geSchemasOnly the DBObject's name is the schema or catalog and all tables
				// in it are listed; otherwise its name is the table and its schema field the
				// owner.
				if (geSchemasOnly) {
					resultSet	= metaData.getTables(null, dbSchema.getName(),
													 "%", new String[] {"TABLE", "SYSTEM TABLE"});
				} else {
					resultSet	= metaData.getTables(null, dbSchema.getSchema(),
						                             dbSchema.getName(),
						                             new String[] {"TABLE", "SYSTEM TABLE"});
				}
			} catch (SQLException e) {
				if (geSchemasOnly) {
					resultSet	= metaData.getTables(null, dbSchema.getName(),
													 "%", new String[] {"TABLE", "SYSTEM TABLE"});
				} else {
					resultSet	= metaData.getTables(null, dbSchema.getSchema(),
						                             dbSchema.getName(),
						                             new String[] {"TABLE", "SYSTEM TABLE"});
				}
			}
		} else {
			try {
				if (geSchemasOnly) {
					// Catalog mode also passes "%" as the schema pattern here.
					resultSet	= metaData.getTables(dbSchema.getName(), "%", 
													 "%", new String[] {"TABLE", "SYSTEM TABLE"});
				} else {
					resultSet	= metaData.getTables(dbSchema.getSchema(), null,
				                                     dbSchema.getName(),
				                                     new String[] {"TABLE", "SYSTEM TABLE"});
				}
			} catch (SQLException e) {
				// The fallback treats the value as a schema instead of a catalog.
				if (geSchemasOnly) {
					resultSet	= metaData.getTables(null, dbSchema.getName(),
													 "%", new String[] {"TABLE", "SYSTEM TABLE"});
				} else {
					resultSet	= metaData.getTables(null, dbSchema.getSchema(),
						                             dbSchema.getName(),
						                             new String[] {"TABLE", "SYSTEM TABLE"});
				}
			}
		}
		
		return resultSet;
	}

	@Override
	protected ResultSet getColumns(DatabaseMetaData metaData, DBObject dbTable) throws Exception {
		ResultSet resultSet	= null;
		
		// Any exception, not only SQLException, triggers the schema-slot retry; null is returned
		// if that retry also fails.
		try {
			if (AbstractDBMExtractionHandler.isSchemaBased()) {
				resultSet = metaData.getColumns(null, dbTable.getSchema(), dbTable.getName(), "%");
			} else {
				resultSet = metaData.getColumns(dbTable.getSchema(), null, dbTable.getName(), "%");
			}
		} catch (Exception ex) {
			try {
				resultSet = metaData.getColumns(null, dbTable.getSchema(), dbTable.getName(), "%");				
			} catch (Exception e) {
				// resultSet is null
			}
		}
		
		return resultSet;
	}
	
	/**
	 * Returns a <code>ResultSet</code> with all avaliable primary keys from
	 * the table <code>dbTable</code>, obtained over the <code>metaData</code>-Object.
	 * 
	 * If an exception occurs, a <code>null</code> object will be returned.
	 * 
	 * @param metaData  the context used for the data extraction
	 * @param dbTable	the table from which the primary keys will be extracted
	 * @return the <code>ResultSet</code> object with the primary key information of the table
	 * 		   <code>dbTable</code> or null in case of an exception
	 * @exception Exception
	 */
	@Override
	protected ResultSet getPrimaryKeys(DatabaseMetaData metaData, DBObject dbTable) throws Exception {
		ResultSet resultSet	= null;
		
		try {
			if (AbstractDBMExtractionHandler.isSchemaBased()) {
				resultSet = metaData.getPrimaryKeys(null, dbTable.getSchema(), dbTable.getName());
			} else {
				resultSet = metaData.getPrimaryKeys(dbTable.getSchema(), null, dbTable.getName());
			}
		} catch (Exception ex) {
			try {
				resultSet = metaData.getPrimaryKeys(null, dbTable.getSchema(), dbTable.getName());
		    } catch (Exception e) {
		    	// resultSet is null
		    }
		}
		
		return resultSet;
	}
	
	/**
	 * Returns a <code>ResultSet</code> with the index information (unique and
	 * non-unique indexes) of the table <code>dbTable</code>, obtained over the
	 * <code>metaData</code>-Object.
	 * 
	 * If an exception occurs, a <code>null</code> object will be returned.
	 * 
	 * @param metaData  the context used for the data extraction
	 * @param dbTable	the table from which the indexes objects will be extracted
	 * @return the <code>ResultSet</code> object with the index information
	 * 		   of the table <code>dbTable</code> or null in case of an exception
	 * @exception Exception
	 */
	@Override
	protected ResultSet getIndexInfo(DatabaseMetaData metaData, DBObject dbTable) throws Exception {
		ResultSet resultSet	= null;
		
		try {
			if (AbstractDBMExtractionHandler.isSchemaBased()) {
				// Both flags false ask for non-unique indexes too and for exact rather than
				// approximate statistics.
				resultSet = metaData.getIndexInfo(null, dbTable.getSchema(), dbTable.getName(),
						                         false, false);
			} else {
				resultSet = metaData.getIndexInfo(dbTable.getSchema(), null, dbTable.getName(),
								                 false, false);
			}
		} catch (Exception ex) {
			try {
				resultSet = metaData.getIndexInfo(null, dbTable.getSchema(), dbTable.getName(),
		                                          false, false);
		    } catch (Exception e) {
		    	// resultSet is null
		    }
		}
		
		return resultSet;
	}
}
