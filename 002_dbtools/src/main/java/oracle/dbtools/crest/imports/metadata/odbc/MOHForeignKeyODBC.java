/*
 * Supplies a table's imported foreign keys. The shared schema-based flag decides whether the
 * table's stored schema value is passed as the schema or the catalog argument of getImportedKeys.
 */
package oracle.dbtools.crest.imports.metadata.odbc;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.MOHForeignKey;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.ApplicationView;

public class MOHForeignKeyODBC extends MOHForeignKey {

	public MOHForeignKeyODBC(AbstractDBMExtractionHandler adeh, ApplicationView av) {
		super(adeh, av);
	}

	@Override
	protected ResultSet getImportedKeys(DatabaseMetaData metaData, Table object) throws Exception {
		ResultSet resultSet	= null;
		
		// If the first placement throws SQLException, the other placement is tried. If that also
		// fails, null is returned.
		if (AbstractDBMExtractionHandler.isSchemaBased()) {
			try {
				resultSet = metaData.getImportedKeys(null, object.getSchema(),
												 object.getName());
			} catch (SQLException e) {
				try {
					resultSet	= metaData.getImportedKeys(object.getSchema(), null,
													   object.getName());
				} catch (Exception e1) {
					// resultSet will be null 
				}
			}	
		} else {
			try {
				resultSet	= metaData.getImportedKeys(object.getSchema(), null,
												   object.getName());
			} catch (SQLException e) {
				try {
					resultSet = metaData.getImportedKeys(null, object.getSchema(),
													 object.getName());
				} catch (Exception e1){
					// resultSet will be null
				}
			}
		}
		
		return resultSet;
	}
}
