/*
 * Imports DB2 CREATE VIEW and CREATE FEDERATED VIEW statements into the relational design, as one
 * handler in a chain that passes other statements to the next handler. handle keeps the
 * statement's formatted text and calls parseView. parseView creates the view, sets its name and
 * schema, then takes one of two paths depending on whether the name is followed by OF. Typed views
 * are tied to a structured type, an optional super view and an object-id column on the storage
 * proxy. Other views get their SQL text, columns, and check, federated and owner settings. The
 * helpers share the statement, view, schemaName and userDefined fields, so initName must run
 * before anything that reads schemaName.
 */
package oracle.dbtools.crest.imports.ddl.udb.v81;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableViewProxyUDBv81;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateViewUDBv81 extends DDLStatementHandler {

	/**
	 * Set to true at the start of every parseView call, before it is tested.
	 */
	private boolean allColumnsAreMade;
	private AbstractView view;
	private String schemaName = null;
	/**
	 * Statement text after FormatCR with "\n", stored by handle before parsing; it becomes the
	 * view's user-defined SQL and the proxy definition.
	 */
	private String userDefined;
	private static final Logger LOGGER = new Logger(SHCreateViewUDBv81.class);

	public SHCreateViewUDBv81(Design d) {
		super(d);
	}

	@Override
	public void handle(String stmt) {
		// Matching uses the cleared text, but the stored definition and any failed-statement entry
		// use the original stmt.
		String clearedStmt = clearCR(stmt);
		if (Token.startsWithString(clearedStmt, "create view") || Token.startsWithString(clearedStmt, "create federated view")) {
			try {
				this.userDefined = FormatCR(stmt, "\n");
				this.parseView(clearedStmt);
				importLog.incrementImportedStatements();
			} catch (Exception ex) {
				LOGGER.error(" Parsing " + clearedStmt + " for UDB failed!", ex);
				importLog.addFailedStatement(FormatCR(stmt, "\n"));
			}
		} else {
			nextHandler(stmt);
		}
	}

	public void parseView(String statement) {
		this.statement = statement;
		this.allColumnsAreMade = true;
		if (this.allColumnsAreMade) {
			// The view is created before its name is known; initName also sets schemaName, which
			// the next check reads.
			this.view = design.getRelationalDesign().getTableViewSet().createTableView(null);
			String viewName = initName();
			if (schemaName != null && !"".equals(schemaName)) {
				view.setSchema(schemaName);
			}
			this.view.setName(viewName);
			design.getRelationalDesign().stampModelObjectDDL(view);
			// Typed view: "CREATE VIEW S.V OF S.EMP_T ..." gives name V, and the next token, OF,
			// selects this branch.
			if (Token.getTokenAfter(this.statement, viewName).trim().equalsIgnoreCase("OF")) {
				RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
				StorageDesignUDB storageDesign = (StorageDesignUDB) design.getStorageDesign(selectedRDBMSSite);
				if (storageDesign != null) {
					// Here the proxy is cast to TableViewProxyUDB, while the other branch casts it
					// to TableViewProxyUDBv81.
					TableViewProxyUDB proxy = (TableViewProxyUDB) storageDesign.getTableViewProxySet()
							.getProxy(view.getObjectID());
					if (proxy != null) {
						// Takes the first token after OF and drops a schema qualifier: "OF S.EMP_T
						// MODE DB2SQL" gives "EMP_T". A dot at position 0 is not treated as a
						// qualifier.
						String typeName = Token.getStringAfterToken(this.statement, "OF").trim();
						typeName = Token.getFirstToken(typeName).trim();
						if (typeName.indexOf('.') > 0) {
							typeName = Token.getValAfterCharacter(typeName, '.');
						}
						StructuredType byName = (StructuredType) design.getDesign().getDataTypesDesign()
								.getStructuredTypeSet().getByName(typeName);
						// A missing type is only logged; the view is kept and parsing continues.
						if (byName != null) {
							view.setBasedOnStructuredType(byName);
						} else {
							LOGGER.error("Unable to find required Structured Type: " + typeName);
						}
						// The super view is looked up by its unqualified name. A type substitution
						// linking the top container views is made only when the super view exists
						// and both top views are non-null.
						if (Token.hasToken(this.statement, "UNDER")) {
							String superView = Token.getTokenAfter(this.statement, "UNDER").trim();
							if (superView.indexOf('.') > 0) {
								superView = Token.getValAfterCharacter(superView, '.');
							}
							AbstractView aView = (AbstractView) design.getRelationalDesign().getTableViewSet()
									.getByName(superView);
							if (aView != null) {
								ContainerView parentRootNode = (ContainerView) aView.getTopView();
								ContainerView childRootNode = (ContainerView) view.getTopView();
								if ((parentRootNode != null) && (childRootNode != null)) {
									TypeSubstitution typeSubstitution = design.getRelationalDesign()
											.createTypeSubstitution();
									design.getRelationalDesign().stampModelObjectDDL(typeSubstitution);
									typeSubstitution.setChildCV(childRootNode);
									typeSubstitution.setParentCV(parentRootNode);
									typeSubstitution.addToAllDPVs();
								}
							}
						}
						// The first token after REF IS names the object-id column; UNCHECKED
						// anywhere in the statement turns off its uniqueness.
						if (Token.hasString(this.statement, "REF IS")) {
							String oidName = Token.getStringAfter(this.statement, "REF IS").trim();
							oidName = Token.getFirstToken(oidName).trim();
							proxy.setOidColumnName(oidName);
							if (Token.hasToken(this.statement, "UNCHECKED")) {
								proxy.setOidColumnUniqueness(false);
							}
						}
					}
				}
			} else {
				// Columns come from a bracketed list after the view name when initCols finds one,
				// otherwise from the select list via initCol.
				initUserDefinedSql();
				boolean vieColumns = initCols();
				if (!vieColumns) {
					initCol();
				}
				RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
				StorageDesignUDB storageDesign = (StorageDesignUDB) design.getStorageDesign(selectedRDBMSSite);
				if (storageDesign != null) {
					TableViewProxyUDBv81 proxy = (TableViewProxyUDBv81) storageDesign.getTableViewProxySet()
							.getProxy(view.getObjectID());
					// Proxy settings are applied only when a storage design for the selected site
					// and a proxy for this view both exist.
					if (proxy != null) {
						proxy.setDefinition(userDefined);
						initCheckOption(proxy);
						initFederated(proxy);
						initOwner(proxy, storageDesign);
					}
				}
			}
		}
	}

	/**
	 * Looks only at the text before " as "; brackets there, in a statement with no OF token, hold
	 * the column list. "create view V (A, B) as select ..." yields tokens "A" and " B" before
	 * quote removal, each element's alias equal to its name. Returns true whenever such brackets
	 * are found, even empty ones, so initCol is then skipped.
	 */
	public boolean initCols() {
		String sanitizedStatement = statement;
		String viewColsStr = Token.getStringBefore(sanitizedStatement, " as ");
		if ((!Token.hasToken(viewColsStr, "OF") && Token.hasCloseAndOpenBrackets(viewColsStr))) {
			viewColsStr = Token.getValBetweenBrackets(viewColsStr, 1);
			if (!"".equalsIgnoreCase(viewColsStr)) {
				StringTokenizer viewColsTokenizer = new StringTokenizer(viewColsStr, ",");
				String partition = "";
				while (viewColsTokenizer.hasMoreTokens()) {
					String viewCol = viewColsTokenizer.nextToken();
					viewCol = Token.removeQuotes(viewCol);
					AbstractViewElement viewElement = view
							.createViewElement(design.getLogicalDesign().getMainDPVPlaceHolder().getDesignPart());
					viewElement.setName(viewCol);
					viewElement.setDesign(design);
					viewElement.setAlias(viewCol);
					viewElement.setContainer(view);
					design.getRelationalDesign().stampModelObjectDDL(viewElement);
					view.add(viewElement);
				}
			}
			return true;
		}
		return false;
	}

	private void initCheckOption(TableViewProxyUDBv81 bv) {
		// A CHECK OPTION clause, in any case, gives the check option: LOCAL scope when LOCAL comes
		// before it, or else CASCADED; no such clause means no check option.
		String cOption = !Token.hasString(this.statement.toUpperCase(), "CHECK OPTION") ? ""
				: Token.hasString(this.statement.toUpperCase(), "LOCAL CHECK OPTION") ? "LOCAL" : "CASCADED";
		// The scope is always set, defaulting to CASCADED even with no CHECK OPTION clause; the
		// flag below says whether the option applies.
		if (cOption.equalsIgnoreCase("LOCAL")) {
			bv.setCheckOptionScope("LOCAL");
		} else {
			bv.setCheckOptionScope("CASCADED");
		}
		if (cOption.equalsIgnoreCase("")) {
			bv.setCheckOption(false);
		} else {
			bv.setCheckOption(true);
		}
	}

	private void initFederated(TableViewProxyUDBv81 bv) {
		// Matches FEDERATED anywhere in the upper-cased statement; it only ever sets YES and
		// otherwise leaves the proxy unchanged.
		if (this.statement.toUpperCase().indexOf("FEDERATED") > -1) {
			bv.setFederated("YES");
		}
	}

	/**
	 * Marks the view as user-defined with the DB2 syntax provider, its SQL being the stored
	 * statement.
	 */
	private void initUserDefinedSql() {
		view.setUserDefinedSQL(this.userDefined);
		view.setUserDefined(true);
		view.setSyntaxProvider("DB2");
	}

	private void initOwner(TableViewProxyUDBv81 bv, StorageDesignUDB sDesing) {
		// Reuses the storage design's schema of that name or creates and stamps a new one, then
		// makes it the proxy's schema; nothing happens for an unqualified view name.
		if (this.schemaName != null) {
			SchemaUDB owner = (SchemaUDB) sDesing.getSchemaSet().getByName(this.schemaName);
			if (owner == null) {
				owner = (SchemaUDB) sDesing.getSchemaSet().createSchema();
				owner.setName(this.schemaName);
				design.getRelationalDesign().stampModelObjectDDL(owner);
			}
			if (owner != null) {
				bv.setSchema(owner);
			}
		}
	}

	/**
	 * Reads the name after VIEW, with double quotes as delimiters, and splits off a schema at the
	 * first dot: "S1.V1" gives schema S1 and name V1. schemaName is reset first so an earlier
	 * statement's qualifier does not carry over.
	 */
	private String initName() {
		String viewName = Token.getNameAfterToken(this.statement, "VIEW", '"', '"');
		viewName = viewName.trim();
		schemaName = null;
		if (viewName.indexOf('.') > 0) {
			schemaName = Token.getValBeforeCharacter(viewName, '.');
			viewName = Token.getValAfterCharacter(viewName, '.');
		}
		return viewName;
	}

	public void initCol() {
		// Falls back to the text after SELECT only when nothing follows AS SELECT and
		// isAsSelectOnly is false; if both are empty, no columns are made.
		String asSqlSelectStr = Token.getStringAfter(this.statement, "AS SELECT");
		asSqlSelectStr = asSqlSelectStr.trim();
		if (asSqlSelectStr.equalsIgnoreCase("") && (!isAsSelectOnly())) {
			asSqlSelectStr = Token.getStringAfter(this.statement, "SELECT");
			asSqlSelectStr = asSqlSelectStr.trim();
		}
		if (!asSqlSelectStr.equalsIgnoreCase("")) {
			boolean hasFrom = Token.hasToken(this.statement, "FROM");
			// Cuts the list at the first FROM whose preceding text has balanced brackets, skipping
			// FROMs in subqueries. For "(SELECT MAX(X) FROM T2) M, Y FROM T1", the first FROM has
			// 2 open and 1 close bracket before it, so the search moves on to the second.
			if (hasFrom) {
				int fromIndex = asSqlSelectStr.toUpperCase().indexOf("FROM");
				String sqlSelect = asSqlSelectStr;
				sqlSelect = asSqlSelectStr.substring(0, fromIndex);
				while (Token.tokenNumber(sqlSelect, "(") > Token.tokenNumber(sqlSelect, ")")) {
					fromIndex = asSqlSelectStr.toUpperCase().indexOf("FROM", fromIndex + 1);
					sqlSelect = asSqlSelectStr.substring(0, fromIndex);
				}
				asSqlSelectStr = sqlSelect;
			}
			String firstToken = Token.getFirstToken(asSqlSelectStr);
			// ALL and then DISTINCT are dropped as leading quantifiers, in that order.
			if (firstToken.equalsIgnoreCase("ALL")) {
				asSqlSelectStr = Token.getStringAfterToken(asSqlSelectStr, "ALL").trim();
			}
			firstToken = Token.getFirstToken(asSqlSelectStr);
			if (firstToken.equalsIgnoreCase("DISTINCT")) {
				asSqlSelectStr = Token.getStringAfterToken(asSqlSelectStr, "DISTINCT").trim();
			}
			StringTokenizer viewColsTokenizer = new StringTokenizer(asSqlSelectStr, ",");
			String column = null;
			String alias = null;
			String aliasWithquots = null;
			String columnAlias = null;
			while (viewColsTokenizer.hasMoreTokens()) {
				String viewCol = viewColsTokenizer.nextToken().trim();
				column = null;
				alias = null;
				StringBuffer sqlEx = new StringBuffer(viewCol);
				// Commas inside brackets split an expression, so tokens are rejoined until
				// brackets balance: "COALESCE(A" and "B) AS C" become "COALESCE(A,B) AS C", losing
				// the space after the comma.
				while ((Token.tokenNumber(viewCol, "(") > Token.tokenNumber(viewCol, ")"))
						&& (viewColsTokenizer.hasMoreTokens())) {
					String token = viewColsTokenizer.nextToken().trim();
					sqlEx.append(",").append(token);
					viewCol = sqlEx.toString().trim();
				}
				// An AS found by indexOfTopLevelAs splits the alias from the expression; the alias
				// is read with double quotes as delimiters.
				int asIndex = indexOfTopLevelAs(viewCol);
				boolean asAlias = asIndex > -1;
				if (asAlias) {
					aliasWithquots = Token.getNameAfterToken(viewCol.substring(asIndex), "AS", '"', '"');
					alias = aliasWithquots;
					columnAlias = viewCol.substring(0, asIndex).trim();
					column = columnAlias;
				} else {
					column = viewCol;
				}
				column = Token.encodeQuotedString(column);
				// Without AS, a trailing quoted word or a last plain token becomes the alias. 'A
				// "My Col"' gives alias '"My Col"' and column A, index - 1 dropping the space
				// before the quote; "E.SAL SALARY" gives alias SALARY. A last token containing ')'
				// or equal to END stays in the expression, so function calls and CASE ... END are
				// not split.
				if (alias == null && column.indexOf(" ") > -1) {
					if (column.charAt(column.length() - 1) == '\"') {
						String tmp = column.substring(0, column.length() - 1);
						int index = tmp.lastIndexOf('\"');
						alias = tmp.substring(index) + "\"";
						column = column.substring(0, index - 1);
					} else if (column.charAt(column.length() - 1) == '\'') {
						String tmp = column.substring(0, column.length() - 1);
						int index = tmp.lastIndexOf('\'');
						alias = tmp.substring(index) + "'";
						column = column.substring(0, index - 1);
					} else {
						String lastToken = Token.getLastToken(column);
						if ((lastToken.indexOf(')') == -1) && (!lastToken.equalsIgnoreCase("END"))) {
							alias = lastToken;
							column = column.substring(0, column.lastIndexOf(lastToken)).trim();
						}
					}
				}
				column = Token.decodeQuotedString(column);
				column = Token.removeQuotes(column);
				boolean hasFunctionsLike = false;
				// CHECK FOR column names contain value like ACCOUNTNUMREMNANT+1 or 1+2
				if (Token.hasCloseAndOpenBrackets(column) || column.indexOf('+') != -1 || column.indexOf('-') != -1
						|| column.indexOf('*') != -1 || column.indexOf('/') != -1 || column.indexOf(':') != -1) {
					hasFunctionsLike = true;
				} else if (column.indexOf("||") != -1) {
					hasFunctionsLike = true;
				} else if (Token.hasToken(column, "CONCAT")) {
					hasFunctionsLike = true;
				}
				// A plain column loses up to two qualifiers, "S.T.C" and "T.C" both giving "C";
				// expressions flagged above keep their dots.
				if ((column.indexOf('.') > -1) && (!hasFunctionsLike)) {
					column = column.substring(column.indexOf('.') + 1);
					if (column.indexOf('.') > -1) {
						column = column.substring(column.indexOf('.') + 1);
					}
				}
				// Empty items and a bare * make no element. The name is the alias when there is
				// one, otherwise the column; the expression is the stripped column text.
				if (!column.equalsIgnoreCase("") && !column.equalsIgnoreCase("*")) {
					AbstractViewElement viewElement = view.createViewElement(
							design.getLogicalDesign().getMainDPVPlaceHolder().getDesignPart());
					if (alias != null) {
						viewElement.setName(alias);
					} else {
						viewElement.setName(column);
					}
					viewElement.setDesign(design);
					viewElement.setExpression(column);
					viewElement.setContainer(view);
					design.getRelationalDesign().stampModelObjectDDL(viewElement);
					view.add(viewElement);
					if (alias != null) {
						// The alias is decoded and unquoted only for setAlias; the name was
						// already set from the undecoded alias.
						alias = Token.decodeQuotedString(alias);
						alias = Token.removeQuotes(alias);
						viewElement.setAlias(alias);
					} else {
						viewElement.setAlias(viewElement.getName());
					}
				}
			}
		}
	}

	/**
	 * Replaces the view the init methods write to, as needed before calling initCols or initCol
	 * directly; parseView overwrites it with a new view.
	 */
	public void setView(AbstractView view) {
		this.view = view;
	}

}
