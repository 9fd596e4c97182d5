/*
 * Imports an Oracle CREATE VIEW statement into the design model. handle checks the statement's
 * opening words and either passes it down the handler chain or calls parseView, then counts the
 * statement as imported or records it as failed. parseView creates an empty view and reads any
 * structured-type clause (OF, UNDER, WITH OBJECT IDENTIFIER). It stores the original text as
 * user-defined SQL and, only when no structured type was found, parses the column list, FROM
 * clause and select list in initCols. Force, check option, read only, constraint name and owner go
 * on the view's Oracle storage proxy when one exists. The fields statement and view carry state
 * between these steps, so initCols and initOwner rely on parseView having set both first.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Import view
 */
public class SHCreateViewOracle extends DDLStatementHandler implements StatementsConstants{

	private static final Logger LOGGER = new Logger(SHCreateViewOracle.class);
	/**
	 * View being built for the current statement; parseView replaces it on each call and every
	 * init method reads or changes it.
	 */
	private AbstractView view;

	
/**
 * Constructor
 * 
 * @param d
 *            - Design
 */
	public SHCreateViewOracle(Design d) {
		super(d);
	}


	/**
	 * Handle
	 * 
	 * @param Statement - statement to handle
	 */
	@Override
	public void handle(final String Statement) {

		// The cleaned copy is used for matching and parsing, while the untouched Statement is what
		// is forwarded, recorded as failed and stored as the view's SQL.
		String tmpStatement = clearCR(Statement);

		// Only these six openings are handled here; any other statement, such as another CREATE
		// form, goes to the next handler.
		if (!(Token.startsWithString(tmpStatement, "CREATE VIEW")
				|| Token.startsWithString(tmpStatement, "CREATE OR REPLACE VIEW")
				|| Token.startsWithString(tmpStatement, "CREATE FORCE VIEW")
				|| Token.startsWithString(tmpStatement, "CREATE NO FORCE VIEW")
				|| Token.startsWithString(tmpStatement, "CREATE OR REPLACE FORCE VIEW")
				|| Token.startsWithString(tmpStatement, "CREATE OR REPLACE NO FORCE VIEW"))) {

			nextHandler(Statement);

		} else {
			// Any exception from parsing is caught here, so the statement is logged and listed as
			// failed instead of counted as imported, and the import goes on.
			try {
				
				parseView(tmpStatement,Statement);
				
				importLog.incrementImportedStatements();

			} catch (Exception e) {				
				LOGGER.error(" Parsing " + tmpStatement + " for Oracle failed!", e);
				importLog.addFailedStatement(FormatCR(Statement, "\n"));
			}
		}
		
	}


