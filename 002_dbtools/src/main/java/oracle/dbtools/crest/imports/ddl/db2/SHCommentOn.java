/*
 * Imports DB2 COMMENT ON statements into the design by finding the named object and storing the
 * quoted comment text on it. handle strips line breaks and checks the prefix. Matching statements
 * are parsed, and each one is counted as imported or, on any exception, logged as failed. Other
 * statements go to the next handler in the chain. Aliases, procedures and triggers are looked up
 * in the storage design of the selected RDBMS site, while tables, views and columns come from the
 * relational design. An unknown object kind or a name with no match changes nothing.
 */
package oracle.dbtools.crest.imports.ddl.db2;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.AliasDB2;
import oracle.dbtools.crest.model.design.storage.db2.StoredProcedureDB2;
import oracle.dbtools.crest.model.design.storage.db2.TriggerDB2;

public class SHCommentOn extends DDLStatementHandler  {

	public SHCommentOn(Design design) {
		super(design);		
	}

	@Override
	public void handle(String statement) {
		String clearedStatement = clearCR(statement);
		if (Token.startsWithString(clearedStatement, "comment on")) {
			try {
				// Only the object kind and name are read from the copy with double quotes removed.
				// The raw statement is passed as well, so the comment is cut from text that still
				// has its quoting and its inner double quotes.
				parseCommentOn(clearedStatement.replaceAll("\"", ""), statement);
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				// Any exception from parsing ends here. That includes a failed cast or a missing
				// storage design for the selected site, so one bad statement never stops the
				// import.
				importLog.addFailedStatement(FormatCR(statement, "\n"));
			}
		} else {
			nextHandler(statement);
		}
	}

	/**
	 * Object type and name are read from the unquoted statement,
	 * the comment text from the original one.
	 */
	private void parseCommentOn(String statementWithoutQuotationMarks, String statement) {
		String type = Token.getTokenAfter(statementWithoutQuotationMarks, "ON").trim();
		type = getNameOnly (type);
		
		// Everything after IS is kept, and the comment is the value between its quotation marks.
		statement = Token.getStringAfter(statement, "IS");
		String comment = Token.getValBetweenQuotationMarks(statement);
		
		if(type.trim().equalsIgnoreCase("ALIAS")) {
			String aliasName = Token.getTokenAfter(statementWithoutQuotationMarks, "ALIAS").trim();
			aliasName = getNameOnly (aliasName);
			
			RDBMSSite site = design.getSelectedRDBMSSite();
			AbstractStorageDesignDB2 stoDesign = (AbstractStorageDesignDB2) design.getStorageDesign(site);
			AliasDB2 alias = (AliasDB2) stoDesign.getAliasSet().getByName(aliasName);
			if (alias != null) {
				alias.setCommentInRDBMS(comment);
			}
		} else if(type.trim().equalsIgnoreCase("COLUMN")) {
			String columnName = Token.getTokenAfter(statementWithoutQuotationMarks, "COLUMN").trim();
			// The qualified column name is split on dots. "S.T.C" skips schema S, giving table T
			// and column C, while "T.C" gives table T and column C. A plain "C", or a name with
			// four or more parts, leaves tableName null and uses the whole string as the column
			// name.
			StringTokenizer tokenizer = new StringTokenizer (columnName, ".");
			String tableName = null;
			if (tokenizer.countTokens() == 3) {
				tokenizer.nextToken();	// schema
				tableName = tokenizer.nextToken();
				columnName = tokenizer.nextToken();
			} else if (tokenizer.countTokens() == 2) {
				tableName = tokenizer.nextToken();
				columnName = tokenizer.nextToken();
			}
			DesignObject column = null;
			if (tableName != null) {
				Table table = (Table) design.getRelationalDesign().getTableSet().getByName(tableName);
				if (table != null) {
					column = table.getElementByName(columnName);
				} else {
					TableView view = (TableView) design.getRelationalDesign().getTableViewSet().getByName(tableName);
					if (view != null) {
						column = view.getElementByName(columnName);
					}
				}
				// When the named table or view lacks the column, or neither exists, the
				// design-wide column set is searched by column name alone. This can match a
				// same-named column of another table.
				if (column == null) {	// cross reference
					column = design.getRelationalDesign().getColumnSet().getByName(columnName);
				}
			} else {
				column = design.getRelationalDesign().getColumnSet().getByName(columnName);
			}
			if (column != null) {
				column.setCommentInRDBMS(comment);
			}
		} else if(type.trim().equalsIgnoreCase("PROCEDURE")) {
			String procName = Token.getTokenAfter(statementWithoutQuotationMarks, "PROCEDURE").trim();
			procName = getNameOnly (procName);
			
			RDBMSSite site = design.getSelectedRDBMSSite();
			AbstractStorageDesignDB2 stoDesign = (AbstractStorageDesignDB2) design.getStorageDesign(site);
			StoredProcedureDB2 sp = (StoredProcedureDB2) stoDesign.getStoredProcedureSet().getByName(procName);
			if (sp != null) {
				sp.setCommentInRDBMS(comment);
			}
		} else if(type.trim().equalsIgnoreCase("TABLE")) {
			String tableName = Token.getTokenAfter(statementWithoutQuotationMarks, "TABLE").trim();
			tableName = getNameOnly (tableName);
			
			// Both lookups run, but a table takes precedence over a view with the same name.
			Table table = (Table) design.getRelationalDesign().getTableSet().getByName(tableName);
			TableView view = (TableView) design.getRelationalDesign().getTableViewSet().getByName(tableName);
			if (table != null) {
				table.setCommentInRDBMS(comment);
			} else if (view != null) {
				view.setCommentInRDBMS(comment);
			}
		} else if(type.trim().equalsIgnoreCase("TRIGGER")) {
			String triggerName = Token.getTokenAfter(statementWithoutQuotationMarks, "TRIGGER").trim();
			triggerName = getNameOnly (triggerName);
			
			RDBMSSite site = design.getSelectedRDBMSSite();
			AbstractStorageDesignDB2 stoDesign = (AbstractStorageDesignDB2) design.getStorageDesign(site);
			TriggerDB2 trigger = (TriggerDB2) stoDesign.getTriggerSet().getByName(triggerName);
			if (trigger != null) {
				trigger.setCommentInRDBMS(comment);
			}
		}
	}

}
