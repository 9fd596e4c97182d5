/*
 * Adds XML schema collections to a SQL Server 2005 storage design. generate ignores its meta
 * objects and, for each database in the design that is not the null instance, runs a query in that
 * database listing collections with their schema name and namespace text. Each row becomes a model
 * collection tied to the database and, when found, to its schema. The storage and database fields
 * carry the current design and database from generate into initXMLSchemaCollection, so the latter
 * relies on generate's loop having set them.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver.v2k5;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.sqlserver.MOHandlerSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.XMLSchemaCollectionSqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHXMLSchemaCollection extends MOHandlerSqlServer {
	public static final String OBJECT_TYPE = "XMLSchemaCollection";
	private static final Logger LOGGER = new Logger(MOHPartitionColumnSqlServerv2k5.class);
	/**
	 * Both fields are set by generate and read by initXMLSchemaCollection.
	 */
	private StorageDesignSqlServerv2k5 storage;
	private DataBaseSqlServerv2k5 database;
	
	//========================================================================
	public MOHXMLSchemaCollection(AbstractDBMExtractionHandler handler, ApplicationView view) {
		super(handler, view);
	}
	
	//========================================================================
	public String getType() {
		return OBJECT_TYPE;
	}
	
	//========================================================================
	public void generate(Connection jdbcConnection, List metaObjects, ImportLogger logger) throws Exception {
		if (getStorageDesign() instanceof StorageDesignSqlServerv2k5) {
			this.storage = (StorageDesignSqlServerv2k5) getStorageDesign();
			
			for (Iterator iter = storage.getDataBaseSet().iterator(); iter.hasNext();) {
				database = (DataBaseSqlServerv2k5) iter.next();
				
				// The null instance has no real database to query, so it is skipped.
				if (!database.isNullInstance()) {
					initXMLSchemaCollection(jdbcConnection, logger);
				}
			}
		}		
	}
	
	//========================================================================
	private void initXMLSchemaCollection(Connection jdbcConnection, ImportLogger logger) throws Exception {
		Statement statement = jdbcConnection.createStatement();
		ResultSet rs = null;
		
		String db = database.getName();
		
		try {
			/**
			 * SELECT
			 * xsc.name AS [Name],xsc.xml_collection_id AS [ID],
			 * sch.name AS [Schema],
			 * XML_SCHEMA_NAMESPACE(sch.Name, xsc.name) AS [Definition]
			 * FROM
			 * 	sys.xml_schema_collections AS xsc
			 * 	INNER JOIN sys.schemas AS sch ON xsc.schema_id = sch.schema_id
			 * WHERE 
			 * 	(xsc.schema_id <> 4)
			 * ORDER BY
			 * 	sch.name, xsc.name		 
			 */
			StringBuffer query = new StringBuffer();
			// The database name is bracket-quoted with each ] doubled, so a name a]b becomes
			// [a]]b].
			query.append("USE").append(' ').append('[').append(db.replace("]", "]]")).append(']').append(' ');
			query.append("SELECT").append(' ');
			query.append("xsc.name AS [Name],");
			query.append("xsc.xml_collection_id AS [ID], ");
			query.append("sch.name AS [Schema],");
			query.append("XML_SCHEMA_NAMESPACE(sch.Name, xsc.name) AS [Definition] ");
			query.append("FROM").append(' ');
			query.append("sys.xml_schema_collections AS xsc ");
			query.append("INNER JOIN sys.schemas AS sch ON xsc.schema_id = sch.schema_id ");
			query.append("WHERE").append(' ');
			query.append("(xsc.schema_id   <>4) ");
			query.append("ORDER BY").append(' ');
			query.append("sch.name,xsc.name ");
			
			rs = statement.executeQuery(query.toString());
		} catch (SQLException ex) {
			LOGGER.error("MOHPartitionColumnSqlServerv2k5.generate():", ex);
		}
		
		if (rs != null) {
			while (rs.next()) {
				String name = rs.getString(1);
				String schema = rs.getString(3);
				String definition = rs.getString(4);
								
				// Looks up the schema by name within the current database only.
				SchemaSqlServerv2k5 s = (SchemaSqlServerv2k5) database.getSchemas().getByName(schema);

				// A null from createType skips the row; without a matching schema the collection
				// is neither linked to one nor stamped.
				XMLSchemaCollectionSqlServerv2k5 xmlSchemaCollection = (XMLSchemaCollectionSqlServerv2k5) storage.getXmlSchemaCollectionSet().createType();
				
				if (xmlSchemaCollection != null) {
					xmlSchemaCollection.setName(name);
					xmlSchemaCollection.setDatabase(database);
					
					if (s != null) {
						xmlSchemaCollection.setSchema(s);
						stampModelObject(xmlSchemaCollection, s, name);
					}
					
					xmlSchemaCollection.setSchemaDefinition(definition);
				}
			}
		}
		
		if (statement != null) {
			statement.close();
		}
	}
}