	/**
	 * Parse CREATE VIEW statement.
	 * 
	 * @param stmt - VIEW statement
	 */
	private void parseView(String stmt, final String originalStmt) {
		
		// The shared statement field is read by initStructuredType, nameHasQuotes and initOwner,
		// and initCols rewrites it.
		statement = stmt;

		
		// The view is created before its name is known; the name is only set at the end of this
		// method.
		this.view = (AbstractView) design.getRelationalDesign().getTableViewSet().createTableView(null);

		// get  full view name.
		String viewFullName = Token.getNameAfterToken(this.statement, "VIEW",'"','"').trim();

		// take only name, without columns
		int brackPos = viewFullName.indexOf("(");
		// Drops a column list written right after the name, e.g. "EMP_V(ID,NAME)" has the bracket
		// at 5 and becomes "EMP_V".
		if (brackPos > -1) {
			viewFullName = viewFullName.substring(0, brackPos);
		}
		
		// Order matters: initStructuredType must run first, because column parsing is skipped once
		// a structured type has been set on the view.
		initStructuredType();
		initUserDefinedSql(originalStmt);
		if (this.view.getBasedOnStructuredType() == null) {
			initCols();
		}

		// full definition
		RDBMSSite rs = design.getSelectedRDBMSSite();
		// Storage options are kept on the proxy for the selected site; with no storage design or
		// no proxy for this view's ID they are skipped without error.
		StorageDesignOracle sd = (StorageDesignOracle)design.getStorageDesign(rs);
			if (sd != null){
				TableViewProxyOracle proxy = (TableViewProxyOracle)sd.getTableViewProxySet().getProxy(this.view.getObjectID());
				if (proxy != null) {
					proxy.setNameHasQuotes(nameHasQuotes());
					proxy.setDefinition(originalStmt);
					// Only a prefix ending in FORCE but not NO FORCE sets force, e.g. "CREATE OR
					// REPLACE FORCE" gives YES, while "CREATE NO FORCE" leaves the proxy's force
					// unchanged.
					String strIntro = Token.getStringBeforeToken(this.statement, "VIEW").toUpperCase();
					if (strIntro.endsWith("FORCE")){
						boolean hasNoForce = strIntro.endsWith("NO FORCE");
						if (!hasNoForce) {
							proxy.setForce("YES");
						}
					}	
					// Uses the stmt parameter rather than the field, because initCols may have
					// rewritten the field by now.
					String strWith = Token.getStringAfter(stmt, "WITH");
					initCheckOption(proxy,strWith);
					initReadOnly(proxy,strWith);
					initConstraint(proxy,strWith);
					initOwner(proxy);
				}
			}			

		
		this.view.setName(getNameOnly(viewFullName));
		// Stamped after setName so the stamp is applied to the fully named view.
		design.getRelationalDesign().stampModelObjectDDL(this.view);
	}
	

	private boolean nameHasQuotes() {

		// True when the text right after VIEW opens with a double quote, e.g. a view named "Emp"
		// in quotes.
		return Token.getStringAfterToken(this.statement, "VIEW").startsWith("\"");
	}


	/**
	 * initialize structured type
	 */
	private void initStructuredType() {
		
		// Only the part before "AS SELECT " is searched, so an OF, UNDER or WITH OBJECT IDENTIFIER
		// inside the query is ignored.
		String s = Token.getStringBefore(this.statement,"AS SELECT ");
		String  dataType = Token.getNameAfterToken(s, "OF",'"','"');
		// An empty name means the view is not based on a type, and the UNDER and OID clauses are
		// then not read either.
		if(!dataType.equals("")){
			// A schema prefix is dropped, e.g. "HR.EMP_T" becomes "EMP_T"; a dot at position 0 is
			// not treated as a prefix.
			if (dataType.indexOf('.') > 0) {
				dataType = Token.getValAfterCharacter(dataType, '.');
			}
			// The type is looked up by name only; if none is found the error is logged, the view
			// stays untyped and initCols will still run.
			StructuredType datatype = (StructuredType) design.getDataTypesDesign().getStructuredTypeSet().getByName(dataType);
			if(datatype != null){
				view.setBasedOnStructuredType(datatype);
			}
			else
				LOGGER.error("Unable to find required Structured Type: " + dataType);
			
			if (Token.hasToken(s, "UNDER")) {
				
				String schemaName = "";
				// A schema-qualified parent is looked up by schema and name first, then by name
				// alone as a fallback.
				String parentName = Token.getNameAfterToken(s, "UNDER", '"', '"');
				int dotPos = parentName.indexOf('.');
				if (dotPos > 0) {
					schemaName = parentName.substring(0, dotPos);
					parentName = Token.getValAfterCharacter(parentName, '.');
				}
				
				AbstractView parentView = null ;
				if (!"".equals(schemaName)){
					parentView = (AbstractView) design.getRelationalDesign().getTableViewSet().getBySchemaAndName(schemaName, parentName);
				}
				if (parentView == null){
					parentView = (AbstractView) design.getRelationalDesign().getTableViewSet().getByName(parentName);		
				}
				if(parentView != null){					
					ContainerView viewTopG = (ContainerView) parentView.getTopView();
					ContainerView nodeTopG = (ContainerView) this.view.getTopView();
					TypeSubstitution tmpTS;
					// The substitution link is only created when both views have a top-level
					// ContainerView, and it is stamped before being added to the diagrams.
					if (viewTopG != null && nodeTopG != null) {
						
						tmpTS = design.getRelationalDesign().createTypeSubstitution();
						design.getRelationalDesign().stampModelObjectDDL(tmpTS);
						tmpTS.setChildCV(nodeTopG);
						tmpTS.setParentCV(viewTopG);
						// add edge to diagram
						tmpTS.addToAllDPVs();
					}
				} 
			}
			if(Token.hasString(s, "WITH OBJECT IDENTIFIER")) {
				RDBMSSite rs = design.getSelectedRDBMSSite();
				StorageDesignOracle sd = (StorageDesignOracle)design.getStorageDesign(rs);
					if (sd != null){
						TableViewProxyOracle proxy = (TableViewProxyOracle)sd.getTableViewProxySet().getProxy(this.view.getObjectID());
						if (proxy != null) {
							String withOIString = Token.getStringAfter(s, "WITH OBJECT IDENTIFIER");
							// DEFAULT selects the default OID; anything else is read as an
							// attribute list in brackets with all double quotes removed.
							if (withOIString.toUpperCase().startsWith("DEFAULT")){
								proxy.setUseOID("DEFAULT");
							} else {
								proxy.setUseOID("LIST OF ATTRIBUTES");
								String oidStr =  Token.getValBetweenBrackets(withOIString);
								proxy.setOidAttributes(oidStr.replaceAll("\"", ""));
							}
						}	
					}			

			}
		}
	}
	
