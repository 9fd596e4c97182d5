/*
 * Imports Oracle COMMENT ON statements into the design. handle checks the statement prefix and
 * passes any other statement down the handler chain, and parseCommentOn finds the target column,
 * table, view or snapshot and sets its RDBMS comment. Quotes are removed from the copy used to
 * find names, but the comment text is read from the raw line, so quotes inside it are kept.
 * Lookups try a schema-qualified name first and then fall back to a search by name only. A missing
 * target is logged as an error and raised as ObjectDoesNotExistException, which handle turns into
 * a failed-statement entry.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

public class SHCommentOnOracle extends DDLStatementHandler {

	public SHCommentOnOracle(Design design) {
		super(design);
	}

	public void handle(String line) {

		String statement = clearCR(line);

		// Statements that don't start with comment on go to the next handler in the chain. Only
		// matching statements are counted as imported or failed.
		if (Token.startsWithString(statement, "comment on")) {
			try {

				//strip the quotes
				statement = statement.replaceAll("\"", "");

				// The quote-stripped copy drives name parsing, and the raw line is passed as well
				// so the comment literal keeps any double quotes it contains.
				parseCommentOn(statement, line);

				importLog.incrementImportedStatements();

			} catch (Exception ex) {
				// Any exception, including ObjectDoesNotExistException for a missing target,
				// records the original line as failed, and the import goes on with the next
				// statement.
				importLog.addFailedStatement(FormatCR(line, "\n"));
			}
		} else {

			nextHandler(line);
		}

	}

	private void parseCommentOn(String statement, String line) throws ObjectDoesNotExistException {

		// The word after ON picks the branch: COLUMN, TABLE or MATERIALIZED. Any other word leaves
		// the model unchanged, but handle still counts the statement as imported.
		String type = Token.getTokenAfter(statement, "ON");

		String comment = Token.getFirstTextLiteral(Token.getStringAfter(line, "IS"));
		// A single-quoted literal has its outer quotes cut and its doubled quotes unescaped, so
		// 'it''s' becomes it's.
		if (comment.startsWith("'"))
			comment = comment.substring(1, comment.length()-1).replaceAll("''", "'");

		if (type.equalsIgnoreCase("COLUMN")) {

			String fullColumnName = Token.getNameAfterToken(statement, "COLUMN", '"', '"');

			StringTokenizer strTok = new StringTokenizer(fullColumnName, ".");

			String tableName = null;
			String owner = null;
			String columnName = null;

			// Three dot-separated parts are read as owner.table.column and two as table.column.
			// Anything else is taken as a bare column name, so HR.EMP.NAME gives owner HR, table
			// EMP and column NAME.
			if (strTok.countTokens() == 3) {
				owner = strTok.nextToken();
				tableName = strTok.nextToken();
				columnName = strTok.nextToken();
			} else if (strTok.countTokens() == 2) {
				tableName = strTok.nextToken();
				columnName = strTok.nextToken();
			} else
				columnName = fullColumnName;

			DesignObject designObject = null;
			// With no table part, the column is searched by name across the design's whole column
			// set instead of within one table.
			if (tableName != null) {
				
				Table table = null;
				TableView view = null;
				// The owner-qualified lookup runs first, checking tables before views. A null or
				// empty owner skips this lookup.
				if (owner != null && !"".equals(owner)) {
					table = design.getRelationalDesign().getTableSet().getBySchemaAndName(owner, tableName);
					if (table == null)
						view = (TableView) design.getRelationalDesign().getTableViewSet().getBySchemaAndName(owner, tableName);
				}
				// If the owner search found nothing, or there was no owner, the name alone is
				// searched, again tables before views.
				if (view == null && table == null) {
					table = (Table) design.getRelationalDesign().getTableSet().getByName(tableName);
					if (table == null)
						view = (TableView) design.getRelationalDesign().getTableViewSet().getByName(tableName);
				}
				if (table != null) {
					designObject = table.getElementByName(columnName);
				} else if (view != null){
					designObject = view.getElementByName(columnName);
				}
				else
					designObject = null;
			}
			else
				designObject = design.getRelationalDesign().getColumnSet().getByName(columnName);
			if (designObject != null) {
				designObject.setCommentInRDBMS(comment);
			} else {
				importLog.addError("Trying to set comment to a non-existent object: " + columnName);
				throw new ObjectDoesNotExistException();
			}

		} else if (type.equalsIgnoreCase("TABLE") || type.equalsIgnoreCase("MATERIALIZED")) {
			// MATERIALIZED VIEW has no TABLE token, so an empty result triggers a second search
			// for the name after VIEW.
			String tableName = Token.getNameAfterToken(statement, "TABLE", '"', '"');
			if (tableName.equals(""))
				tableName = Token.getNameAfterToken(statement, "VIEW", '"', '"');
			String owner = null;
			// Only the first dot splits the owner from the name, so SCOTT.EMP gives owner SCOTT
			// and name EMP.
			int index = tableName.indexOf('.');
			// fully-qualified name
			if (index > -1) {
				owner = tableName.substring(0, index);
				tableName = tableName.substring(index + 1);
			}
			ModelIDObject table = null;
			if (owner != null) {
				table = design.getRelationalDesign().getTableSet().getBySchemaAndName(owner, tableName);
				if (table == null)
					table = design.getRelationalDesign().getTableViewSet().getBySchemaAndName(owner, tableName);
			}
			if (table == null) {
				table = design.getRelationalDesign().getTableSet().getByName(tableName);
				if (table == null) {
					table = design.getRelationalDesign().getTableViewSet().getByName(tableName);
					if (table == null) {
						// As a last resort the name is looked up among snapshots in the storage
						// design of the selected RDBMS site, without using the owner.
						RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
						StorageDesignOracle storage = (StorageDesignOracle) design.getStorageDesign(selectedRDBMSSite);
						table = (SnapshotOracle) storage.getSnapshotSet().getByName(tableName);
					}
				}
			}
			if (table != null) {
				table.setCommentInRDBMS(comment);
			} else {
				importLog.addError("Trying to set comment to a non-existent object: " + tableName);
				throw new ObjectDoesNotExistException();
			}
		}

	}

}
