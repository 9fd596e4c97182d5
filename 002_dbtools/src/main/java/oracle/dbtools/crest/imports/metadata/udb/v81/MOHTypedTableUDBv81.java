/*
 * Imports DB2 UDB 8.1 typed tables, the catalog tables of TYPE U, reusing the table import helpers
 * inherited from MOHTableUDBv81. extract treats each selected DBObject's name as a schema and
 * returns one TYPED TABLE object for each typed table in it, carrying that schema. generate reads
 * each object's syscat.tables row by schema and name and creates the relational table. It fills
 * the storage proxy found by the table's object ID with tablespaces, schema, owner, triggers and
 * properties, and ties the table to its structured row type. Last it loads columns, constraints
 * and indexes.
 */
package oracle.dbtools.crest.imports.metadata.udb.v81;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.v81.SchemaUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableSpaceUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * UDB 8.1 Typed Table import manager object.
 * <p>
 * The <code>MOHTypedTableUDBv81</code> class contains all the methods which
 * imports Typed Table objects from UDB 8.1
 * </p>
 * 
 */
public class MOHTypedTableUDBv81 extends MOHTableUDBv81 {

	/**
	 * Hides the parent's type, so generate here handles only objects tagged TYPED TABLE.
	 */
	public static final String OBJECT_TYPE = "TYPED TABLE";
	private static final Logger LOGGER = new Logger(MOHTypedTableUDBv81.class);

	public MOHTypedTableUDBv81(AbstractDBMExtractionHandler cBDBMExtractionHandler, ApplicationView cBApp) {
		super(cBDBMExtractionHandler, cBApp);
	}

	@Override
	public String getType() {
		return OBJECT_TYPE;
	}

	@Override
	public List extract(Connection cn, List sel) throws Exception {
		List out = new ArrayList();
		for (Object object : sel) {
			DBObject nextEl = (DBObject) object;
			// Entries that are not selected are skipped without a query; each selected entry runs
			// one statement.
			if (nextEl.isSelected()) {
				Statement stmt = cn.createStatement();
				ResultSet rs = null;
				try {
					StringBuffer sb = new StringBuffer();
					// The appended space keeps the FROM alias apart from the WHERE clause.
					sb.append("SELECT TABNAME from SYSCAT.TABLES t").append(' ');
					sb
							.append("WHERE TYPE = 'U' and TABSCHEMA = '")
							.append(String.valueOf(nextEl.getName()).replace("'", "''")).append("'");

					rs = stmt.executeQuery(sb.toString());
				} catch (SQLException ex) {
					LOGGER.error("MOHTypedTableUDBv81.extract(): "
							+ ex.getMessage());
				}

				if (rs != null) {
					while (rs.next()) {
						String objectName = rs.getString(1);
						DBObject next = new DBObject(AbstractDBMExtractionHandler
								.isAllSelected(), objectName, OBJECT_TYPE, nextEl
								.getName());
						out.add(next);
					}
					rs.close();
				}
				stmt.close();
			}
		}
		return out;
	}

