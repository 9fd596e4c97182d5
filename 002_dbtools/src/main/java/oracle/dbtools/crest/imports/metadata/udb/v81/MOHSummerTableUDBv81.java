/*
 * Imports DB2 summary tables, catalog type 'S', into both the relational design and the UDB v81
 * storage design. extract lists every type 'S' table of each selected schema entry as a SUMMARY
 * TABLE entry that refers back to the schema. generate reads one catalog row per such entry,
 * joined with syscat.VIEWS for the defining query text, and creates a relational table. It then
 * fills that table's storage proxy with tablespaces, summary query settings, schema, triggers and
 * properties, before loading columns, constraints and indexes through the inherited table helpers.
 */
package oracle.dbtools.crest.imports.metadata.udb.v81;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.SchemaUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableSpaceUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHSummerTableUDBv81 extends MOHTableUDBv81 {

	public static final String OBJECT_TYPE = "SUMMARY TABLE";
	private static final Logger LOGGER = new Logger(MOHSummerTableUDBv81.class);

	public MOHSummerTableUDBv81(AbstractDBMExtractionHandler meh, ApplicationView view) {
		super(meh, view);
	}

	@Override
	public String getType() {
		return OBJECT_TYPE;
	}

	@Override
	public List extract(Connection con, List dbobject) throws Exception {
		List ret = new ArrayList();
		List temp = dbobject;
		Iterator iterator = temp.iterator();
		while (iterator.hasNext()) {
			DBObject dbo = (DBObject) iterator.next();
			// For a selected entry its name is bound as TABSCHEMA, so input entries stand for
			// schemas; a failed query is logged, and that schema contributes nothing.
			if (dbo.isSelected()) {
				PreparedStatement statement = null;  
		        ResultSet rs = null;
		        try {				
					StringBuffer sb=new StringBuffer(); 
					sb.append("SELECT TABNAME from SYSCAT.TABLES t").append(' ');		
					sb.append("WHERE TYPE = 'S' and TABSCHEMA = ?");
					statement = con.prepareStatement(sb.toString());
					statement.setString(1, dbo.getName());
			        rs = statement.executeQuery();
				} catch (SQLException e) {
					LOGGER.error("MOHSummerTableUDB.extract(): " + e.getMessage());		
				}
		        if (rs != null) {        
					while (rs.next()) {
						String name = rs.getString(1);
						String type = OBJECT_TYPE;
						String refName = dbo.getName();
						// The selected flag of each new entry comes from isAllSelected rather than
						// from the schema entry.
						DBObject o = new DBObject(AbstractDBMExtractionHandler
								.isAllSelected(), name, type, refName);
						ret.add(o);
					}
			        rs.close();  
		        }
				if (statement != null)
					statement.close();
			}
		}
		return ret;
	}

	@Override
	public void generate(Connection con, List dbobject, ImportLogger statusBar) throws Exception {

		// Entries are matched on type ignoring case, and entries of any other type are skipped.
		for (int i = 0; i < dbobject.size(); i++) {
			DBObject dbo = (DBObject) dbobject.get(i);
			if (OBJECT_TYPE.equalsIgnoreCase(dbo.getType())) {
				PreparedStatement statement = null;  
		        ResultSet rs = null;
		        try {				
					StringBuffer sb=new StringBuffer(); 
					// Columns not read in this method stay on the result set, which is handed to
					// setProperties below.
					sb.append("SELECT TABNAME, ");
					sb.append("TABSCHEMA, TABNAME, t.DEFINER, TYPE table_type, ");
					sb.append("ROWTYPESCHEMA, ROWTYPENAME, TABLEID, KEYINDEXID PK_ID, ");
					sb.append("TBSPACE, INDEX_TBSPACE, LONG_TBSPACE, PARTITION_MODE, ");
					sb.append("DATACAPTURE, LOG_ATTRIBUTE, REMARKS, ");
					sb.append("refresh,compression,clustered,v.text  ");
					sb.append("from syscat.tables t,syscat.VIEWS v  ");		
					sb.append("WHERE TYPE = 'S' and TABSCHEMA = ?");
					sb.append(" AND TABNAME = ?");
					sb.append(" AND  v.viewname = t.tabname ");
					sb.append(" AND v.viewschema = t.tabschema");
					statement = con.prepareStatement(sb.toString());
					statement.setString(1, dbo.getSchema());
					statement.setString(2, dbo.getName());
			        rs = statement.executeQuery();        
				} catch (SQLException e) {
					LOGGER.error("MOHSummerTableUDB.generate(): ");		
				}
		        Table table = null;
		        TableProxyUDBv81 proxy = null;
				if (rs != null) {
					// Only the first matching row is used; with no row, neither a table nor a
					// proxy is created.
					if (rs.next()) {
						
						// The table is created first because its object ID is the key used to
						// fetch the storage proxy below.
						table = getDesign().getRelationalDesign()
								.createTable();
						table.setSchema(dbo.getSchema());
						table.setName(dbo.getName());						
						
						// TableSpace:
						String tblSpace = rs.getString("TBSPACE");						
						String tabSchema = rs.getString("TABSCHEMA");
						// Index TableSpace:
						String indexSpace = rs.getString("INDEX_TBSPACE");						
						// Long TableSpace:
						String longSpace = rs.getString("LONG_TBSPACE");
		
						String summQDef = rs.getString("TEXT");
						
						String summaryRefreshOptions = rs.getString("REFRESH");
						
						StorageDesign design = getStorageDesign();
						if (design != null && design instanceof StorageDesignUDBv81) {
							proxy = (TableProxyUDBv81) ((StorageDesignUDBv81) design).getTableProxySet()
									.getProxy(table.getObjectID());
							if (proxy != null) {
								proxy.setName(dbo.getName());
								// Setting TableSpace:
								TableSpaceUDBv81 tblSpaceOut = getTableSpace(
										design, tblSpace);
								if (tblSpaceOut != null)
									proxy.setTableSpace(tblSpaceOut);						
								// Setting Index TableSpace:
								TableSpaceUDBv81 indexSpaceOut = getTableSpace(
										design, indexSpace);
								if (indexSpaceOut != null)
									proxy.setIndexInTableSpace(indexSpaceOut);						
								// Setting Long TableSpace:
								TableSpaceUDBv81 longSpaceOut = getTableSpace(
										design, longSpace);
								if (longSpaceOut != null)
									proxy.setLongInTableSpace(longSpaceOut);
								// The summary query flag is set to YES, and the definition comes
								// from the joined view's TEXT column. A REFRESH value of I, in any
								// case, selects entry 1 of the refresh option choices, while any
								// other value leaves the proxy's setting unchanged.
								proxy.setSummaryQuery("YES");
								proxy.setSummaryQueryDefinition(summQDef);
								// refresh options:
								if ("I".equalsIgnoreCase(summaryRefreshOptions))
									proxy.setSummaryRefreshOptions(TableProxyUDB.getSummaryRefreshOptionsChoices()[1]);
								// The schema is matched on the trimmed catalog value; when no
								// schema of that name exists, the proxy's schema and owner stay
								// unset.
								SchemaUDBv81 schema = (SchemaUDBv81) ((StorageDesignUDBv81) design).getSchemaSet()
										.getByName(tabSchema.trim());
								if (schema != null) {
									proxy.setSchema(schema);						
									proxy.setOwner(schema.getOwner());
								}
								initTriggers(con, proxy);
								// setProperties reads from the current row, so it must run before
								// rs is closed below.
								setProperties(proxy, (StorageDesignUDBv81) design, rs);
							} else {
								// Without a proxy the relational table still exists, and only an
								// error is logged.
								LOGGER.error("Unable to find TableProxy for table ID: "
										+ table.getObjectID());				
							}
						} else {
							LOGGER.error("Unable to find Storage Design!");
						}
						// Columns need the proxy; constraints and indexes run whether or not a
						// proxy or storage design was found, and use the catalog schema name read
						// above.
						if (proxy != null)
							initColumns(con, proxy, dbo);
						initColumnConstraints(con, table, tabSchema);
						initTableConstraints(con, table, tabSchema);
						initUniqueConstraints(con, table, tabSchema);
						initIndexes(con, table, tabSchema);				
					}
			        rs.close(); 
				}
				if (statement != null)
					statement.close();
	
				// The entry is counted and marked handled even when no catalog row matched or the
				// query failed.
				statusBar.incrementImportedStatements();
				addToHandledObjects(dbo);
			}
		}
	}
}