	/**
	 * initialize with check option
	 * 
	 * @param strWith
	 */
	private void initCheckOption(TableViewProxyOracle proxy, String strWith) {
			// A case-insensitive substring test anywhere after WITH; the flag is always set, to
			// true or false.
			if(strWith.toUpperCase().indexOf("CHECK OPTION") >-1) proxy.setCheckOption(true);
			else proxy.setCheckOption(false);
	}
	
	/**
	 * initialize with read only
	 * 
	 * @param strWith
	 */
	private void initReadOnly(TableViewProxyOracle proxy, String strWith) {
		// Always sets YES or NO, by the same substring test as the check option.
		if(strWith.toUpperCase().indexOf("READ ONLY") >-1) proxy.setReadOnly("YES");
		else proxy.setReadOnly("NO");
	}
	
	/**
	 * initialize check option constraint name
	 * 
	 * @param strWith
	 */
	private void initConstraint(TableViewProxyOracle proxy, String strWith) {
		// The name is the text after CONSTRAINT; with no CONSTRAINT the proxy's existing name is
		// left alone.
		if(strWith.toUpperCase().indexOf("CONSTRAINT") >-1) proxy.setCheckOptionName(Token.getStringAfterToken(strWith, "CONSTRAINT"));		
	}
	
	/**
	 * Add user defined sql to VIEW
	 * @param originalStmt
	 */

	private void initUserDefinedSql(final String originalStmt) {
		// The whole original statement is kept as the view's SQL, and the view is flagged
		// user-defined whether or not later parsing succeeds.
		view.setUserDefinedSQL(originalStmt);
		view.setUserDefined(true);	
	}