	@Override
	public void generate(Connection connection, List selectedObjects, ImportLogger importLogger) throws Exception {
		for (int i = 0; i < selectedObjects.size(); i++) {
			DBObject nextEl = (DBObject) selectedObjects.get(i);
			boolean typeMatch = OBJECT_TYPE.equalsIgnoreCase(nextEl.getType());
			if (!typeMatch) {
				// The type does not match. Skip this one.
				continue;
			}

			// Now actual import code
			Statement stmt = connection.createStatement();
			ResultSet rs = null;
			try {
				StringBuffer sb = new StringBuffer();
				sb.append("SELECT TABNAME, ");
				sb.append("TABSCHEMA, TABNAME, t.DEFINER, TYPE table_type, ");
				sb.append("ROWTYPESCHEMA, ROWTYPENAME, TABLEID, KEYINDEXID PK_ID, ");
				sb.append("TBSPACE, INDEX_TBSPACE, LONG_TBSPACE, PARTITION_MODE, ");
				sb.append("DATACAPTURE, LOG_ATTRIBUTE, REMARKS, ");
				sb.append("refresh,compression,clustered ");
				sb.append("from syscat.tables t  ");
				sb
						.append("WHERE TYPE = 'U' and TABSCHEMA = '")
						.append(String.valueOf(nextEl.getSchema()).replace("'", "''")).append("'");
				// Schema and name are both quoted with doubled single quotes, so the row is
				// matched by the exact schema and name pair.
				sb.append(" AND TABNAME = '").append(String.valueOf(nextEl.getName()).replace("'", "''")).append("'");

				rs = stmt.executeQuery(sb.toString());
			} catch (SQLException ex) {
				// On an SQLException the object is neither counted nor marked as handled.
				LOGGER.error("MOHTypedTableUDB.generate(): " + ex.getMessage());
				stmt.close();
				continue;
			}

			// Both stay null when no row is found; in that case nothing is created, but the object
			// is still counted and marked handled.
			Table table = null;
			TableProxyUDBv81 tableProxyUDBv81 = null;
			if (rs != null) {
				if (rs.next()) {
					String objectName = null;
					String objectSchema = null;
					String tablespace = null;
					String schema = null;
					String indexTblspace = null;
					String longTblspace = null;
					String typeIndex = null;

					objectName = nextEl.getName();
					objectSchema = nextEl.getSchema();
					// The table takes its schema and name from the DBObject rather than the
					// catalog row, and is created before any storage lookup.
					table = getDesign().getRelationalDesign().createTable();
					table.setSchema(objectSchema);
					table.setName(objectName);

					tablespace = rs.getString("TBSPACE");
					schema = rs.getString("TABSCHEMA");
					indexTblspace = rs.getString("INDEX_TBSPACE");
					longTblspace = rs.getString("LONG_TBSPACE");
					typeIndex = rs.getString("ROWTYPENAME");

					StorageDesign storageDesign = getStorageDesign();
					if ((storageDesign != null)
							&& (storageDesign instanceof StorageDesignUDBv81)) {
						// Look up the table's storage proxy
						tableProxyUDBv81 = (TableProxyUDBv81) ((StorageDesignUDBv81)storageDesign)
								.getTableProxySet().getProxy(table.getObjectID());
						if (tableProxyUDBv81 != null) {
							tableProxyUDBv81.setName(nextEl.getName());
							// Each of the data, index and long tablespaces is set only when
							// getTableSpace returns one for the catalog name; otherwise that
							// setter is not called.
							TableSpaceUDBv81 tblspace = getTableSpace(
								storageDesign, tablespace);
							if (tblspace != null)
								tableProxyUDBv81.setTableSpace(tblspace);
							tblspace = getTableSpace(storageDesign,
								indexTblspace);
							if (tblspace != null)
								tableProxyUDBv81.setIndexInTableSpace(tblspace);
							tblspace = getTableSpace(storageDesign, longTblspace);
							if (tblspace != null)
								tableProxyUDBv81.setLongInTableSpace(tblspace);
							// The catalog schema is trimmed before lookup; when it is found, it
							// also supplies the proxy's owner.
							SchemaUDBv81 schemaUDBv81 = (SchemaUDBv81) StorageDesignUDBv81
								.class.cast(storageDesign).getSchemaSet()
									.getByName(schema.trim());
							if (schemaUDBv81 != null) {
								tableProxyUDBv81.setSchema(schemaUDBv81);
								tableProxyUDBv81.setOwner(schemaUDBv81.getOwner());
							}
							initTriggers(connection, tableProxyUDBv81);
							// setProperties receives the result set still positioned on this
							// table's row.
							setProperties(tableProxyUDBv81, (StorageDesignUDBv81) storageDesign, rs);
						} else
							LOGGER
							       .error("Unable to find TableProxy for table ID: "
										+ table.getObjectID());
					} else
						LOGGER.error("Unable to find Storage Design!");

					// The structured type is looked up by ROWTYPENAME alone, without
					// ROWTYPESCHEMA.
					StructuredType type = (StructuredType) getDesign()
								.getDataTypesDesign().getStructuredTypeSet()
						.getByName(typeIndex);
					if (type != null) {
						table.setBasedOnStructuredType(type);
						// Depends on the proxy being found above; when it was not, nothing is
						// cleared. Indexes on a table based on a structured type are cleared here.
						if (tableProxyUDBv81 != null && tableProxyUDBv81.getIndexes().size() > 0)
								tableProxyUDBv81.getIndexes().removeAll();
					} else {
						LOGGER.error("Unable to find required Structured Type: "
								+ typeIndex);
					}

					// Columns need the proxy. The constraint and index loaders below take the
					// table and catalog schema, and they run even when no proxy was found.
					if (tableProxyUDBv81 != null)
						initColumns(connection, tableProxyUDBv81, nextEl);
					initColumnConstraints(connection, table, schema);
					initTableConstraints(connection, table, schema);
					initUniqueConstraints(connection, table, schema);

					initIndexes(connection, table, schema);
					
					
				}
				rs.close();
			}
			stmt.close();
			importLogger.incrementImportedStatements();
			addToHandledObjects(nextEl);
		}
	}


}
