/*
 * Imports DB2 stored procedures from syscat.PROCEDURES into the storage design. extract treats
 * each selected filter entry as a schema name and returns one DBObject per procedure found in it,
 * carrying the name, the schema and the specific name. generate takes such DBObjects, re-reads the
 * matching catalog row and builds a StoredProcedureUDB with body, specific name, schema, owner and
 * comment. The specific name is what tells apart procedures that share a name.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.StoredProcedureUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHProcedureUDB extends AbstractMOHandler
{
	/**
	 * Type key returned by getType; generate also uses it to pick its entries.
	 */
	public static final String OBJECT_TYPE = "PROCEDURE";
	private static final Logger LOGGER = new Logger(MOHProcedureUDB.class); 

	/**
		 * Constructor
		 * @param parent
		 */
    public MOHProcedureUDB(AbstractDBMExtractionHandler parent,ApplicationView mainView) {
		super(parent,mainView);
	}
	
    @Override
    public String getType() {
        return OBJECT_TYPE;
    }

	/**
	 * Only entries whose type equals PROCEDURE, ignoring case, are processed. Other entries are
	 * neither counted nor marked handled.
	 */
	@Override
	public void generate(Connection connection, List objects,ImportLogger logger) throws Exception {
		for (int i = 0; i < objects.size(); i++) {
				DBObject object = (DBObject)objects.get(i);
				String procName = object.getName();
				String procSchema = object.getSchema();
				if (OBJECT_TYPE.equalsIgnoreCase(object.getType())) {
					Statement stmt = connection.createStatement();
					ResultSet rs = null;
					SchemaUDB schema = null;
					try {
						StringBuffer buf = new StringBuffer();
						buf.append("SELECT PROCNAME,SPECIFICNAME,DEFINER, ");
						buf.append("TEXT_BODY_OFFSET,TEXT definition,REMARKS comment ");
						buf.append("from syscat.PROCEDURES ");
						buf.append("WHERE  procschema = '");
						buf.append(String.valueOf(procSchema).replace("'", "''")).append("'");
						buf.append(" AND PROCNAME ='");
						buf.append(String.valueOf(procName).replace("'", "''")).append("'");
						// Filtering on the specific name as well as schema and name keeps
						// procedures that share a name apart.
						buf.append(" and SPECIFICNAME = '").append(String.valueOf(object.getSpecificName()).replace("'", "''")).append("'");
						rs = stmt.executeQuery(buf.toString());
					} catch (SQLException sqle) {
						LOGGER.error("MOHProcedureUDB.generate():",sqle);			
					}
					if (rs != null) {
						while (rs.next()) {
							StorageDesign storageDesign = getStorageDesign();
							if (storageDesign != null && storageDesign instanceof StorageDesignUDB) {
								StorageDesignUDB design = (StorageDesignUDB)storageDesign;
								// The existing procedure is looked up by name alone. A new one is
								// built only when none of that name exists yet, or when the one
								// found is in the same schema under a different specific name. A
								// match with the same specific name counts as already imported.
								StoredProcedureUDB storedProcUDB =(StoredProcedureUDB)design
													.getStoredProcedureSet().getByName(procName);
								if (storedProcUDB == null || 
										(storedProcUDB != null && storedProcUDB.getSchema() != null &&
										 	 storedProcUDB.getSchema().getName().equalsIgnoreCase(procSchema) && 
											 !storedProcUDB.getSpecificName().equalsIgnoreCase(object.getSpecificName()))) {
									//same name in the same schema with another specific name is a separate procedure
									String specificName = rs.getString(2);
									String body = rs.getString(5);
									String commentInRDBMS = rs.getString(6);
									storedProcUDB = design.getStoredProcedureSet().createStoredProcedure();
									storedProcUDB.setName(procName);
									storedProcUDB.setBody(body);
									storedProcUDB.setSpecificName(specificName);
									// If the schema is not in the design, the procedure keeps no
									// schema or owner.
									schema = (SchemaUDB)design.getSchemaSet().getByName(procSchema);
									if (schema != null) {
										storedProcUDB.setSchema(schema);
										storedProcUDB.setOwner(schema.getOwner());
									}
									storedProcUDB.setCommentInRDBMS(commentInRDBMS);
								}
							}
						}
						rs.close();
					}
					stmt.close();
					// The entry is counted and marked handled even when the query failed or
					// returned no rows.
					logger.incrementImportedStatements();
					addToHandledObjects(object);
				}			
		}
	}

	/**
	 * Unselected filter entries are skipped. The new entries take their selection state from
	 * isAllSelected, not from the filter entry.
	 */
	@Override
	public List extract(Connection connection,List filters) throws Exception {
		List objects = new ArrayList();
		DBObject object = null;
		for (Iterator it  = filters.iterator(); it.hasNext(); ) {
				object = (DBObject)it.next();
				if (object.isSelected()) {
					Statement stmt = connection.createStatement();
					ResultSet rs = null;
					try {
						StringBuffer buf = new StringBuffer();
						buf.append("SELECT PROCNAME,SPECIFICNAME, ");
						buf.append("TEXT_BODY_OFFSET,TEXT definition,REMARKS comment ");
						buf.append("from syscat.PROCEDURES ");
						buf.append("WHERE  procschema = '");
						buf.append(String.valueOf(object.getName()).replace("'", "''")).append("'");
						rs = stmt.executeQuery(buf.toString());
					} catch (SQLException sqle) {
						// On failure, only the message is logged, and that schema adds no entries.
						LOGGER.error("MOHProcedureUDB.extract(): "+sqle.getMessage());			
					}
					if (rs != null) {
						while (rs.next()) {
							String name = rs.getString(1);
							String spName = rs.getString(2);
							objects.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(),name,OBJECT_TYPE,object.getName(),spName));
						}
						rs.close();
					}
					stmt.close();
				}
		}
		return objects;
	}
}
