/*
 * Extracts SQL Server stored procedures in two phases. extract turns each selected DBUserSqlServer
 * entry into DBObjectSqlServer entries, one per procedure (sysobjects xtype 'P') owned by that
 * user, carrying name, id, owner name as schema and database. generate takes entries of type
 * PROCEDURE, fills in an empty id with getID, and reads the source text from syscomments. It then
 * creates a StoredProcedureSqlServer in the storage design, linked to its database and schema,
 * with that text as the body. Once an id is known, each entry is counted in the import log and
 * marked handled, even when no text was found.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver.v2k5;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBObjectSqlServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBUserSqlServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.MOHandlerSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StoredProcedureSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Extraction of procedure 
 *
 */
public class MOHProcedureSqlServerv2k5 extends MOHandlerSqlServer {
	/**
	 * Serves as the handler type, as the filter in generate, and as the type given to objects
	 * built by extractByUser, so the two phases match on it.
	 */
	public static final String OBJECT_TYPE = "PROCEDURE";
	private static final Logger LOGGER = new Logger(MOHProcedureSqlServerv2k5.class);
	
	public MOHProcedureSqlServerv2k5(AbstractDBMExtractionHandler parent, ApplicationView apView) {
		super(parent, apView);
	}
	
	@Override
	public String getType() {
		return OBJECT_TYPE;
	}
	
	@Override
	public void generate(Connection connection, List list, ImportLogger importLog) throws Exception { 
		for (int i = 0; i < list.size(); i++) {
			DBObjectSqlServer dbobj = (DBObjectSqlServer)list.get(i);
			
			String tname = dbobj.getName();
			String dbName = dbobj.getDb();
			String schema = dbobj.getSchema();
			
			String stype = dbobj.getType();
			String sprocid = dbobj.getId();
			
			// The comparison ignores case, so an entry typed "procedure" is also processed.
			if (!OBJECT_TYPE.equalsIgnoreCase(stype)) 
				continue;
			
			// Only an empty id triggers a lookup by name, schema and database. A null id, or a
			// lookup that finds nothing, skips the entry without counting it or marking it
			// handled.
			if ("".equalsIgnoreCase(sprocid)) {
				sprocid = getID(connection, tname, schema, dbName);
			}
			
			if (sprocid == null) 
				continue;
			
			Statement stmt = connection.createStatement();
			ResultSet res = null;
				
			// collect data from dbo.syscomments:
			try 
			{
				StringBuffer sql = new StringBuffer();
				sql
					.append("SELECT").append(' ')
					.append("S").append('.')
					.append("TEXT").append(' ')
					.append("DEFINITION").append(' ')
					.append("FROM").append(' ')
					;
				// With an empty database name, the query reads syscomments without a prefix, that
				// is, in the connection's current database.
				if ( !"".equalsIgnoreCase(dbName)) { 
					sql.append(quoteName(dbName)).append('.');
				}
				sql
					.append("dbo.syscomments s").append(' ')
					.append("WHERE").append(' ')
					.append("s").append('.').append("ID").append(' ')
					.append('=').append(' ')
					.append(sprocid).append(' ')
					.append("ORDER BY").append(' ')
					.append("s").append('.').append("COLID");
				
				res = stmt.executeQuery(sql.toString());
			} 
			catch (SQLException se) {
				// After a failed query, no procedure is created, but the entry is still counted
				// and marked handled below.
				LOGGER.error("MOHProcedureSqlServerv2k5.generate():", se);
			}
				
			// All syscomments rows are read in COLID order. A procedure whose text spans several rows
			// gets the joined text as its body.
			if (res != null && res.next()) {
	
				StoredProcedureSqlServer stProc;	
				StorageDesign design = getStorageDesign();
				// If the storage design is missing or not the SQL Server kind, only an error is
				// logged; the entry still counts as handled.
				if (design != null && design instanceof StorageDesignSqlServer) {
					StorageDesignSqlServer designSqlServer = (StorageDesignSqlServer)design;
					
					DataBaseSqlServer dataBase = null;
					// A named database is found by name, or else created, named and stamped; an
					// empty name uses the database set's null instance.
					if (!"".equalsIgnoreCase(dbName)) { 
						dataBase = (DataBaseSqlServer)designSqlServer.getDataBaseSet().getByName(dbName);
						if (dataBase == null) {	
							dataBase = (DataBaseSqlServer)designSqlServer.getDataBaseSet().createDataBase();
							dataBase.setName(dbName);
							stampModelObject(dataBase, "", dbName);
						}
					} else {
						dataBase = (DataBaseSqlServer)designSqlServer.getDataBaseSet().getNullInstance();
					}
					// A new stored procedure is created for every entry whose text query returned
					// a row.
					stProc = ((StorageDesignSqlServer)design).getStoredProcedureSet().createStoredProcedure();
					stProc.setName(tname);
					stampModelObject(stProc, schema, tname);
					
					stProc.setDatabase(dataBase);
					// setSchema reads the schemas of stProc.getDatabase(), so setDatabase must
					// come first.
					setSchema(stProc, schema);					
					// res is already on the first row here; setProperties reads from that row on
					// and uses up the cursor.
					setProperties(stProc, res);
				}
				else {
					LOGGER.error("Unable to find Storage Design!");
				}
			}
	
			if (stmt != null) {
				stmt.close();
			}
			
			importLog.incrementImportedStatements();
			addToHandledObjects(dbobj);
		}
	}
	
