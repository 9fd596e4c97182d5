package oracle.dbtools.crest.imports.ddl.sqlserver;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.ParseException;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.StoredProcedureSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Stored procedure's create statement handler
 */
public class SHCreateStoredProcedureSqlServer extends DDLStatementHandlerSqlServer {
	// logger
	private static final Logger LOGGER = new Logger(SHCreateTriggerSqlServer.class);

	/* constructor */
	public SHCreateStoredProcedureSqlServer(Design design) {
		super (design);
	}

	/**
	 * Both "create proc" and "create procedure" are matched; other statements go to the next
	 * handler.
	 */
	@Override
	public void handle(String statement) {
		String normalizedStatement = clearCR(statement);
		// CREATE  PROCEDURE
		if (Token.startsWithString(normalizedStatement, "create proc")
				|| Token.startsWithString(normalizedStatement, "create procedure")) {
			//parse stored procedure
			parseStoredProcedure(normalizedStatement, statement);
		}
		else {
			// if the create procedure statement is not understood, pass 
			// the statement to the next handler 
			nextHandler(statement);
		}
	}


	/**
	 * Parsing stored procedure
	 * @param normalizedStatement statement with new lines replaced
	 * @param statement original statement
	 */
	private void parseStoredProcedure(String normalizedStatement, String statement){
		// check if the storage design is correctly set
		RDBMSSite currentRDBMSSite = design.getSelectedRDBMSSite();
		// With no storage design the statement is neither counted nor logged as failed.
		StorageDesignSqlServerv2k sd = (StorageDesignSqlServerv2k) design.getStorageDesign(currentRDBMSSite);
		// no information about design -> cannot proceed, return
		if (sd==null)
			return;

		// CREATE PROCEDURE
		StoredProcedureSqlServer storedProcedure = (StoredProcedureSqlServer)sd.getStoredProcedureSet().createStoredProcedure();

		// Any exception from name or body parsing turns into a failed statement, and the procedure
		// is not stamped.
		if (storedProcedure!=null) {
			try {
				initStoredProcedureName(sd, storedProcedure, normalizedStatement);
				initBody(storedProcedure, statement, normalizedStatement);
				// stamping the Stored Procedure
				design.getRelationalDesign().stampModelObjectDDL(storedProcedure);

				importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error(normalizedStatement+" Error parsing stored procedure for SqlServer!");
				importLog.addFailedStatement(FormatCR(statement,"\n"));
			}
		}
	} // end parseStoredProcedure()

	/**
	 * Setting procedure's name
	 */
	private void initStoredProcedureName (StorageDesignSqlServerv2k sd,
			StoredProcedureSqlServer storedProcedure, String statement) throws ParseException {
		try {
			// The scan looks for the PROC or PROCEDURE keyword, and the token after it is the
			// name. If the keyword is missing the scan stops at the empty token and the name comes
			// from past the end.
			int i = 1;
			String tok = Token.getToken(statement, i);
			while (!"".equalsIgnoreCase(tok)
					&& !tok.equalsIgnoreCase("PROCEDURE") && !tok.equalsIgnoreCase("PROC")) {
				i++;
				tok = Token.getToken(statement, i);
			}
			i++;
			tok = Token.getToken(statement, i);
			// An owner such as "[dbo].p1" is resolved only if the user exists, and is removed from
			// the name in all cases.
			if (tok.indexOf('.') > -1) {
				String ownerName = Token.getValBetweenSquareBrackets(tok.substring(0,tok.indexOf('.')));
				UserSqlServer usr =  (UserSqlServer) ((sd.getUserSet()).getByName(ownerName));
				if (usr != null) {
					storedProcedure.setOwner(usr);
				}
				tok = tok.substring(tok.indexOf('.')+1);
			}
			storedProcedure.setName(tok);
			//set database
			storedProcedure.setDatabase(getCurrentDB());

		} catch (Exception e) {
			LOGGER.error(statement + " Error parsing stored procedure name (SqlServer)! ");
			importLog.addError("Error parsing stored procedure name for SqlServer " + statement);
			// The error is logged here and rethrown so the caller marks the statement as failed.
			throw new ParseException();
		}
	} //end initStoredProcedureName()


	/**
	 * Setting body
	 * @param storedProcedure
	 * @param statement
	 */
	private void initBody(StoredProcedureSqlServer storedProcedure, String statement, String normalizedStatement) {
		// This repeats the name scan so the body can be taken from the original text after the
		// name token, which keeps the source line breaks.
		int i = 1;
		String tok = Token.getToken(normalizedStatement, i);
		while (!"".equalsIgnoreCase(tok)
				&& !tok.equalsIgnoreCase("PROCEDURE") && !tok.equalsIgnoreCase("PROC")) {
			i++;
			tok = Token.getToken(normalizedStatement, i);
		}
		i++;
		tok = Token.getToken(normalizedStatement, i);
		// The body is cut at the first occurrence of the name text in the original statement.
		String body = Token.getStringAfter(statement, tok);
		storedProcedure.setBody(body);
	} //end initBody()
}
