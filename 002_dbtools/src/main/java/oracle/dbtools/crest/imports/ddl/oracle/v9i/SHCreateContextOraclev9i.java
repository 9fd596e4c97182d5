/*
 * Turns CREATE CONTEXT or CREATE OR REPLACE CONTEXT statements into a context in the Oracle
 * storage design of the selected RDBMS site, and passes other statements on. parseContext stores
 * the quote-stripped text in the shared statement field, creates the context, and fills its
 * namespace, package and options from that text before stamping it.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v9i;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ContextOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateContextOraclev9i extends DDLStatementHandler {

	private static final Logger LOGGER = new Logger(SHCreateContextOraclev9i.class);
	
	public SHCreateContextOraclev9i(Design design) {
		super(design);
	}

	@Override
	public void handle(String sql) {
		String newSql = clearCR(sql);
		if (Token.startsWithString(newSql, "create context")
				|| Token.startsWithString(newSql, "create or replace context")) {
			try {
				parseContext(newSql.replaceAll("\"", ""));
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error(" Parsing " + newSql + " for Oracle 9i failed!", e);
				importLog.addFailedStatement(FormatCR(sql, "\n"));
			}
		} else {
			nextHandler(sql);
		}
	}

	public void parseContext(final String ddl) {
		// initNamespace, initPackage and initOptions all read this field, so it is set before any
		// of them is called.
		statement = ddl;
		RDBMSSite rdbmsSite = design.getSelectedRDBMSSite();
		StorageDesignOracle storageDesign = (StorageDesignOracle) design.getStorageDesign(rdbmsSite);
		if (storageDesign != null) {
			ContextOraclev9i context = (ContextOraclev9i) storageDesign.getContextSet().createContext();
			if (context != null) {
				initNamespace(context);
				initPackage(context);
				initOptions(context);
				design.getRelationalDesign().stampModelObjectDDL(context);
			}
		}
	}

	private void initNamespace(ContextOraclev9i context) {
		// The context's name and its namespace get the same value.
		String namespace = Token.getQuotedNameAfterToken(statement, "CONTEXT").trim();
		context.setName(namespace);
		context.setNamespace(namespace);
	}

	private void initPackage(ContextOraclev9i context) {
		String using = Token.getQuotedNameAfterToken(statement,"USING").trim();
		context.setPackage(using);
	}

	private void initOptions(ContextOraclev9i context) {
		// INITIALIZED takes precedence, and the token after it is stored; ACCESSED GLOBALLY is
		// checked only otherwise, so at most one option is recorded.
		if (Token.hasToken(statement, "INITIALIZED")) {
			context.setInitialized(Token.getTokenAfter(statement, "INITIALIZED"));
		} else if (statement.toUpperCase().indexOf("ACCESSED GLOBALLY") > -1) {
			context.setAccessedGlobally("YES");
		}
	}
}
