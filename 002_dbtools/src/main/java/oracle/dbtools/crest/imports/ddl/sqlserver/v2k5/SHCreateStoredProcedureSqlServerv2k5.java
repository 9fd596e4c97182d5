/*
 * Imports a SQL Server CREATE PROC or CREATE PROCEDURE statement as a stored procedure in the
 * storage design of the selected RDBMS site. handle tests the CR-cleared text, and
 * parseStoredProcedure creates and stamps a procedure, then fills its schema, name and database
 * from the token after the PROC keyword and its body from the original text. Any exception on the
 * way marks the statement failed instead of imported.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.ParseException;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateStoredProcedureSqlServer;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StoredProcedureSqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateStoredProcedureSqlServerv2k5 extends SHCreateStoredProcedureSqlServer {
	private static final Logger LOGGER = new Logger(
			SHCreateStoredProcedureSqlServerv2k5.class);

	public SHCreateStoredProcedureSqlServerv2k5(Design design) {
		super(design);
	}

	public void handle(String stmtIn) {
		String stmt = clearCR(stmtIn);

		// The prefix test runs on the cleaned copy, but the untouched stmtIn is what is passed on,
		// so later handlers see the statement as written.
		if (Token.startsWithString(stmt, "create proc") || Token.startsWithString(stmt, "create procedure")) {
			parseStoredProcedure(stmt, stmtIn);
		} else {
			nextHandler(stmtIn);
		}
	}

	private void parseStoredProcedure(String stmt, String stmtIn) {
		RDBMSSite site = design.getSelectedRDBMSSite();
		StorageDesignSqlServerv2k5 storageDesign = (StorageDesignSqlServerv2k5) design
				.getStorageDesign(site);

		// With no storage design, or no procedure created, the statement is neither counted as
		// imported nor recorded as failed.
		if (storageDesign != null) {
			StoredProcedureSqlServerv2k5 storedProc = (StoredProcedureSqlServerv2k5) (storageDesign
					.getStoredProcedureSet().createStoredProcedure());
			if (storedProc != null) {
				try {

					design.getRelationalDesign().stampModelObjectDDL(storedProc);

					initStoredProcedureName(storageDesign, storedProc, stmt);
					initBody(storedProc, stmtIn, stmt);

					importLog.incrementImportedStatements();

				} catch (Exception e) {
					LOGGER.error(stmt
							+ " Error parsing stored procedure for SqlServer!");
					importLog.addFailedStatement(FormatCR(stmtIn, "\n"));
				}
			}
		}

	}

	/**
	 * Scans tokens from index 1 until one equals PROC or PROCEDURE, ignoring case, or an empty
	 * token ends the scan, then takes the next token as the name. If that token is dbo.GetOrders,
	 * schema dbo is set when it exists and the name becomes GetOrders. Any exception is logged,
	 * added as an import error and rethrown as ParseException, so parseStoredProcedure records the
	 * statement as failed.
	 */
	private void initStoredProcedureName(
			StorageDesignSqlServerv2k5 storageDesign,
			StoredProcedureSqlServerv2k5 storedProc, String stmt) throws ParseException {
		try {
			int idx = 1;
			String token = Token.getToken(stmt, idx);
			while (!"".equalsIgnoreCase(token)
					&& !token.equalsIgnoreCase("PROCEDURE")
                    && !token.equalsIgnoreCase("PROC")) {
                idx++;
                token = Token.getToken(stmt, idx);
			}
			idx++;
			token = Token.getToken(stmt, idx);

			// Only the text before the first dot is bracket-stripped and looked up as a schema;
			// the rest is stored as the name as it stands.
			if (token.indexOf('.') > -1) {
				String schemaName = Token.getValBetweenSquareBrackets(token
						.substring(0, token.indexOf('.')));
				SchemaSqlServerv2k5 schema = (SchemaSqlServerv2k5) storageDesign
						.getSchemaSet().getByName(schemaName);
				if (schema != null) {
					storedProc.setSchema(schema);
				}
				token = token.substring(token.indexOf('.') + 1);
			}
			storedProc.setName(token);

			storedProc.setDatabase(getCurrentDB());
		} catch (Exception e) {
			LOGGER.error(stmt
					+ " Error parsing stored procedure name (SqlServer)! ");
			importLog.addError("Error parsing stored procedure name for SqlServer " + stmt);

			throw new ParseException();
		}
	}

	// the body is the original text following the procedure name
	private void initBody(StoredProcedureSqlServerv2k5 storedProc, String stmtIn,
			String stmt) {

		int idx = 1;
		String token = Token.getToken(stmt, idx);
		while (!"".equalsIgnoreCase(token) 
				&& !token.equalsIgnoreCase("PROCEDURE")
				&& !token.equalsIgnoreCase("PROC")) {
			idx++;
			token = Token.getToken(stmt, idx);
		}
		idx++;
		// Repeats the keyword scan on the cleaned text, but cuts the body from stmtIn with the
		// whole qualified name token as the marker.
		String body = Token.getStringAfter(stmtIn, Token.getToken(stmt, idx));
		storedProc.setBody(body);

	}

}
