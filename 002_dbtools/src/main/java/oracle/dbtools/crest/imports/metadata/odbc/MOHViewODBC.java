/*
 * Supplies view and view-column metadata. The shared schema-based flag decides whether the stored
 * name goes in the catalog or the schema argument of DatabaseMetaData. Each lookup retries with a
 * different argument placement when the first call throws.
 */
package oracle.dbtools.crest.imports.metadata.odbc;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.MOHView;
import oracle.dbtools.crest.swingui.ApplicationView;

public class MOHViewODBC extends MOHView {

	public MOHViewODBC(AbstractDBMExtractionHandler adeh, ApplicationView av) {
		super(adeh, av);
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.imports.metadata.MOHView#getTables(java.sql.DatabaseMetaData, oracle.dbtools.crest.imports.metadata.DBObject, boolean)
	 */
	@Override
	protected ResultSet getTables(DatabaseMetaData metaData, DBObject dbSchema, boolean geSchemasOnly) 
			throws Exception {
		
		ResultSet resultSet	= null;
		
		if (AbstractDBMExtractionHandler.isSchemaBased()) {
			try {
				if (geSchemasOnly) {
					// With geSchemasOnly, dbSchema names a schema and every view in it is
					// requested. Otherwise dbSchema names one view, and getSchema gives the schema
					// it belongs to.
					resultSet	= metaData.getTables(null, dbSchema.getName(),
													 null, new String[] {"VIEW"});
				} else {
					// Like the table handler, the schema-based path here puts the schema value
					// in the schema argument.
					resultSet	= metaData.getTables(null, dbSchema.getSchema(),
						                             dbSchema.getName(), new String[] {"VIEW"});
				}
			} catch (SQLException e) {
				// The retry repeats the same placement, but uses "%" as the table pattern. An
				// exception from it is not caught here and reaches the caller.
				if (geSchemasOnly) {
					resultSet	= metaData.getTables(null, dbSchema.getName(),
													 "%", new String[] {"VIEW"});
				} else {
					resultSet	= metaData.getTables(null, dbSchema.getSchema(),
						                             dbSchema.getName(),
						                             new String[] {"VIEW"});
				}
			}
		} else {
			try {
				if (geSchemasOnly) {
					// Catalog-based: the name goes in the catalog argument, and the schema is left
					// null.
					resultSet	= metaData.getTables(dbSchema.getName(), null,
													 null, new String[] {"VIEW"});
				} else {
					resultSet	= metaData.getTables(dbSchema.getSchema(), null,
				                                     dbSchema.getName(),
				                                     new String[] {"VIEW"});
				}
			} catch (SQLException e) {
				// The fallback puts the value in the schema argument with a null catalog, the same
				// calls as the schema-based retry.
				if (geSchemasOnly) {
					resultSet	= metaData.getTables(null, dbSchema.getName(),
													 "%", new String[] {"VIEW"});
				} else {
					resultSet	= metaData.getTables(null, dbSchema.getSchema(),
						                             dbSchema.getName(),
						                             new String[] {"VIEW"});
				}
			}
		}
		
		return resultSet;
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.imports.metadata.MOHView#getColumns(java.sql.DatabaseMetaData, oracle.dbtools.crest.imports.metadata.DBObject)
	 */
	@Override
	protected ResultSet getColumns(DatabaseMetaData metaData, DBObject dbView) throws Exception {
		ResultSet resultSet	= null;
		
		try {
			if (AbstractDBMExtractionHandler.isSchemaBased()) {
				resultSet = metaData.getColumns(null, dbView.getSchema(), dbView.getName(), "%");
			} else {
				resultSet = metaData.getColumns(dbView.getSchema(), null, dbView.getName(), "%");
			}
		} catch (Exception ex) {
			// The retry uses the slot the first attempt did not use.
			if (AbstractDBMExtractionHandler.isSchemaBased()) {
				// Unlike the first attempt, this retry is not guarded, so its exception propagates
				// out of the method.
				resultSet = metaData.getColumns(dbView.getSchema(), null, dbView.getName(), "%");
			} else {
				resultSet = metaData.getColumns(null, dbView.getSchema(), dbView.getName(), "%");
			}
		}
		
		return resultSet;
	}
}