	private void setSchema(StoredProcedureSqlServer storedProcedure, String schemaName)
    {
    	// The schema is looked up by name only within the procedure's own database.
    	SchemaSqlServerv2k5 schema = (SchemaSqlServerv2k5)storedProcedure.getDatabase()
                                         .getSchemas().getByName(schemaName);

        storedProcedure.setSchema(schema);
    }
	
    private void setProperties(StoredProcedureSqlServer storedProcedureSqlServer, ResultSet res) 
    	throws Exception {
		StringBuffer text = new StringBuffer();
		boolean found = false;
		// A do-while is used because the caller has already advanced to the first row. Null parts
		// are skipped, and if every part is null no body is set.
		do {
			String part = res.getString("DEFINITION");
			if (part != null) {
				text.append(part);
				found = true;
			}
		} while (res.next());
		String definitionSql = found ? text.toString() : null;
		if (definitionSql != null) {
			// The check is case-sensitive. If afterCreate is "usp_a @x int AS ..." and the
			// procedure is named usp_a, the name is cut off and the body becomes "@x int AS ..."
			// after trimming; otherwise the full text is kept.
			if (definitionSql.startsWith("CREATE PROCEDURE")) {
				String afterCreate = Token.getStringAfter(definitionSql, "CREATE PROCEDURE");
				if (afterCreate.startsWith(storedProcedureSqlServer.getName())) 
					definitionSql = afterCreate.substring(storedProcedureSqlServer.getName().length());
			}
			storedProcedureSqlServer.setBody(definitionSql.trim());
		}
	}

	/**
	 *  EXTRACTION SECTION:
	 */
	
	@Override
	public List extract(Connection connection, List list) throws Exception {
		
		// Only selected DBUserSqlServer entries produce results; other selected entries are
		// ignored. The result joins each user's list in input order.
		List dbObjects = new ArrayList();
		
		for (Iterator iter = list.iterator(); iter.hasNext(); ) {
			Object obj = iter.next();
			DBObject dbo = (DBObject) obj;
			
			if (!dbo.isSelected()) 
				continue;
			
			if (dbo instanceof DBUserSqlServer) {
				List extracted = extractByUser(connection, (DBUserSqlServer)obj);
				dbObjects.addAll(extracted);
			}
		}
		
		return dbObjects;
	}
	
	// doubles single quotes so the value can be used inside an SQL string literal
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	// delimits a database name as a bracketed SQL Server identifier
	private static String quoteName(String name) {
		return "[" + name.replace("]", "]]") + "]";
	}
	