	/**
	 * parse view columns and select expression.
	 */
	public void initCols() {
	
		List<String> colList = null;
		// Removes a bracket pair around the query so "AS (SELECT ...)" becomes "AS SELECT ...",
		// which the "AS SELECT " searches below need.
		this.statement = removeClosingBrackets(this.statement);
		
		String colClause = Token.getStringBefore(this.statement, "AS SELECT ");
		
		// get columns name
		if ( !Token.hasToken(colClause, "OF") && Token.hasCloseAndOpenBrackets(colClause)) {
				String colDef = Token.getValBetweenBrackets(colClause,1);				
			// Each comma-separated item that does not start with a constraint keyword contributes
			// its first name, in order; these names are later matched to select items by position
			// through counter.
			if (!"".equalsIgnoreCase(colDef)) {
				colList = new ArrayList<String>();
	
				// parse
				StringTokenizer st = new StringTokenizer(colDef, ",");
				while (st.hasMoreTokens()) {
					String t = st.nextToken().trim();
					String tUpper = t.toUpperCase();
					
					// skip constraints
					if (!tUpper.startsWith("CONSTRAINT ") && !tUpper.startsWith("UNIQUE ")
							&& !tUpper.startsWith("PRIMARY ") && !tUpper.startsWith("FOREIGN ")
							&& !tUpper.startsWith("CHECK ")) {
						colList.add(Token.getFirstName(t, '"', '"'));
					}
				}
			}
	
		}
	
		// get view expression
		String select = Token.getStringAfter(this.statement, "AS SELECT").trim();
	
		// Falls back to the first SELECT when "AS SELECT" is absent, unless isAsSelectOnly rules
		// that out.
		if (select.equalsIgnoreCase("") && !isAsSelectOnly()) {
			select = Token.getStringAfter(this.statement, "SELECT").trim();
		}
		
		if (!select.equals("")) {
			
			// split at the FROM that is not inside brackets
			String s = "";
			// Finds the FROM of the outer query: while the text before a " FROM " has more "("
			// than ")", that FROM is inside a subquery, so the next one is tried. E.g. "a, (SELECT
			// MAX(x) FROM t2) m FROM t1": before the first FROM there are 2 "(" and 1 ")", so the
			// second FROM is taken; if none is left the last split is kept.
			if (Token.hasToken(select, "FROM")) {
				int fromPos = select.toUpperCase().indexOf(" FROM ");
				String str = select.substring(0, fromPos);
				// ignore brackets
				s = select.substring(fromPos + 6); // skip " FROM "
				while (Token.tokenNumber(str, "(") > Token.tokenNumber(str, ")")) {
					fromPos = select.toUpperCase().indexOf(" FROM ", fromPos + 1);
					if (fromPos > -1) {
						str = select.substring(0, fromPos);
						s = select.substring(fromPos + 6);
					} else {
						break;
					}
				}
				select = str;
			}
			
			
			// FIND TABLES
			if (Token.hasToken(s, "WHERE")) {
				// s stays empty when there is no FROM, so no tables are added.
				s = Token.getStringBeforeToken(s, "WHERE");
			}
			
			// find substring into the rest of views definition, before CONNECT, START, GROUP, HAVING, MODEL, UNION, INTERSECT, MINUS, ORDER statements 
			String[] heteros = {"CONNECT","START","GROUP","HAVING","MODEL","UNION","INTERSECT","MINUS","ORDER"};
			// Cuts the table list at the first of these keywords; the length is measured on the
			// upper-case copy and applied to s so the original case is kept.
			String tables = s.substring(0,Token.getStringToFirstMatch(s.toUpperCase(), heteros).length());
			// parse the table list
			StringTokenizer st = new StringTokenizer(tables, ",");
			while (st.hasMoreTokens()) {
				
				// Read table name and, if exists, table alias
				ContainerObject rele = null;
				String t = st.nextToken();
				String tableFullName = Token.getFirstName(t, '"', '"');
	            String schemaName = "";
				int dotPos = tableFullName.indexOf('.');
				if (dotPos > -1) {
					schemaName = Token.removeQuotes(tableFullName.substring(0, dotPos));
					tableFullName = tableFullName.substring(dotPos + 1);
				}
				String tableName = Token.removeQuotes(tableFullName);
				// Lookup order is tables by schema and name, views by schema and name, then tables
				// and views by name alone; an unknown name is skipped and adds no container.
				if (!"".equals(schemaName)){
					rele = (ContainerObject) design.getRelationalDesign().getTableSet().getBySchemaAndName(schemaName, tableName);
					if (rele == null){
						rele = (TableView) design.getRelationalDesign().getTableViewSet().getBySchemaAndName(schemaName, tableName);
					}
				}
				if (rele == null)	{	
					rele = (Table) design.getRelationalDesign().getTableSet().getByName(tableName);
					if(rele == null){
						rele = (TableView) design.getRelationalDesign().getTableViewSet().getByName(tableName);
					
					}					
				}
			
				if (rele != null) {
					String tableAlias = "";
					// The alias is the first name after the table name in the item, e.g. "HR.EMP
					// e" gives "e"; without one the table name itself is the alias.
					int pos = t.indexOf(tableName);
					if (pos > -1) {
						t = t.substring(pos + tableName.length());
						if (t.startsWith("\"")) {
							t = t.substring(1);
						}
						tableAlias = Token.getFirstName(t, '"', '"');
					}
					if (tableAlias.equals("")) {
						tableAlias = tableName;
					}
					// These containers drive both the * expansion and the column matching below.
					view.addToContainers(rele, tableAlias);
				}
			}
	
		
			// ALL, DISTINCT and UNIQUE are each stripped at most once, and only in this order.
			if (Token.getFirstToken(select).equalsIgnoreCase("ALL")) {
				select = Token.getStringAfterToken(select, "ALL").trim();
			}
			if (Token.getFirstToken(select).equalsIgnoreCase("DISTINCT")) {
				select = Token.getStringAfterToken(select, "DISTINCT").trim();
			}
	
			if (Token.getFirstToken(select).equalsIgnoreCase("UNIQUE")) {
				select = Token.getStringAfterToken(select, "UNIQUE").trim();
			}
	
			// parse the select list
			st = new StringTokenizer(select, ",");
	
	
			ColumnView viewEl = null;
			AbstractViewElement aViewEl = null;
			
			// iterate through all select list values
			ContainedObject col = null;
			ContainerObject rele;
	
			// Position of the next produced column, used to pick its name from colList; each
			// column added by a * expansion also moves it on.
			int counter = 0;
			String tableName;
			String colName;
			while (st.hasMoreTokens()) {
				
				int isExpr = 0;
				String el = st.nextToken().trim();
				String colAlias = null;
	            tableName = "";
	
	            StringBuffer sb = new StringBuffer(el);
				// Rejoins items split at commas inside brackets, e.g. "NVL(a" and "0)" become
				// "NVL(a,0)"; the space after the comma is lost.
				while (st.hasMoreTokens() && Token.tokenNumber(el, "(") > Token.tokenNumber(el, ")")) {
					sb.append(",").append(st.nextToken().trim());
					el = sb.toString().trim();
				}
			
	            // Items ending in * are never expressions; any other item with brackets, an
	            // arithmetic sign, || or PRIOR is.
	            if (!el.endsWith("*")) {
	        		if (Token.hasCloseAndOpenBrackets(el)
	        				|| el.indexOf('+') > -1 || el.indexOf('-') > -1 
	        				|| el.indexOf('*') > -1 || el.indexOf('/') > -1
	        				|| el.indexOf("||") > -1 || Token.hasToken(el, "PRIOR")) {
	        			isExpr = 1;
	        		}
	            }
	
	
				// find column alias
				if (Token.hasToken(el, "AS")) {
					colAlias = Token.getNameAfterToken(el, "AS",'"','"');
					el = Token.encodeQuotedString(Token.getStringBeforeToken(el, "AS"));
				} else {
	                el = Token.encodeQuotedString(el);
	              //candidate for no token alias
	                if (el.indexOf(' ') > -1) {
	                  // check for substring "* xyz"
	                  if (colList == null || isExpr == 0) {
	                    // Implicit aliases are only looked for when there is no column list or the
	                    // item is not an expression.
	                    if (el.charAt(el.length() - 1) == '"') {
	                      //string is usually in "" quotation marks
	                      String localEl = el.substring(0, el.length() - 1);
	                      int indL = localEl.lastIndexOf('"');
	                      colAlias = localEl.substring(indL) + '"';
	                      // A trailing quoted alias is split off, e.g. for e.NAME "Full" the
	                      // opening quote is at 7, the alias is "Full" with quotes and el becomes
	                      // "e.NAME" without the space.
	                      el = el.substring(0, indL - 1);
	                    } else {
	                      // Otherwise the last word is the alias unless it holds ")" or is END,
	                      // e.g. "e.ename emp_name" gives alias emp_name and el "e.ename".
	                      String localEl = Token.getLastToken(el);
	                      if (localEl.indexOf(')') == -1 && !localEl.equalsIgnoreCase("END")) {
	                        // no end ) no END
	                        colAlias = localEl;
	                        el = el.substring(0, el.lastIndexOf(localEl)).trim();
	                      }
	                    }
	                }
	              }
				}
	
				// find table name
	            if (isExpr == 0) {
	        		// Only the segment just before the last dot is the table qualifier, e.g.
	        		// "HR.EMP.ENAME" gives table "EMP" and column "ENAME".
	        		int dotPos = el.lastIndexOf('.');
	        		if (dotPos > -1) {
	        			String tmpName = el.substring(0, dotPos);
	        			int dotPos2 = tmpName.lastIndexOf('.');
	        			if (dotPos2 > -1) {
	        				tmpName = tmpName.substring(dotPos2 + 1);
	        			}
	        			tableName = Token.removeQuotes(Token.decodeQuotedString(tmpName)).trim();
	        				el = el.substring(dotPos + 1);
	        		} 	
	            }

	
				// get column name
	            colName = Token.removeQuotes(Token.decodeQuotedString(el));
	
	
				// parse this select list value
				if (colName.equalsIgnoreCase("*")) {
					for (AbstractView.ContainerHolder ch : (List<AbstractView.ContainerHolder>) this.view.getUsedContainers()) {
						String alias = ch.getAlias();
						if (tableName.equals("") || tableName.equalsIgnoreCase(alias)) {
							rele = ch.getContainer();
							if (rele instanceof Table) {
								for (Column column : (Collection<Column>) rele.getElementsCollection()) {
									viewEl = new ColumnView(view.getDesignPart());
									viewEl.setReferencedColumn(column);
									viewEl.setName(column.getName());
									viewEl.setDesign(design);
									((ColumnView) viewEl).setTable((Table) rele);
									((ColumnView) viewEl).setTableAlias(alias);
									viewEl.setDataType(column.getDataType().toString());
									viewEl.setContainer(view);	
									view.add(viewEl);
									counter++;
								}
							} else if (rele instanceof TableView) {
								ContainedObject[] childColumns = ((TableView) rele).getColumns();
								for (int k = 0; k < childColumns.length; k++) {	
									ColumnView ccolView = (ColumnView) childColumns[k];										
									viewEl = new ColumnView(view.getDesignPart());
									viewEl.setReferencedColumnView(ccolView);
									viewEl.setName(ccolView.getName());
									viewEl.setDesign(design);
									((ColumnView) viewEl).setView((TableView) rele);
									((ColumnView) viewEl).setTableAlias(alias);
									viewEl.setDataType(ccolView.getDataType());
									viewEl.setContainer(view);	
									view.add(viewEl);
									counter++;
									}
							}
						}
					}
				} else if (!colName.equalsIgnoreCase("")) {
	                // Any other non-empty item becomes one view element whose expression is the
	                // parsed column text.
	                aViewEl = view.createViewElement(view.getDesignPart());
					aViewEl.setDesign(design);
					aViewEl.setExpression(colName);
					aViewEl.setContainer(view);	
					design.getRelationalDesign().stampModelObjectDDL(aViewEl);
					view.add(aViewEl);
	                // For a plain column, the first matching container that has an element of that
	                // name supplies the reference, and the search stops there.
	                if (isExpr == 0) {
	    				// search if colName exists
	    				for (AbstractView.ContainerHolder ch : (List<AbstractView.ContainerHolder>) this.view.getUsedContainers()) {
	    									
	    					String alias = ch.getAlias();
	    					if (tableName.equals("") || tableName.equalsIgnoreCase(alias)) {
	    						rele = ch.getContainer();
	    						col = rele.getElementByName(colName);
	    						if (col != null) {
	    							if (col instanceof Column) {
	    								aViewEl.setReferencedColumn((Column) col);
	    								aViewEl.setTable((Table) rele);
	    							} else if (col instanceof ColumnView) {
	    								aViewEl.setReferencedColumnView(col);
	    								aViewEl.setView((TableView) rele);
	    							}
	    							break;
	    						}
	    					}
	    				}
	    			}
	
	    			// A declared column list overrides aliases by position, e.g. CREATE VIEW V (A,
	    			// B) AS SELECT x, y names x A and y B.
	    			if (colList != null && counter < colList.size()) {
	    				colAlias = (String) colList.get(counter);
	    			}
	                // With an alias, name and alias are both set to the unquoted alias; without
	                // one the column name is used and the table qualifier is kept as table alias.
	                if (colAlias != null) {
	    						final String tmp = Token.removeQuotes(Token.decodeQuotedString(colAlias));
	                          aViewEl.setName(tmp);
	                          aViewEl.setAlias(tmp);
	                } else {
	                      aViewEl.setName(colName);
	                      aViewEl.setAlias(colName);
	                      aViewEl.setTableAlias(tableName);
	                }
	    			counter++;
				}
	        }

	
		}
	}


	
	/**
	 * initialize owner schema.
	 * 
	 * @param proxy
	 */
	private void initOwner(TableViewProxyOracle proxy) {
		
		// The owner is the part before the dot in the view's name, e.g. "HR.EMP_V" gives "HR"; a
		// null or blank result leaves the owner unset.
		String ownerName = Token.getQuotedNameAfterToken(this.statement, "VIEW").trim();
		 ownerName = Token.getValBeforeCharacter(ownerName, '.');
			if (ownerName != null && !"".equals(ownerName.trim())) {
	
				// An existing user of that name is reused; otherwise a new one is created, named
				// and stamped.
				UserOracle owner = (UserOracle) ((StorageDesignOracle)proxy.getStorageDesign()).getUserSet().getByName(ownerName);
				// if don't already exists create empty user
				if (owner == null) {
					owner = (UserOracle) ((StorageDesignOracle)proxy.getStorageDesign()).getUserSet().createElement(null);
					owner.setName(ownerName);
					design.getRelationalDesign().stampModelObjectDDL(owner);
				}			
				
					// A schema object with the owner's name is reused or created, so user and view
					// share one schema object.
					SchemaObjectSet sos = ((RelationalDesign)view.getDesignPart()).getSchemaObjectSet();
					SchemaObject schemaObject = (SchemaObject) sos.getByName(ownerName);

					if (schemaObject == null && !ownerName.trim().equalsIgnoreCase("")) {
						schemaObject = sos.createSchemaObject(null);
						schemaObject.setName(ownerName);
						design.getRelationalDesign().stampModelObjectDDL(schemaObject);
					}
					if (owner != null) {
						//it is not linked - it is almost impossible as we create new user or get existing one
						if (owner.getSchemaObject() == null) {
							owner.setSchemaObject(schemaObject);
						}
						// The proxy's user is only set when the user ends up linked to a schema
						// object other than this one.
						if (owner.getSchemaObject() != schemaObject) {
							proxy.setUser(owner);
						}
					}					
		
					view.setSchemaObject(schemaObject);
			}
	}



	/**
	 * @param view
	 *            the view to set
	 */
	public void setView(AbstractView view) {
		// The view set here is replaced by the next parseView call.
		this.view = view;
	}
	
	/**
	 * remove possible first pair of brackets after CREATE ...VIEW name AS 
	 * 
	 */
	private String removeClosingBrackets(String s){
		// Finds the first " as " in any case; if the text after it starts with "(", only the
		// bracket contents are kept, e.g. "V AS (SELECT a FROM t)" becomes "V AS SELECT a FROM t".
		int viewPos = s.toLowerCase().indexOf(" as ");
		String tmpS = "";
		String resS = s;
		if (viewPos > -1) {
			tmpS = s.substring(0,viewPos + 4);
			String colDef = s.substring(viewPos + 4).trim();
			if (colDef.charAt(0) == '(') {
				colDef = Token.getValBetweenBrackets(colDef);
			}
			resS = tmpS + colDef;
		}
		return resS;
	}
	
}
