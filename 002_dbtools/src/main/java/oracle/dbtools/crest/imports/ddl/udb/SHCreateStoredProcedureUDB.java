/*
 * Turns a "create procedure" statement into a new stored procedure in the selected site's UDB
 * storage design, with its name, optional schema and body, and then stamps it. handle passes the
 * cleared statement for parsing the name and the original argument for the body, so the body is
 * cut from the unmodified text. Statements for other objects go to the next handler.
 */
package oracle.dbtools.crest.imports.ddl.udb;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.StoredProcedureUDB;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateStoredProcedureUDB extends DDLStatementHandler {
	private static final Logger LOGGER = new Logger(SHCreateTriggerUDB.class);

	public SHCreateStoredProcedureUDB(Design design) {
		super(design);
	}

	@Override
	public void handle(String statement) {
		String _statement = clearCR(statement);

		if (Token.startsWithString(_statement, "create procedure")) {
			try {
				parseStoredProcedure(_statement, statement );

				importLog.incrementImportedStatements();
			} catch (Exception ex) {
				LOGGER.error(" Parsing " + _statement + " for UDB failed!",ex);

				importLog.addFailedStatement(FormatCR(statement, "\n"));
			}
		} else
			nextHandler(statement);
	}

	private void parseStoredProcedure(String _statement , String oldStatement) {
		RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();

		StorageDesignUDB storageDesign = (StorageDesignUDB) design.getStorageDesign(selectedRDBMSSite);

		if (storageDesign != null) {
			StoredProcedureUDB storedProcedure = storageDesign.getStoredProcedureSet().createStoredProcedure();

			if (storedProcedure != null) {
				initStoredProcedureName(storageDesign, storedProcedure, _statement);
				initBody(storedProcedure , oldStatement , _statement);

				design.getRelationalDesign().stampModelObjectDDL(storedProcedure);
			}
		}
	}

	private void initStoredProcedureName(StorageDesignUDB storageDesign,StoredProcedureUDB storedProcedure, String statement) {
		String name = Token.getQuotedNameAfterToken(statement, "PROCEDURE").trim();

		// A qualified name such as "S1.P1" splits into schema "S1", created and stamped if
		// missing, and procedure name "P1"; the procedure takes its owner from that schema.
		if (name.indexOf('.') > -1) {
			String schName = name.substring(0, name.indexOf('.')).trim();
			SchemaUDB schema = (SchemaUDB) storageDesign.getSchemaSet().getByName(schName);

			if (schema == null) {
				schema = storageDesign.getSchemaSet().createSchema();
				schema.setName(schName);

				design.getRelationalDesign().stampModelObjectDDL(schema);
			}

			storedProcedure.setSchema(schema);
			storedProcedure.setOwner(schema.getOwner());

			name = name.substring(name.indexOf('.') + 1);
		}

		storedProcedure.setName(name);
	}

	private void initBody(StoredProcedureUDB storedProcedure, String oldStatement, String statement) {
		String name = Token.getQuotedNameAfterToken(statement, "PROCEDURE").trim();

		// The body is all text after the first place the parsed name appears in the original
		// statement; for a qualified name the whole "S1.P1" is the search text.
		String tmp = Token.getStringAfter(oldStatement, name);

		// A quoted name leaves its closing quote at the start of the cut text, and that quote is
		// removed here.
		if (tmp.startsWith("\"")) tmp = tmp.substring(1).trim();

		storedProcedure.setBody(tmp);
	}
}
