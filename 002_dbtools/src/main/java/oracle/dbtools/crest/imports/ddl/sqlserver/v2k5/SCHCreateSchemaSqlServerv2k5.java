/*
 * Handles "create schema" statements in the SQL Server 2005 handler chain and passes any other
 * statement to the next handler. Double quotes are stripped. The schema is created in the storage
 * design of the selected RDBMS site and named after the token following SCHEMA. It is given an
 * owner when an AUTHORIZATION user already exists in the current database, then attached to that
 * database. A success counts as an imported statement, and a failure is logged and recorded with
 * its original line breaks.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.sqlserver.DDLStatementHandlerSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateRoleSqlServer;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UserSqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

public class SCHCreateSchemaSqlServerv2k5 extends DDLStatementHandlerSqlServer{
	
	private static final Logger LOGGER = new Logger(SHCreateRoleSqlServer.class);
	
	public SCHCreateSchemaSqlServerv2k5(Design design) {
		super(design);
	}


	@Override
	public void handle(String statement) {
		String uppercase = this.clearCR(statement);
		if(Token.startsWithString(uppercase, "create schema")){
			try {
				// Stripping quotes turns quoted identifiers into plain names, so the token lookups
				// in createSchema see bare words.
				createSchema(uppercase.replaceAll("\"", ""));
				importLog.incrementImportedStatements();
			} catch (Exception exception) {
				LOGGER.error(" Parsing " + uppercase + " for SQL Server failed!", exception);	
				// The failed-statement log receives the caller's original text, not the
				// quote-stripped copy.
				importLog.addFailedStatement(this.FormatCR(statement,"\n"));
			} 
		}
	    else{
			this.nextHandler(statement);
		}
	}

	private void createSchema(String statement) {	
		this.statement = statement;
		RDBMSSite rdbmsSite = design.getSelectedRDBMSSite();
		StorageDesignSqlServerv2k5 sd = (StorageDesignSqlServerv2k5) design.getStorageDesign(rdbmsSite);	    
		// With no storage design for the selected site, nothing is created and no exception is
		// raised, so handle still counts the statement as imported.
		if (sd != null) {		    	
			String tableName = Token.getTokenAfter(statement, "SCHEMA");
			SchemaSqlServerv2k5 schema = (SchemaSqlServerv2k5)sd.getSchemaSet().createSchema();			
			schema.setName(tableName);
			design.getRelationalDesign().stampModelObjectDDL(schema);
			if(Token.hasToken(statement, "AUTHORIZATION")){
				String authorization = Token.getTokenAfter(statement, "AUTHORIZATION");
				// The user is looked up by name among the users already in the current database.
				// If there is no match, the schema is left without an owner and no error is
				// reported.
				UserSqlServerv2k5 user = (UserSqlServerv2k5) getCurrentDB().getUsers().getByName(authorization);
				if ((user != null) && (schema != null)) {
					schema.setOwner(user);					
				}
			}		    
			schema.setDatabase(getCurrentDB());
		}
		
	}

}
