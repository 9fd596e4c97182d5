/*
 * Turns a DB2 CREATE VIEW statement into a relational view with its columns and a DB2 view proxy,
 * and passes other statements down the handler chain. handle keeps the original text in
 * userDefined and calls parseView. parseView either looks up an existing view, when only storage
 * objects are imported, or creates one. A created view gets its columns from an explicit column
 * list or else from the SELECT list, and the original SQL is stored on it. The view's proxy then
 * receives the definition, the check option and an owner, and any exception while parsing is
 * logged and the statement recorded as failed.
 */
package oracle.dbtools.crest.imports.ddl.db2;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateView extends DDLStatementHandler {

	/**
	 * Overwritten to true at the start of every parseView call.
	 */
	private boolean allColumnsAreMade;
	private AbstractView view;
	private String userDefined;
	private static final Logger LOGGER = new Logger(SHCreateView.class);

	public SHCreateView(Design design) {
		super(design);
	}

	public void handle(String line) {
		String checkString = clearCR(line);
		if (Token.startsWithString(checkString, "create view")) {
			try {
				// The text, with its line breaks formatted by FormatCR, is kept before parsing and
				// becomes both the view's user-defined SQL and the proxy definition.
				userDefined = FormatCR(line, "\n");
				parseView(checkString);
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error("Parsing " + checkString + " for DB2 failed!", e);
				importLog.addFailedStatement(FormatCR(line, "\n"));
			}
		} else {
			nextHandler(line);
		}
	}

	public void parseView(String statement) {
		this.statement = statement;
		allColumnsAreMade = true;
		if (allColumnsAreMade) {
			RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
			AbstractStorageDesignDB2 storageDesign = (AbstractStorageDesignDB2) design.getStorageDesign(selectedRDBMSSite);
			String viewName = Token.getNameAfterToken(this.statement, "VIEW", '\"', '\"').trim();
			String nameOnly = getNameOnly(viewName);
			String schema = Token.getValBeforeCharacter(viewName, '.');
			// In a storage-only import the view is looked up by its bare name and neither columns
			// nor SQL are set, but the proxy step below still runs.
			if (storageDesign != null && storageDesign.importStorageObjectsOnly()) {
				view = (AbstractView) design.getRelationalDesign().getTableViewSet().getByName(nameOnly);
			} else {
				view = design.getRelationalDesign().getTableViewSet().createTableView(null);
				// The schema is the part of the name before the dot, for example S1 for S1.V1.
				if (schema != null && !"".equals(schema)) {
					view.setSchema(schema);
				}
				view.setName(nameOnly);
				design.getRelationalDesign().stampModelObjectDDL(view);
				// The SELECT list is parsed only when the statement gives no bracketed column
				// list.
				if (!initCols()) {
					initCol();
				}
				initUserDefinedSql();
			}
			if (storageDesign != null) {
				TableViewProxyDB2 proxy = (TableViewProxyDB2) storageDesign.getTableViewProxySet().getProxy(view.getObjectID());
				if (proxy != null) {
					proxy.setDefinition(userDefined);
					initCheckOption(proxy);
					initOwner(proxy);
				}
			}
		}
	}

	public boolean initCols() {
		// A local flag, separate from the field of the same name.
		boolean allColumnsAreMade = false;
		// part that specifies the view's column list
		String viewCols = Token.getStringBefore(statement, " as select ");
		// the column list is surrounded by brackets
		if (Token.hasCloseAndOpenBrackets(viewCols)) {
			// For "create view v (a, b) as select ..." the list is "a, b", which gives the
			// elements a and b, each with an equal name and alias.
			viewCols = Token.getValBetweenBrackets(viewCols, 1);
			if (!"".equalsIgnoreCase(viewCols)) {
				StringTokenizer co = new StringTokenizer(viewCols, ",");
				String utColumn = "";

				while (co.hasMoreTokens()) {
					utColumn = co.nextToken();
					utColumn = Token.removeQuotes(utColumn);
					AbstractViewElement ut = view.createViewElement(design.getLogicalDesign().getMainDPVPlaceHolder().getDesignPart());
					ut.setName(utColumn);
					ut.setAlias(utColumn);
					ut.setContainer(view);
					design.getRelationalDesign().stampModelObjectDDL(ut);
					view.add(ut);
				}
			}
			// This is true whenever brackets were found, even empty ones, so an empty list still
			// prevents initCol from running.
			allColumnsAreMade = true;
		}
		return allColumnsAreMade;
	}

	private void initCheckOption(TableViewProxyDB2 proxy) {
		// A CHECK OPTION clause sets the check option. Only "LOCAL CHECK OPTION" gives LOCAL
		// scope, and every other case gives CASCADED. This includes no such clause at all, where
		// the check option flag is false.
		String with = !Token.hasString(statement.toUpperCase(), "CHECK OPTION") ? ""
				: Token.hasString(statement.toUpperCase(), "LOCAL CHECK OPTION") ? "LOCAL" : "CASCADED";
		if (with.equalsIgnoreCase("LOCAL")) {
			proxy.setCheckOptionScope("LOCAL");
		} else {
			proxy.setCheckOptionScope("CASCADED");
		}
		if (!with.equalsIgnoreCase("")) {
			proxy.setCheckOption(true);
		} else {
			proxy.setCheckOption(false);
		}
	}

	public void initCol() {
		// Takes the text after AS SELECT, or after SELECT as a fallback, and then cuts it at the
		// FROM that ends the select list.
		String columns = Token.getStringAfter(statement, "AS SELECT").trim();
		if ((columns.equalsIgnoreCase("")) && (!isAsSelectOnly())) {
			columns = Token.getStringAfter(statement, "SELECT").trim();
		}
		if (!columns.equalsIgnoreCase("")) {
			if (Token.hasToken(statement, "FROM")) {
				int indexOfLastFrom = 0;
				indexOfLastFrom = columns.toUpperCase().indexOf("FROM");
				String columns2 = columns.substring(0, indexOfLastFrom);
				// A FROM with more opening than closing brackets before it lies inside a subquery,
				// so the search moves on to the next FROM. In "A, (SELECT MAX(X) FROM T) M FROM V"
				// the first FROM has two "(" and one ")" before it, so the second FROM is used.
				while (Token.tokenNumber(columns2, "(") > Token.tokenNumber(columns2, ")")) {
					indexOfLastFrom = columns.toUpperCase().indexOf("FROM", indexOfLastFrom + 1);
					columns2 = columns.substring(0, indexOfLastFrom);
				}
				columns = columns2;
			}
			// A leading ALL or DISTINCT keyword is dropped so that it is not taken as part of the
			// first column.
			if (Token.getFirstToken(columns).equalsIgnoreCase("ALL")) {
				columns = Token.getStringAfterToken(columns, "ALL").trim();
			}

			if (Token.getFirstToken(columns).equalsIgnoreCase("DISTINCT")) {
				columns = Token.getStringAfterToken(columns, "DISTINCT").trim();
			}

			StringTokenizer co = new StringTokenizer(columns, ",");
			String column = null;
			String alias = null;
			while (co.hasMoreTokens()) {
				column = co.nextToken().trim();
				alias = null;
				StringBuffer buff = new StringBuffer(column);
				// Commas inside brackets split one expression into several tokens, so the tokens
				// are joined back until the brackets balance and COALESCE(A, B) stays one column.
				while (Token.tokenNumber(column, "(") > Token.tokenNumber(column, ")")) {
					if (!co.hasMoreTokens()) {
						break;
					}
					buff.append(",").append(co.nextToken().trim());
					column = buff.toString().trim();
				}

				// An explicit AS gives the alias, and the column becomes the text before AS.
				if (Token.hasToken(column, "AS")) {
					alias = Token.getNameAfterToken(column, "AS", '\"', '\"');
					column = Token.getStringBeforeToken(column, "AS");
				}

				column = Token.encodeQuotedString(column);

				// With no AS, a space marks a trailing alias. A quoted alias is cut out together
				// with the space before it, so for A "My Col" the alias is "My Col" with its
				// quotes and the column is A.
				if (column.indexOf(" ") > -1) {
					if (column.charAt(column.length() - 1) == '\"') {
						String column1 = column.substring(0, column.length() - 1);
						int startIndex = column1.lastIndexOf('\"');
						alias = column1.substring(startIndex) + "\"";
						column = column.substring(0, startIndex - 1);
					} else if (column.charAt(column.length() - 1) == '\'') {
						String column1 = column.substring(0, column.length() - 1);
						int startIndex = column1.lastIndexOf('\'');
						alias = column1.substring(startIndex) + "'";
						column = column.substring(0, startIndex - 1);
					} else {
						// An unquoted last word becomes the alias unless it contains ')' or is
						// END, so SUM(X + Y) and a CASE ... END expression keep their tail and get
						// no alias.
						String tmp = Token.getLastToken(column);
						if ((tmp.indexOf(')') == -1) && (!tmp.equalsIgnoreCase("END"))) {
							alias = tmp;
							column = column.substring(0, column.lastIndexOf(tmp)).trim();
						}
					}
				}

				// Only a plain dotted name, with no brackets, arithmetic operators, ||, colon or
				// CONCAT, loses its qualifiers, and at most two of them: S.T.C becomes T.C and
				// then C, while A.X + B.Y stays whole.
				if ((!Token.hasCloseAndOpenBrackets(column)) && (column.indexOf('+') == -1) && (column.indexOf('-') == -1) && (column.indexOf('*') == -1) && (column.indexOf('/') == -1)
						&& (column.indexOf("||") == -1) && (column.indexOf(':') == -1) && (!Token.hasToken(column, "CONCAT")) && (column.indexOf('.') > -1)) {
					column = column.substring(column.indexOf('.') + 1);
					if (column.indexOf('.') > -1) {
						column = column.substring(column.indexOf('.') + 1);

					}
				}
				String viewColumn = Token.removeQuotes(Token.decodeQuotedString(column));
				// An empty name or a bare * produces no view element.
				if ((viewColumn.equalsIgnoreCase("")) || (viewColumn.equalsIgnoreCase("*"))) {
					continue;
				}
				AbstractViewElement viewElement = view.createViewElement(design.getLogicalDesign().getMainDPVPlaceHolder().getDesignPart());
				// The name is the alias when there is one and otherwise the column, while the
				// column always becomes the expression.
				if (alias != null) {
					viewElement.setName(alias);
				} else {
					viewElement.setName(viewColumn);
				}
				viewElement.setExpression(viewColumn);
				viewElement.setAlias(viewColumn);
				viewElement.setContainer(view);
				design.getRelationalDesign().stampModelObjectDDL(viewElement);
				view.add(viewElement);
				// Replaces the alias set before add with the decoded, unquoted alias if one was
				// found, and otherwise with the element name.
				if (alias != null) {
					viewElement.setAlias(Token.removeQuotes(Token.decodeQuotedString(alias)));
				} else {
					viewElement.setAlias(viewElement.getName());
				}
			}

		}
	}

	private void initUserDefinedSql() {
		view.setUserDefinedSQL(userDefined);
		view.setUserDefined(true);
		view.setSyntaxProvider("DB2");
	}

	private void initOwner(TableViewProxyDB2 proxy) {
		// The schema is taken again from the token after VIEW, and a non-empty schema is found in
		// or added to the owner set of the proxy's storage design.
		String viewName = Token.getTokenAfter(statement, "VIEW").trim();
		String schema = Token.getValBeforeCharacter(viewName, '.');

		if (!"".equalsIgnoreCase(schema)) {
			Owner owner = (Owner) ((AbstractStorageDesignDB2) proxy.getStorageDesign()).getOwnerSet().getByName(schema);
			if (owner == null) {
				owner = (Owner) ((AbstractStorageDesignDB2) proxy.getStorageDesign()).getOwnerSet().createElement(null);
				owner.setName(schema);
				design.getRelationalDesign().stampModelObjectDDL(owner);
			}
			proxy.setOwner(owner);
		} else {
			// Without a schema, the handler's own owner is used if it is set, and otherwise the
			// storage design's default owner.
			if (getOwner() != null) {
				proxy.setOwner(getOwner());
			} else {
				proxy.setOwner(((AbstractStorageDesignDB2) proxy.getStorageDesign()).getOwnerSet().getDefaultOwner());
			}
		}
	}

	/**
	 * initCols and initCol are public and work on this field, which parseView otherwise sets
	 * itself.
	 */
	public void setView(AbstractView view) {
		this.view = view;
	}

}
