/*
 * Lists and imports DB2 typed tables. extract turns each selected schema object into one TYPED
 * TABLE object per table of TYPE 'U' in that schema. For each TYPED TABLE object, generate reads
 * the table's catalog row and creates a Table in the relational design. It fills the table's
 * StorageDesignUDBv71 proxy with tablespaces, schema, owner, triggers and properties, and loads
 * columns, constraints and indexes through the inherited MOHTableUDB steps. Each processed object
 * whose query succeeds is counted and marked handled.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.TableProxyUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.TableSpaceUDBv71;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHTypedTableUDB extends MOHTableUDB
{
	public static final String OBJECT_TYPE = "TYPED TABLE";

	private static final Logger LOGGER = 
		new Logger(MOHTypedTableUDB.class);

	// Doubles single quotes so the value can be embedded in an SQL string literal
	private static String escapeLiteral(Object value)
	{
		return String.valueOf(value).replace("'", "''");
	}

	@Override
	public List extract(Connection connection, List objects)
	throws Exception
	{
		List ret = new ArrayList();
		// The selected object's name is used as the schema. The new objects carry that schema as
		// their last argument and take the global all-selected flag as their selection state.
		for (DBObject dbo : (List<DBObject>)objects) {
			if (dbo.isSelected()) {
				Statement stmt = connection.createStatement();
				ResultSet rs = null;
				try {
					StringBuffer query = new StringBuffer();
					query.append("SELECT TABNAME from SYSCAT.TABLES t").append(' ');
					query.append("WHERE TYPE = 'U' and TABSCHEMA = '");
					query.append(escapeLiteral(dbo.getName())).append("'");
					rs = stmt.executeQuery(query.toString());
				} catch (SQLException e) {
					LOGGER.error("MOHTypedTableUDB.extract(): "+ e.getMessage());
				}
	
				// If the query failed, this schema contributes nothing and the loop moves on to
				// the next object.
				if (rs != null) {
					while (rs.next()) {
						String name = rs.getString(1);
						ret.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(), name ,OBJECT_TYPE,dbo.getName()));
					}
					rs.close();   
				}
				stmt.close();
	
			}
		}

		return ret;

	}

	@Override
	public String getType()
	{
		return OBJECT_TYPE;
	}

	public MOHTypedTableUDB(AbstractDBMExtractionHandler generalHandler, ApplicationView view)
	{
		super(generalHandler, view);
	}

	@Override
	public void generate(Connection dbConnection, List objects, ImportLogger importLogger)  throws Exception {

		DBObject dbo;

		for (int i=0; i<objects.size(); i++) {
			dbo = (DBObject)objects.get(i);
			// Objects of any other type are skipped without being counted or marked handled.
			if ((OBJECT_TYPE).equalsIgnoreCase(dbo.getType())) {
				Statement stmt = dbConnection.createStatement();
				ResultSet rs = null;
				try
				{
					StringBuffer query = new StringBuffer();
					query.append("SELECT TABNAME, ");
					query.append("TABSCHEMA, TABNAME, t.DEFINER, TYPE table_type, ");
					query.append("ROWTYPESCHEMA, ROWTYPENAME, TABLEID, KEYINDEXID PK_ID, ");
					query.append("TBSPACE, INDEX_TBSPACE, LONG_TBSPACE, PARTITION_MODE, ");
					query.append("DATACAPTURE, LOG_ATTRIBUTE, REMARKS, ");
					query.append("refresh,compression,clustered ");
					query.append("from syscat.tables t  ");
					query.append("WHERE TYPE = 'U' and TABSCHEMA = '");
					query.append(escapeLiteral(dbo.getSchema())).append("'");
					query.append(" AND TABNAME = '");
					query.append(escapeLiteral(dbo.getName())).append("'");
					rs = stmt.executeQuery(query.toString());
				} catch (SQLException e)
				{
					// On an SQLException the object is neither counted nor marked as handled.
					LOGGER.error("MOHTypedTableUDB.generate(): "+ e.getMessage());
					stmt.close();
					continue;
				}
				TableProxyUDBv71 tableProxy = null;
				String tabSpace;
				String refTabSchemaName = null;
				String indexTableSpace = null;
				String longTableSpace = null;
				StorageDesign storageDesign;


				if (rs != null) {
					// Only the first row is used. When no row matches, no table is created, but
					// the object is still counted and handled below.
					if (rs.next()) {
						// The Table is created first because its object ID is the key to its
						// storage proxy.
						Table table = getDesign().getRelationalDesign().createTable();				
						table.setSchema(dbo.getSchema());
						table.setName(dbo.getName());
						tabSpace = rs.getString("TBSPACE");						
						refTabSchemaName = rs.getString("TABSCHEMA");
						indexTableSpace = rs.getString("INDEX_TBSPACE");
						longTableSpace = rs.getString("LONG_TBSPACE");


						storageDesign = getStorageDesign();
						// Proxy setup needs a StorageDesignUDBv71. Any other storage design only
						// logs an error, and the table gets just its schema and name plus
						// constraints and indexes.
						if (storageDesign != null && storageDesign instanceof StorageDesignUDBv71) {
							tableProxy = (TableProxyUDBv71)((StorageDesignUDBv71)storageDesign).getTableProxySet().getProxy(table.getObjectID());
							if (tableProxy != null) {
								tableProxy.setName(dbo.getName());
								// Each catalog tablespace name is looked up separately. A null
								// result leaves that proxy setting unchanged, so a table with no
								// long tablespace keeps its current one.
								TableSpaceUDBv71 ts = getTableSpace(storageDesign, tabSpace);
								if (ts != null)
									tableProxy.setTableSpace(ts);

								ts = getTableSpace(storageDesign, indexTableSpace);
								if (ts != null)
									tableProxy.setIndexInTableSpace(ts);

								ts = getTableSpace(storageDesign, longTableSpace);
								if (ts != null)
									tableProxy.setLongInTableSpace(ts);

								// TABSCHEMA is trimmed before lookup because the name may carry
								// padding; if no schema is found, schema and owner are left unset.
								SchemaUDB schema = (SchemaUDB)((StorageDesignUDB)storageDesign).getSchemaSet().getByName(refTabSchemaName.trim());
								if (schema != null) {
									tableProxy.setSchema(schema);
									tableProxy.setOwner(schema.getOwner());
								}
								initTriggers(dbConnection, tableProxy);
								// setProperties receives the open result set positioned on this
								// row, so it must run before rs.close.
								setProperties(tableProxy, (StorageDesignUDBv71)storageDesign, rs);
							}
							else
								LOGGER.error("Unable to find TableProxy for table ID: "+table.getObjectID());
						}
						else
							LOGGER.error("Unable to find Storage Design!");

						// If no proxy was found, tableProxy is null at this point, and the columns
						// are skipped.
						if (tableProxy != null)
							initColumns(dbConnection, tableProxy, dbo);
						// These steps take the Table and the catalog TABSCHEMA rather than the
						// proxy, so they run even when no proxy was found.
						initColumnConstraints(dbConnection, table, refTabSchemaName);
						initTableConstraints(dbConnection, table, refTabSchemaName);
						initUniqueConstraints(dbConnection, table, refTabSchemaName);
						initIndexes(dbConnection, table, refTabSchemaName);
					}
					rs.close();
				}


				stmt.close();
				importLogger.incrementImportedStatements();
				// set the dbo as being already handled
				addToHandledObjects(dbo);
			}
		}
	}

}