	/**
	 * Returns the PROCID of the first sysobjects row with xtype 'P', the given name, and an owner
	 * whose sysusers name equals schema. Returns null when no row matches or the query fails,
	 * since the SQLException is only logged. Name and schema are written as escaped string
	 * literals.
	 */
	private String getID(Connection connection, String tname, String schema, String dbName) throws Exception {
		Statement stmt = connection.createStatement();
		ResultSet res = null;
		
		String sprocid = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			sql
				.append("SELECT").append(' ')
				.append("o").append('.').append("NAME").append(' ')
				.append("PROCNAME").append(' ')
				.append(',').append(' ')
				.append("o").append('.').append("ID").append(' ')
				.append("PROCID").append(' ')
				.append("FROM").append(' ')
				;
			// Both system tables get the database prefix only for a non-empty name; otherwise they
			// are read in the current database.
			if ( !"".equalsIgnoreCase(dbName)) { 
				sql.append(quoteName(dbName)).append('.');
			}
			sql
				.append("dbo.sysobjects o").append(' ')
				.append(',').append(' ')
				;
			if ( !"".equalsIgnoreCase(dbName)) { 
				sql.append(quoteName(dbName)).append('.');
			}
			sql
				.append("dbo.sysusers u").append(' ')
				.append("WHERE").append(' ')
				.append("XTYPE").append(' ')
				.append('=').append(' ')
				.append('\'').append("P").append('\'').append(' ') // Procedure type
				.append("AND").append(' ')
				.append("u").append('.').append("NAME").append(' ')
				.append('=').append(' ')
				.append('\'').append(escapeLiteral(schema)).append('\'').append(' ') // Schema
				.append("AND").append(' ')
				.append("o").append('.').append("NAME").append(' ')
				.append('=').append(' ')
				.append('\'').append(escapeLiteral(tname)).append('\'').append(' ') // Procedure name
				.append("AND").append(' ')
				.append("o").append('.').append("UID").append(' ')
				.append('=').append(' ')
				.append("u").append('.').append("UID")
				;
			
			res = stmt.executeQuery(sql.toString());
		}
		catch (SQLException se) {
			LOGGER.error("MOHProcedureSqlServerv2k5.extract():", se);
		} 
		
		// Only the first matching row is used.
		if (res!= null && res.next()) {
			sprocid = res.getString(2);
		} 
		
		if (stmt != null) 
			stmt.close();
			
		return sprocid;
	}
	
	private List extractByUser(Connection connection, DBUserSqlServer parent) 
		throws Exception {
		
		List dbObjects = new ArrayList();
		
		// parentDB is quoted as an identifier, while userID is appended unquoted as a number.
		String parentDB = ((DBUserSqlServer)parent).getDb();
		String userID = ((DBUserSqlServer)parent).getId();
		
		Statement stmt = connection.createStatement();
		ResultSet res = null;
		
		try {
			StringBuffer sql = new StringBuffer();
			// The inline "-- user id" SQL comment ends at the appended newline, so the join
			// condition on the next line still applies.
			sql
				.append("SELECT").append(' ')
				.append("o").append('.').append("NAME").append(' ')
				.append("PROCNAME").append(' ')
				.append(',').append(' ')
				.append("o").append('.').append("ID").append(' ')
				.append("PROCID").append(' ')
				.append(',').append(' ')
				.append("u").append('.').append("NAME").append(' ')
				.append("USERNAME").append(' ')
				.append("FROM").append(' ')
				.append(quoteName(parentDB)).append('.').append("dbo.sysobjects o").append(' ')
				.append(',').append(' ')
				.append(quoteName(parentDB)).append('.').append("dbo.sysusers u").append(' ')
				.append("WHERE").append(' ')
				.append("XTYPE").append(' ')
				.append('=').append(' ')
				.append('\'').append("P").append('\'').append(' ') // Procedure
				.append("AND").append(' ')
				.append("o").append('.').append("UID").append(' ')
				.append('=').append(' ').append(userID).append(' ') // user id
				.append("AND").append(' ').append("-- user id").append("\n")
				.append("o").append('.').append("UID").append(' ')
				.append('=').append(' ')
				.append("u").append('.').append("UID").append(' ') // user id
				;
			
			res = stmt.executeQuery(sql.toString());
			
		}
		catch (SQLException se) {
			LOGGER.error("MOHProcedureSqlServerv2k5.extract():", se);
		} 
		
		if (res != null) {
			while(res.next()) {
				String name = res.getString(1);
				String id   = res.getString(2);
				String schema = res.getString(3);
				// Each object starts selected or not according to isAllSelected and has an empty
				// description. Its id is set from sysobjects, so generate does not need to call
				// getID for it.
				DBObjectSqlServer dbo = new DBObjectSqlServer(AbstractDBMExtractionHandler.isAllSelected(), name, OBJECT_TYPE,
						""/*desc*/);
				dbo.setSchema(schema);
				dbo.setDb(parentDB);
				dbo.setId(id);
				dbObjects.add(dbo);
			}
		}
		
		if (stmt != null) stmt.close();
		
		return dbObjects;
	}
}
