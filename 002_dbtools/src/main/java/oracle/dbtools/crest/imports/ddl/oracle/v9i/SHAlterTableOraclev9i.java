/*
 * Imports Oracle ALTER TABLE statements into the design model, adding primary keys, unique keys,
 * foreign keys, check constraints and MODIFY CONSTRAINT exception tables. handle sets the shared
 * fields first, and parseAlterTable then resolves the target table and the v9i storage design. It
 * splits the statement into ADD clauses, and processClause routes each clause to the init or parse
 * method that matches it. Those methods change the relational model (tables, indexes, FK
 * associations, checks) and then set options on the matching storage proxies. The fields table,
 * storageDesign, fkass, name and statement carry state from one call to the next. Statements that
 * do not start with ALTER TABLE go to the next handler.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v9i;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationReference;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UniqueOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.FKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionsListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Parse state lives in instance fields that are overwritten for each statement and each clause, so
 * one instance works through one statement at a time.
 */
public class SHAlterTableOraclev9i extends DDLStatementHandler {
	/**
	 * The target table, reset to null at the start of initTable and then resolved from the name
	 * after TABLE; every clause method reads it.
	 */
	private Table table;
	/**
	 * Refreshed from the design's selected RDBMS site for each statement and each parseFK piece,
	 * before storageDesign is looked up.
	 */
	private RDBMSSite site = null;
	/**
	 * The cast throws if the selected site's storage design is of another kind; when
	 * parseAlterTable is the caller, the exception is caught and the statement is logged as
	 * failed.
	 */
	private StorageDesignOraclev9i storageDesign = null;
	/**
	 * The FK association that initForeignKey created last; parseFK resets it to null before each
	 * clause.
	 */
	private FKIndexAssociation fkass = null;
	// Used for alter table add constraint
	private String name = "";
	/**
	 * The statement as received, before clearCR, so that a failure is logged in its original form
	 * through FormatCR.
	 */
	private String line;

    /**
     * Default logger
     */
    private static final Logger LOGGER = new Logger(SHAlterTableOraclev9i.class);
	
	public SHAlterTableOraclev9i(Design design) {
		super(design);
	}
	
	/**
	 * Stores both the cleaned and the raw text before dispatching, because initTable reads the
	 * statement field rather than an argument.
	 */
	@Override
	public void handle(String statement) {
		String s = clearCR(statement);
		this.line = statement;
		this.statement = s;
		// The prefix test runs on the cleaned text; anything else is passed down the handler chain
		// unchanged.
		if (Token.startsWithString(s,"ALTER TABLE"))
			parseAlterTable(s);
		else
			nextHandler(statement);
	}
	
	/**
	 * Resolves the table, then splits on " ADD " and retries with lower case " add " only when the
	 * upper-case split found nothing, so a mixed-case " Add " is not split. For "ALTER TABLE T ADD
	 * CONSTRAINT P PRIMARY KEY (ID)" the pieces are "ALTER TABLE T" and "CONSTRAINT P PRIMARY KEY
	 * (ID)". Both go through processClause, and the leading piece normally matches no branch.
	 */
	private void parseAlterTable(final String asStatement) {
		try {
			initTable();
			if (table != null) {
				site = design.getSelectedRDBMSSite();
				storageDesign = (StorageDesignOraclev9i)design.getStorageDesign(site);
				// A split on " ADD " also cuts inside a clause that contains that word, and each
				// part then goes to processClause separately.
				String[] arrayAdds = asStatement.split(" ADD ");
				if (arrayAdds.length ==1) {
					arrayAdds = asStatement.split(" add ");
				}
				for (String s : Arrays.asList(arrayAdds)) {
					int start = 0;
					s = s.trim();
					String csv = s;
					int comma = 0;
					// A bracketed list of clauses is cut at top-level commas. A comma is skipped
					// while Token.hasOpenBracketNoClose reports the piece so far as having an
					// unclosed bracket.
					if (s.startsWith("(")) {
						start = 1;
						while (comma > -1) {
							comma = s.indexOf(',', start);
							// For "(A UNIQUE (X, Y), B CHECK (Z > 0))" the first comma lies inside
							// "(X, Y)" and is skipped, so the first clause is "A UNIQUE (X, Y)".
							// When this check reports an open bracket and no later comma exists,
							// comma becomes -1 and the rest is left for the final call below.
							while (comma > -1 && Token.hasOpenBracketNoClose(s.substring(start,comma))) {
								comma = s.indexOf(',',comma+1);
							}
							if (comma > -1) {
								csv = s.substring(start,comma);
								start = comma+1;
								processClause(csv);
							}
						}
					}
					// Handles the text after the last split comma, or the whole piece when it has
					// no leading bracket. For a bracketed list this text still ends with the
					// list's closing bracket.
					processClause(s.substring(start));
				}
				// Counted only when no clause threw an exception. initTable throws instead of
				// leaving table null, so an unknown table lands in the catch below.
				importLog.incrementImportedStatements();
			}
		} catch (Exception e) {
			// Any exception aborts the clauses that remain. Clauses already applied to the model
			// are not undone here.
			LOGGER.error(" Parsing " + asStatement + " for Oracle failed!", e);
			importLog.addFailedStatement(FormatCR(line, "\n"));
		}
		
	}

	/**
	 * The checks run in a fixed order and the first match wins. A clause containing both PRIMARY
	 * KEY and CHECK goes only to initPK, and a clause matching none of the tests is ignored.
	 */
	private void processClause(String s) {
		if (isPK(s))
			initPK(s);
		else if (isUK(s))
			initUK(s);
		else if (isFK(s))
			parseFK(s);
		else if (isCheck(s))
			initCheck(s);
		else if (modify(s)) {
			// MODIFY CONSTRAINT clauses are handled by the branch of parseFK that sets exception
			// tables on existing constraints.
			parseFK(s);
		}
	}
	
	/**
	 * Overwrites the statement field with the clause, unwrapped from its brackets when it starts
	 * with one. Scanning starts at CONSTRAINT, or at FOREIGN when CONSTRAINT is absent, and the
	 * text is rejoined into comma pieces whose brackets balance. Each FK piece is built by
	 * initForeignKey, and its proxy is then found through the name field. A MODIFY CONSTRAINT
	 * piece instead sets an exceptions table on a PK, unique or NOT NULL constraint.
	 */
	public void parseFK(final String asStatement) {
		fkass = null;
		String s = asStatement;
		if (s.trim().startsWith("(")) {
			s = Token.getValBetweenBrackets(s);
		}
		statement = s;
		int indexConstr = statement.toUpperCase().indexOf("CONSTRAINT");
		if (indexConstr <0) {
			indexConstr = statement.toUpperCase().indexOf("FOREIGN");
		}
		// Text with neither keyword produces no changes.
		if (indexConstr > -1) {
			StringTokenizer st = new StringTokenizer(statement.substring(indexConstr),",");
			while (st.hasMoreTokens()) {
				s = st.nextToken().trim();
				// Rejoins pieces that were cut inside brackets. For "FOREIGN KEY (A, B) REFERENCES
				// P (X)" the tokens "FOREIGN KEY (A" and "B) REFERENCES P (X)" become "FOREIGN KEY
				// (A, B) REFERENCES P (X)".
				while (Token.hasOpenBracketNoClose(s) &&
						st.hasMoreTokens()) {
					s += ", " + st.nextToken().trim();
				}
				if (table != null) {
					site = design.getSelectedRDBMSSite();
					storageDesign = (StorageDesignOraclev9i)design.getStorageDesign(site);
					if (isFK(s)) {
						initForeignKey(s);
						if (storageDesign!=null) {
							// name was set by initForeignKey to the last FK name it handled, so
							// only that association's proxy gets the options below. If no FK proxy
							// has that name, the options are skipped.
							FKProxyOraclev9i pr = (FKProxyOraclev9i)storageDesign.getFKProxySet().getByName(name);
							if (pr != null) {
								String temp = "";
								// "NOT DEFERRABLE" gives NO, and DEFERRABLE after any other token
								// gives YES. Without either keyword the proxy keeps its current
								// setting.
								if (Token.hasToken(s, "DEFERRABLE")) {
									temp = Token.getTokenBefore(s, "DEFERRABLE");
									if (temp.equalsIgnoreCase("NOT"))
										pr.setDeferrable("NO");
									else
										pr.setDeferrable("YES");
								}
								if (Token.hasToken(s, "INITIALLY")) {
									temp = Token.getTokenAfter(s, "INITIALLY").toUpperCase();
									pr.setInitially(temp);
								}
								// A disabled constraint is validated only when VALIDATE appears.
								// An enabled constraint, the default, is validated unless
								// NOVALIDATE appears.
								if (Token.hasToken(s, "DISABLE")) {
									pr.setEnable("NO");
									if (Token.hasToken(s, "VALIDATE"))
										pr.setValidate("YES");
									else
										pr.setValidate("NO");
								} else {
									pr.setEnable("YES");
									if (Token.hasToken(s, "NOVALIDATE"))
										pr.setValidate("NO");
									else
										pr.setValidate("YES");
								}
								// EXCEPTIONS INTO table: a schema-qualified lookup comes first,
								// then a search by name across all tables. The exceptions table is
								// set only when both the table and its proxy are found.
								if (Token.hasToken(s, "INTO")) {
									temp = Token.getQuotedNameAfterToken(s, "INTO").trim();
									String temp2 = getNameOnly(temp);
									Table foundTab = null;
									temp2 = Token.removeQuotes(temp2);
									String schema = Token.getValBeforeCharacter(temp, '.');
									if (schema != null && !"".equals(schema)) {
										schema = Token.removeQuotes(schema);
										foundTab = this.design.getRelationalDesign().getTableSet().getBySchemaAndName(schema, temp2);
									}
									if (foundTab== null)
										foundTab = getTableFor(temp2);
									if (foundTab != null) {
										TableProxyOraclev9i ctpr = (TableProxyOraclev9i)storageDesign.getTableProxySet().getProxy(foundTab.getObjectID());
										if (ctpr != null)
											pr.setExceptionsTable(ctpr);
									}
								}
							}
						}
					} else if (modify(statement)) {
						if (storageDesign!=null) {
							// The constraint name is checked against PK proxies first, then unique
							// keys, then column NOT NULL constraints, and only the first match is
							// updated. The continue moves on to the next comma piece.
							String fkName = Token.getQuotedNameAfterToken(s, "CONSTRAINT").trim();
							TableProxy tpr = (TableProxy)storageDesign.getTableProxySet().getProxy(table.getObjectID());
							String temp = getNameOnly(Token.getQuotedNameAfterToken(s, "INTO").trim());
							Table upd = getTableFor(temp);
							TableProxyOracle ctpr = null;
							if (upd != null)
								ctpr = (TableProxyOracle)storageDesign.getTableProxySet().getProxy(upd.getObjectID());
							PKProxyOracle pkpr = (PKProxyOracle)storageDesign.getPKProxySet().getByName(fkName);
							if (pkpr != null) {
								if (ctpr != null)
									pkpr.setExceptionsTable(ctpr);
								continue;
							}
							UniqueOracle ukpr = (UniqueOracle)storageDesign.getUniqueSet().getByName(fkName); 
							if (ukpr != null) {
								if (ctpr != null)
									ukpr.setExceptionsTable(ctpr);
								continue;
							}
							// Unlike the key branches, the column proxy is given ctpr even when it
							// is null because no INTO table was found.
							ColumnProxyOracle cpr = getColumnPrByNNCoinstraintName(tpr,fkName);
							if (cpr!=null) 
								cpr.setNncExceptionsTable(ctpr);
						}
					}
				}
			}
		}
	}

	
	/**
	 * Uses the proxy's own NOT NULL constraint name when it has been changed on the proxy, and
	 * otherwise the name stored on the column. Matching is case-insensitive and returns the first
	 * column proxy that matches. A null name never matches, because equalsIgnoreCase(null) is
	 * false, and null is returned when no column matches.
	 */
	private ColumnProxyOracle getColumnPrByNNCoinstraintName(
			final TableProxy tpr,
			final String fkName) {
		ColumnProxy[] cp = tpr.getColumnProxies();
		for (int i=0;i<cp.length;i++) {
			ColumnProxyOracle pr = (ColumnProxyOracle)cp[i];
			String notNullCostrName = null;
			if (pr.isNotNullConstraintNameChanged())
				notNullCostrName = pr.getNncName();
			else {
				notNullCostrName = pr.getColumn().getNotNullConstraintName();
			}
			if (fkName.equalsIgnoreCase(notNullCostrName))
				return (ColumnProxyOracle)cp[i];
		}
		return null;
	}

	private boolean isFK(final String statement) {
		return Token.hasToken(statement, "FOREIGN");
	}
	
	private boolean modify(final String statement) {
		return Token.hasString(statement, "MODIFY CONSTRAINT");
	}
	
	/**
	 * Reads the table name from the statement field. getNameFor strips any column list, schema
	 * prefix and trailing semicolon, so "HR.EMP" yields "EMP". A schema-qualified lookup is tried
	 * first, then the first table with that name in any schema.
	 */
	private void initTable() throws ObjectDoesNotExistException {
		table = null; 
		String tabName = Token.getNameAfterToken(statement,"TABLE",'"','"').trim();
		String nameFor = getNameFor(tabName);
		String schema = Token.getValBeforeCharacter(tabName, '.');
		if (schema != null && !"".equals(schema))
			table = design.getRelationalDesign().getTableSet().getBySchemaAndName(schema, nameFor);
		if (table==null)
			 table = getTableFor(nameFor);
		// An unknown table is both logged and thrown, so parseAlterTable records the statement as
		// failed and applies none of its clauses.
		if (table == null) {
			importLog.addError("Table with name " + tabName + " does not exist.");
			throw new ObjectDoesNotExistException("Table with name " + tabName);
		}
	}

	/**
	 * Loops once for each FOREIGN keyword and creates one FK association per reference that can be
	 * resolved. Without CONSTRAINT the name is the table name cut to 25 characters plus "_FK" and
	 * the current FK count, so ORDERS with two FKs gives "ORDERS_FK2". name is overwritten on each
	 * pass, so it keeps the last name.
	 */
	private void initForeignKey(final String asStatement) {
		String s = asStatement;
		if (s.trim().startsWith("(")) {
			s = Token.getValBetweenBrackets(s);
		}
		String s1 = s;
		boolean hasForeign = Token.hasToken(s1, "FOREIGN");
		while (hasForeign) {
			String s2 = s1.substring(s1.toUpperCase().indexOf("FOREIGN"));
			String fkName = "FK_ASS";
			if ( Token.hasToken(s1, "CONSTRAINT")) {
				fkName = Token.getQuotedNameAfterToken(s1, "CONSTRAINT");
			} else {
				fkName = table.getName();
				if (fkName.length()>25)
					fkName = fkName.substring(0,25);
				fkName += "_FK" + table.getFKAssociationsCount();
			}
			name = fkName;
			// Takes the text from FOREIGN through the first closing bracket as the local column
			// list. "FOREIGN KEY (A, B) REFERENCES P (X, Y)" gives the columns A and B.
			String s3 = s2.substring(0,s2.indexOf(')')+1).trim();
			List columnNames = getColumnNames(Token.getValBetweenBrackets(s3));
			List fkCols = new ArrayList();
			// Local columns are matched case-insensitively and kept in the order the clause lists
			// them. Names not found on the table are dropped, so fkCols can be shorter than the
			// list.
			Column[] cols =(Column[]) table.getElements();
			for (String s4 : (List<String>)columnNames) {
				for (int i=0;i<cols.length;i++) {
					if (s4.equalsIgnoreCase(cols[i].getName().trim())) {
						fkCols.add(cols[i]);
					}
				}
			}
			// If no REFERENCES follows, indexOf returns -1 and substring throws; parseAlterTable
			// then logs the statement as failed.
			s2 = s2.substring(s2.toUpperCase().indexOf("REFERENCES"));
			String tName = Token.getNameAfterToken(s2, "REFERENCES",'"','"').trim();
			String schema = Token.getValBeforeCharacter(tName, '.');
			tName = getNameFor(tName);
			tName = Token.removeQuotes(tName);
			Table t = null;
			if (schema != null && !"".equals(schema)) {
				schema = Token.removeQuotes(schema);
				t = this.design.getRelationalDesign().getTableSet().getBySchemaAndName(schema, tName);
			}
			if (t==null)
				t = getTableFor(tName);
			if (t!=null) {
				// When referenced columns are listed, the parent key must be the PK or a unique
				// constraint with exactly those columns in that order. Otherwise no FK is created
				// and no error is logged.
				if (Token.hasString(s2,"(")) {
					String s5 = Token.getValBetweenBrackets(s2,1);
					List referenced =getColumnNames(s5);
					FKIndexAssociationReference ref = design.getRelationalDesign().getFKIndexAssociationSet().createReference();
					Index ind = getUniqueIndexForColumnNames(t,referenced);
					if (ind != null) {
						fkass = table.addFK(ind, null, ref);
						fkass.setName(fkName);
						design.getRelationalDesign().stampModelObjectDDL(fkass);
						fkass.getLocalFKIndex().setName(fkName);
						// With PK-change propagation on, the association's FK columns are swapped
						// for the parsed ones. Otherwise fixFKColumns pairs them with the parent
						// key columns by position.
						if (design.isPropagatePKChahges())
							replaceAllColumns(fkass,fkCols,ind);
						else
							fixFKColumns(fkass,fkCols,ind);
						// The rule is the token after DELETE, extended from the clause text in the
						// statement field. "ON DELETE SET NULL" yields "SET", which becomes "SET
						// NULL". A rule that matches none of the choices (case-insensitive) leaves
						// the association's delete rule unchanged.
						if (Token.hasToken(s2,"DELETE")) {
							String rule = Token.getTokenAfter(s2, "DELETE");
							if (rule.equalsIgnoreCase("NO")) {
								if (Token.getTokenAfter(statement, "NO").equalsIgnoreCase("ACTION"))
									rule = "NO ACTION";
							} else if (rule.equalsIgnoreCase("SET")) {
								if (Token.getTokenAfter(statement, "SET").equalsIgnoreCase("NULL"))
									rule = "SET NULL";
							}
							String[] choices = fkass.getDeleteRuleChoices();
							for (int i=0;i<choices.length;i++){
								if (rule.equalsIgnoreCase(choices[i])) {
									fkass.setDeleteRule(choices[i]);
									break;
								}
							}
						}
					}
				} else {
					// With no referenced column list the parent's PK is used, and the columns are
					// always swapped in whatever the propagation setting. A parent with no PK gets
					// no FK.
					FKIndexAssociationReference ref = design.getRelationalDesign().getFKIndexAssociationSet().createReference();
					Index ind = (Index)t.getPK();
					if (ind != null) {
						fkass = table.addFK(ind, null, ref);
						fkass.setName(fkName);
						design.getRelationalDesign().stampModelObjectDDL(fkass);
						fkass.getLocalFKIndex().setName(fkName);
						replaceAllColumns(fkass,fkCols,ind);
						if (Token.hasToken(s2,"DELETE")) {
							String rule = Token.getTokenAfter(s2, "DELETE");
							if (rule.equalsIgnoreCase("NO")) {
								if (Token.getTokenAfter(statement, "NO").equalsIgnoreCase("ACTION"))
									rule = "NO ACTION";
							} else if (rule.equalsIgnoreCase("SET")) {
								if (Token.getTokenAfter(statement, "SET").equalsIgnoreCase("NULL"))
									rule = "SET NULL";
							}
							String[] choices = fkass.getDeleteRuleChoices();
							for (int i=0;i<choices.length;i++){
								if (rule.equalsIgnoreCase(choices[i])) {
									fkass.setDeleteRule(choices[i]);
									break;
								}
							}
						}
					}
				}
			} else {
				// A missing parent table is logged, and the loop still goes on to any later
				// FOREIGN.
				String errorMessage = "Referenced table " + tName + " doesn't exist\n" + statement;
				importLog.addError(errorMessage);
			}
			// Moves the search start to the REFERENCES part just handled, so the next FOREIGN
			// found lies later in the text.
			s1 = s2;
			hasForeign = Token.hasToken(s1, "FOREIGN");
		}
	}
	
	/**
	 * Splits on commas and cleans each name with Token.getName. An empty string gives an empty
	 * list.
	 */
	private List getColumnNames(final String s) {
		List cols = new ArrayList();
		StringTokenizer st = new StringTokenizer(s, ",");
		while (st.hasMoreTokens())
			cols.add(Token.getName(st.nextToken().trim()).trim());
		return cols;
	}
	
	/**
	 * "HR.EMP(ID);" gives "EMP": the text is cut at "(", and the last dot-separated part is kept.
	 * When the text contains a semicolon past its first character the last character is dropped,
	 * so "EMP;" gives "EMP". Only the undotted path runs Token.getName.
	 */
	private String getNameFor(final String text) {
		String tabName = text;
		if (tabName.indexOf('(') > -1)
			tabName = tabName.substring(0,tabName.indexOf('(')).trim();
		String s = null;
		if (tabName.indexOf('.')>0) {
			StringTokenizer st2 = new StringTokenizer(tabName, ".");
			while (st2.hasMoreTokens())
				 s = st2.nextToken().trim();
			 if (s.indexOf(';')>0)
				 s = s.substring(0,s.length()-1);
			return s;
		}
		if (tabName.indexOf(';')>0)
			tabName = tabName.substring(0,tabName.length()-1);
		tabName = Token.getName(tabName);
		return tabName;
	}

	/**
	 * Returns the first table whose name matches case-insensitively, in any schema, or null when
	 * none does.
	 */
	private Table getTableFor(final String text) {
		Table ret = null;
		String tName = Token.getName(text);
		Iterator ti = design.getRelationalDesign().getTableSet().iterator();
		while (ti.hasNext()) {
			Table t = (Table)ti.next();
			if (t.getName().equalsIgnoreCase(tName)) {
				ret = t;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Exact case-insensitive name match on the table's columns; returns null when none matches.
	 */
	private Column getColumnFor(final Table t,final String text) {
		Column ret = null;
		Column[] eles = (Column[])t.getElements();
		for (int i=0;i<eles.length;i++) {
			Column col = (Column)eles[i];
			if (col.getName().equalsIgnoreCase(text)) {
				ret = col;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * A column-count mismatch with the parent key is logged and recorded, but the swap still
	 * happens. A two-column parent with one parsed column gives an error plus a one-column FK.
	 */
	private void replaceAllColumns(final FKIndexAssociation fka,final List columns,final Index fkIndex) {
		Index fki = fka.getLocalFKIndex();
		Column[] refCols = (Column[])fkIndex.getElements();
		if (refCols.length != columns.size()){
			StringBuffer error = new StringBuffer();
			error.append("Foreign key columns don't match Primary key columns\n");
			error.append("tab_ch ").append(fki.getContainerWithKeyObject().getName()).append(" index").append(" ").append(fki.getName()).append(" parent table ").append(fkIndex.getContainerWithKeyObject().getName());
			LOGGER.error(error.toString());
			importLog.addError(error.toString());
		}
		fka.swapFKColumnsWith((Column[])columns.toArray(new Column[0]));
	}
	
	/**
	 * Pairs FK columns with parent key columns by position and stops at the shorter list. With
	 * three FK columns and two parent columns, the third column is left out of the association and
	 * the local index.
	 */
	private void fixFKColumns(final FKIndexAssociation fka,final List columns,final Index fkIndex) {
		Index fki = fka.getLocalFKIndex();
		Iterator i1 = columns.iterator();
		Column[] refCols = (Column[])fkIndex.getElements();
		if (refCols.length != columns.size()){
			StringBuffer error = new StringBuffer();
			error.append("Foreign key columns don't match Primary key columns\n");
			error.append("tab_ch ").append(fki.getContainerWithKeyObject().getName()).append(" index").append(" ").append(fki.getName()).append(" parent table ").append(fkIndex.getContainerWithKeyObject().getName());
			LOGGER.error(error.toString());
			importLog.addError(error.toString());
		}
		int pos = -1;
		while (i1.hasNext()) {
			pos++;
			// The bound is checked before next(), so no column is taken past the parent's last key
			// column.
			if (pos == refCols.length)
				break;
			Column thisCol = (Column)i1.next();
			thisCol.addFKAssociation(refCols[pos], fka);
			fki.add(thisCol);
		}
	}
	
	/**
	 * Plain substring test on the upper-cased text; it matches the phrase anywhere in the clause.
	 */
	private boolean isPK(final String text) {
		return text.toUpperCase().indexOf("PRIMARY KEY") > -1;
	}
	
	/**
	 * Without CONSTRAINT the name is the table name cut to 25 characters plus "_PK", so EMP gives
	 * "EMP_PK". An existing index with that name is reused, or a new one is created. The listed
	 * columns found on the table are added, and the index is made the PK and stamped. The proxy's
	 * options are then read from the clause, and a clause with an empty column list changes
	 * nothing.
	 */
	private void initPK(final String text) {
		Index ind = null;
		String pkName = null;
		String s1 = null;
		String s2 = null;
		String clStr = null;
		String s = text;
		if (s.trim().startsWith("(")) {
			s = Token.getValBetweenBrackets(s);
		}
		if ( Token.hasToken(s, "CONSTRAINT"))
			pkName = Token.getQuotedNameAfterToken(s, "CONSTRAINT").trim();
		else {
			pkName = table.getName();
			if (pkName.length()>25)
				pkName = pkName.substring(0,25);
			pkName += "_PK";
		}
		s1 = Token.getStringAfter(s, "PRIMARY KEY");
		clStr = Token.getValBetweenBrackets(s1,1).trim();
		List columnNames = getColumnNames(clStr);
		if (columnNames.size() > 0) {
			if (pkName != null)
				ind = table.getIndexByName(pkName);
			if (ind==null)
				ind = table.createIndex();
			if (pkName != null)
				ind.setName(pkName);
			for (String s5 : (List<String>)columnNames) {
				Column col = getColumnFor(table, s5);
				if (col != null)
					ind.add(col);
			}
			ind.makePK();
			design.getRelationalDesign().stampModelObjectDDL(ind);
			PKProxyOraclev9i pr = (PKProxyOraclev9i)storageDesign.getPKProxySet().getProxy(ind.getObjectID());
			boolean isPrimary = Token.hasString(s,"PRIMARY KEY");
			if (isPrimary && pr!=null) {
				if (Token.hasToken(s, "DEFERRABLE")) {
					if (Token.getTokenBefore(s, "DEFERRABLE").equalsIgnoreCase("NOT"))
						pr.setDeferrable("NO");
					else
						pr.setDeferrable("YES");
				}
				if (Token.hasToken(s, "INITIALLY")) {
					String tr = Token.getTokenAfter(s, "INITIALLY");
					pr.setInitially(tr);
				}
				// Without DISABLE the enable flag is not set here. NOVALIDATE is checked
				// afterwards and forces validate to NO in either case.
				if (Token.hasToken(s, "DISABLE")) {
					pr.setEnable("NO");
					if (Token.hasToken(s, "VALIDATE"))
						pr.setValidate("YES");
					else
						pr.setValidate("NO");
				}
				if (Token.hasToken(s, "NOVALIDATE")) {
					pr.setValidate("NO");
				}
				// Index options are read only when USING INDEX is present and the first token
				// after it is not NO.
				if (Token.hasString(s, "USING INDEX")) {
					s2 = Token.getStringAfter(s, "USING INDEX"); 
					String firstToken = Token.getFirstToken(s2);
					if (!firstToken.equalsIgnoreCase("NO")) {
						// Looks for another key on the table with the PK's column names in the
						// same order, skipping the PK index itself. A match becomes the proxy's
						// existing index.
						pr.setUsingIndex("BY INDEX NAME");
						List indexCol = new ArrayList();
						for (Column c:(Collection<Column>)pr.getIndex().getElementsCollection()) {
							indexCol.add(c.getName());
						}
						Index anotherIndex = getIndexForColumnNames(table,indexCol,pr.getIndex());
						if (anotherIndex!=null) {
							pr.setExistingIndex((IndexProxyOracle)storageDesign.getIndexProxySet().getProxy(anotherIndex.getObjectID()));
						}
						// Creates a global partition list linked both ways with the proxy. Its
						// columns come from the bracket after "GLOBAL PARTITION BY RANGE", cut at
						// the first ")".
						if (firstToken.equalsIgnoreCase("GLOBAL")) {
							pr.setUsingIndex("GLOBAL PARTITIONED");
							IndexGlobalPartitionsListOraclev9i il =  (IndexGlobalPartitionsListOraclev9i)storageDesign.getIndexGlobalPartitionsListSet().createIndexGlobalPartitionsList();
							design.getRelationalDesign().stampModelObjectDDL(il);
							pr.setIndexGlobalPL(il);
							il.setIndex(pr);
							s1 = Token.getStringAfter(s, "GLOBAL PARTITION BY RANGE");
							s1 = Token.getValBetweenBrackets(s1);
							if (Token.hasToken(s1, ")"))
								s1 = Token.getStringBefore(s1, ")");
							il.setGlobalPartColumns(il.columnNamesToColumnIDs(s1));
						} else if (firstToken.equalsIgnoreCase("LOCAL")) {
							pr.setUsingIndex("LOCAL PARTITIONED");
						} else if (firstToken.equalsIgnoreCase("(")) {
							pr.setUsingIndex("BY CREATE INDEX STATEMENT");
							pr.setCreateIndexStatement(Token.getValBetweenBrackets(s2));
						} else {
							// USING INDEX followed directly by storage options (PCTFREE) clears
							// any existing index chosen above.
							String tok = Token.getFirstToken(firstToken);
							if (tok.equalsIgnoreCase("PCTFREE")) {
								pr.setExistingIndex(null);
							}
						}
						// A new segment is created and stamped for each USING INDEX. Whatever
						// findEqual returns for it at the end becomes the index segment.
						SegmentOraclev9i segg = (SegmentOraclev9i)storageDesign.getSegmentSet().createSegment();
						design.getRelationalDesign().stampModelObjectDDL(segg);
						// parse segment
						s = Token.getTokenAfter(s2, "PCTFREE");
						if (!"".equalsIgnoreCase(s)) {
							try {
								segg.setPCTFree(Integer.parseInt(s));
							} catch (NumberFormatException nfe) {	}
						}
						s = Token.getTokenAfter(s2, "INITRANS");
						if (!"".equalsIgnoreCase(s)) {
							try {
								segg.setInitrans(Integer.parseInt(s));
							} catch (NumberFormatException nfe) {	}
						}
						s = Token.getTokenAfter(s2, "MAXTRANS");
						if (!"".equalsIgnoreCase(s)) {
							try {
								segg.setMaxTrans(Integer.parseInt(s));
							} catch (NumberFormatException nfe) {	}
						}
						// The STORAGE parameters are searched in the text after STORAGE.
						// MAXEXTENTS is stored as text, so a non-numeric value such as UNLIMITED
						// is kept.
						if (Token.hasToken(s2, "STORAGE")) {
							s = Token.getStringAfter(s2, "STORAGE");
							// The number after INITIAL in the STORAGE text is taken as the
							// initial extent.
							s1 = Token.getTokenAfter(s, "INITIAL");
							if (!"".equalsIgnoreCase(s1)) {
								try {
									segg.setSCInitialExtent(Long.parseLong(s1));
								} catch (NumberFormatException nfe) {	}
							}
							s1 = Token.getTokenAfter(s, "NEXT");
							if (!"".equalsIgnoreCase(s1)) {
								try {
									segg.setSCNextExtent(Long.parseLong(s1));
								} catch (NumberFormatException nfe) {	}
							}
							s1 = Token.getTokenAfter(s, "PCTINCREASE");
							if (!"".equalsIgnoreCase(s1)) {
								try {
									segg.setSCPctIncrease(Integer.parseInt(s1));
								} catch (NumberFormatException nfe) {	}
							}
							s1 = Token.getTokenAfter(s, "MINEXTENTS");
							if (!"".equalsIgnoreCase(s1)) {
								try {
									segg.setSCMinExtents(Integer.parseInt(s1));
								} catch (NumberFormatException nfe) {	}
							}
							s1 = Token.getTokenAfter(s, "MAXEXTENTS");
							if (!"".equalsIgnoreCase(s1)) {
								segg.setSCMaxExtents(s1);
							}
							s1 = Token.getTokenAfter(s, "FREELISTS");
							if (!"".equalsIgnoreCase(s1)) {
								try {
									segg.setSCFreeLists(Integer.parseInt(s1));
								} catch (NumberFormatException nfe) {	}
							}
							// The number after GROUPS, as in "FREELIST GROUPS 2", sets the
							// freelist groups.
							s1 = Token.getTokenAfter(s, "GROUPS");
							if (!"".equalsIgnoreCase(s1)) {
								try {
									segg.setSCFreelistGroups(Integer.parseInt(s1));
								} catch (NumberFormatException nfe) {	}
							}
							s1 = Token.getQuotedNameAfterToken(s, "BUFFER_POOL");
							if (!"".equalsIgnoreCase(s1))
								segg.setSCBufferPool(s1);
						}
						// parse tablespace
						s = Token.getQuotedNameAfterToken(s2, "TABLESPACE");
						if (!s.equalsIgnoreCase("")) {
							TableSpaceOraclev9i ts =(TableSpaceOraclev9i)storageDesign.getTableSpaceSet().getByName(s);
							if (ts == null) {
								if (!"SYSTEM".equalsIgnoreCase(s)) {
									ts = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().createTableSpace();
									ts.setName(s);
									design.getRelationalDesign().stampModelObjectDDL(ts);
								}
							}
							if (ts!=null) 
								pr.setTableSpace(ts);
						}
						// NOSORT is tested before REVERSE, and SORTED is the default when neither
						// appears.
						if (Token.hasToken(s2, "NOSORT")) {
							pr.setIndexSort("NO");
						} else if (Token.hasToken(s2, "REVERSE")) {
							pr.setIndexSort("REVERSE");
						} else
							pr.setIndexSort("SORTED");
						// NOLOGGING is tested first because the text also contains LOGGING; an
						// empty string means neither keyword appeared.
						if (Token.hasToken(s2, "NOLOGGING")) {
							pr.setLogging("NO");
						} else if (Token.hasToken(s2, "LOGGING")) {
							pr.setLogging("YES");
						} else
							pr.setLogging("");
						if (Token.hasString(s2, "COMPUTE STATISTICS")) {
							pr.setComputeStatistics("YES");
						} else
							pr.setComputeStatistics("NO");
						pr.setIndexSegment(storageDesign.getSegmentSet().findEqual(segg));
					}
				}
			}
		}
	}
	
	/**
	 * Plain substring test on the upper-cased text; it matches the word anywhere in the clause.
	 */
	private boolean isUK(final String text) {
		return text.toUpperCase().indexOf("UNIQUE") > -1;
	}
	
	/**
	 * Follows initPK, with a default name of the table name cut to 25 characters plus "_UK" and
	 * the current unique-key count, so EMP with one unique key gives "EMP_UK1". The index is
	 * marked unique rather than PK. No other index is looked up as an existing index, and the
	 * proxy comes from the unique set.
	 */
	private void initUK(final String text) {
		Index ind = null;
		String pkName = null;
		String s = null;
		String s1 = null;
		String clStr = null;
		s = text;
		if (s.trim().startsWith("(")) {
			s = Token.getValBetweenBrackets(s);
		}

		if ( Token.hasToken(s, "CONSTRAINT")) {
			pkName = Token.getQuotedNameAfterToken(s, "CONSTRAINT").trim();
		}
		else {
			pkName = table.getName();
			if (pkName.length()>25)
				pkName = pkName.substring(0,25);
			pkName += "_UK" + table.getUKeys().size();
		}
		clStr = Token.getValBetweenBrackets(Token.getStringAfter(s, "UNIQUE"),1).trim();
		List columnNames = getColumnNames(clStr);
		if (columnNames.size() > 0) {
			if (pkName != null)
				ind = table.getIndexByName(pkName);
			if (ind==null)
				ind = table.createIndex();
			if (pkName != null)
				ind.setName(pkName);
			for (String s5 : (List<String>)columnNames) {
				Column col = getColumnFor(table, s5);
				if (col != null)
					ind.add(col);
			}
			ind.setUnique(true);
			design.getRelationalDesign().stampModelObjectDDL(ind);
			UniqueOraclev9i pr = (UniqueOraclev9i)storageDesign.getUniqueSet().getProxy(ind.getObjectID());
			if (pr != null) {
				if (Token.hasToken(s, "DEFERRABLE")) {
					if (Token.getTokenBefore(s, "DEFERRABLE").equalsIgnoreCase("NOT"))
						pr.setDeferrable("NO");
					else
						pr.setDeferrable("YES");
				}
				if (Token.hasToken(s, "INITIALLY")) {
					String tr = Token.getTokenAfter(s, "INITIALLY");
					pr.setInitially(tr);
				}
				if (Token.hasToken(s, "DISABLE")) {
					pr.setEnable("NO");
					if (Token.hasToken(s, "VALIDATE"))
						pr.setValidate("YES");
					else
						pr.setValidate("NO");
				}
				if (Token.hasToken(s, "NOVALIDATE")) {
					pr.setValidate("NO");
				}
				if (Token.hasString(s, "USING INDEX")) {
					String s2 = Token.getStringAfter(s, "USING INDEX"); 
					String firstToken = Token.getFirstToken(s2);
					if (!firstToken.equalsIgnoreCase("NO")) {
						pr.setUsingIndex("BY INDEX NAME");
						if (firstToken.equalsIgnoreCase("GLOBAL")) {
							pr.setUsingIndex("GLOBAL PARTITIONED");
							IndexGlobalPartitionsListOraclev9i il =  (IndexGlobalPartitionsListOraclev9i)storageDesign.getIndexGlobalPartitionsListSet().createIndexGlobalPartitionsList();
							design.getRelationalDesign().stampModelObjectDDL(il);
							pr.setUsingIndexGlobalPL(il);
							il.setIndex(pr);
							// The global partition columns are the text after the first "(" that
							// follows the range phrase, cut before ")". "(A, B) (PARTITION ...)"
							// gives "A, B".
							s1 = Token.getStringAfter(s, "GLOBAL PARTITION BY RANGE");
							s1 = Token.getStringAfter(s1, "(");
							if (Token.hasToken(s1, ")"))
								s1 = Token.getStringBefore(s1, ")");
							il.setGlobalPartColumns(il.columnNamesToColumnIDs(s1));
						} else if (firstToken.equalsIgnoreCase("LOCAL")) {
							pr.setUsingIndex("LOCAL PARTITIONED");
						} else if (firstToken.equalsIgnoreCase("(")) {
							pr.setUsingIndex("BY CREATE INDEX STATEMENT");
							pr.setCreateIndexStatement(Token.getValBetweenBrackets(s2));
						} else {
							String tok = Token.getFirstToken(firstToken);
							if (tok.equalsIgnoreCase("PCTFREE")) {
								pr.setExistingIndex(null);
							}
						}
						SegmentOraclev9i segg = (SegmentOraclev9i)storageDesign.getSegmentSet().createSegment();
						design.getRelationalDesign().stampModelObjectDDL(segg);
						// parse segment
						s = Token.getTokenAfter(s2, "PCTFREE");
						if (!"".equalsIgnoreCase(s)) {
							try {
								segg.setPCTFree(Integer.parseInt(s));
							} catch (NumberFormatException nfe) {	}
						}
						s = Token.getTokenAfter(s2, "INITRANS");
						if (!"".equalsIgnoreCase(s)) {
							try {
								segg.setInitrans(Integer.parseInt(s));
							} catch (NumberFormatException nfe) {	}
						}
						s = Token.getTokenAfter(s2, "MAXTRANS");
						if (!"".equalsIgnoreCase(s)) {
							try {
								segg.setMaxTrans(Integer.parseInt(s));
							} catch (NumberFormatException nfe) {	}
						}
						if (Token.hasToken(s2, "STORAGE")) {
							s = Token.getStringAfter(s2, "STORAGE");
							s1 = Token.getTokenAfter(s, "INITIAL");
							if (!"".equalsIgnoreCase(s1)) {
								try {
									segg.setSCInitialExtent(Long.parseLong(s1));
								} catch (NumberFormatException nfe) {	}
							}
							s1 = Token.getTokenAfter(s, "NEXT");
							if (!"".equalsIgnoreCase(s1)) {
								try {
									segg.setSCNextExtent(Long.parseLong(s1));
								} catch (NumberFormatException nfe) {	}
							}
							s1 = Token.getTokenAfter(s, "PCTINCREASE");
							if (!"".equalsIgnoreCase(s1)) {
								try {
									segg.setSCPctIncrease(Integer.parseInt(s1));
								} catch (NumberFormatException nfe) {	}
							}
							s1 = Token.getTokenAfter(s, "MINEXTENTS");
							if (!"".equalsIgnoreCase(s1)) {
								try {
									segg.setSCMinExtents(Integer.parseInt(s1));
								} catch (NumberFormatException nfe) {	}
							}
							s1 = Token.getTokenAfter(s, "MAXEXTENTS");
							if (!"".equalsIgnoreCase(s1)) {
								segg.setSCMaxExtents(s1);
							}
							s1 = Token.getTokenAfter(s, "FREELISTS");
							if (!"".equalsIgnoreCase(s1)) {
								try {
									segg.setSCFreeLists(Integer.parseInt(s1));
								} catch (NumberFormatException nfe) {	}
							}
							s1 = Token.getTokenAfter(s, "GROUPS");
							if (!"".equalsIgnoreCase(s1)) {
								try {
									segg.setSCFreelistGroups(Integer.parseInt(s1));
								} catch (NumberFormatException nfe) {	}
							}
							s1 = Token.getQuotedNameAfterToken(s, "BUFFER_POOL");
							if (!"".equalsIgnoreCase(s1))
								segg.setSCBufferPool(s1);
						}
						// parse tablespace
						s = Token.getQuotedNameAfterToken(s2, "TABLESPACE");
						if (!s.equalsIgnoreCase("")) {
							TableSpaceOraclev9i ts =(TableSpaceOraclev9i)storageDesign.getTableSpaceSet().getByName(s);
							if (ts == null) {
								if (!"SYSTEM".equalsIgnoreCase(s)) {
									ts = (TableSpaceOraclev9i)storageDesign.getTableSpaceSet().createTableSpace();
									ts.setName(s);
									design.getRelationalDesign().stampModelObjectDDL(ts);
								}
							}
							if (ts!=null) 
								pr.setTableSpace(ts);
						}
						if (Token.hasToken(s2, "NOSORT")) {
							pr.setIndexSort("NO");
						} else if (Token.hasToken(s2, "REVERSE")) {
							pr.setIndexSort("REVERSE");
						} else
							pr.setIndexSort("SORTED");
						if (Token.hasToken(s2, "NOLOGGING")) {
							pr.setLogging("NO");
						} else if (Token.hasToken(s2, "LOGGING")) {
							pr.setLogging("YES");
						} else
							pr.setLogging("");
						if (Token.hasString(s2, "COMPUTE STATISTICS")) {
							pr.setComputeStatistics("YES");
						} else
							pr.setComputeStatistics("NO");
						pr.setIndexSegment(storageDesign.getSegmentSet().findEqual(segg));
					}
				}
			}
		}
	}
	
	/**
	 * Plain substring test, so CHECK anywhere in the clause text routes the clause here.
	 */
	private boolean isCheck(final String text) {
		return text.toUpperCase().indexOf("CHECK") > -1;
	}
	
	/**
	 * Returns a column only when its name is the only column name that appears in the text,
	 * compared as upper-case substrings. With columns QTY and PRICE, "QTY > 0" gives QTY and "QTY
	 * * PRICE > 0" gives null. A column ID also matches inside PAID.
	 */
	private Column getColumnForConstr(final Table t,final String constr) {
		String c = constr.toUpperCase();
		ContainedObject[] coo = t.getElements();
		Column col = null;
		int count = 0;
		for (int i=0;i<coo.length;i++) {
			col = (Column)coo[i];
			int pos = c.indexOf(col.getName().toUpperCase());
			if (pos > -1) {
				// accept only if no other column name occurs in the constraint
				boolean ok = true;
				for (int j=0;j<coo.length;j++) {
					Column cont = (Column)coo[j];
					if (col!=cont) {
						int pos2 = c.indexOf(cont.getName().toUpperCase());
						if (pos2>-1) {
							ok = false;
							break;
						}
					}
				}
				if (ok)
					return col;
			}
		}
		return null;
	}

	/**
	 * Overwrites the statement field with the clause, unwrapped from its brackets when it starts
	 * with one. Without CONSTRAINT the name is the table name cut to 25 characters plus "_CK" and
	 * the current check count. A check on one column with no check yet becomes a column check. Any
	 * other check, or a column-path failure, becomes a table-level check whose proxy options are
	 * read from the clause.
	 */
	private void initCheck(final String text) {
		statement = text;
		CheckConstraint check = null;
		String constraintName = null;
		String temp = null;
		String checkText = null;

		if (statement.trim().startsWith("(")) {
			statement = Token.getValBetweenBrackets(statement);
		}
		String s = statement;
		if ( Token.hasToken(s, "CONSTRAINT")) {
			constraintName = Token.getQuotedNameAfterToken(s, "CONSTRAINT").trim();
		} else {
			constraintName = table.getName();
			if (constraintName.length()>25)
				constraintName = constraintName.substring(0,25);
			constraintName += "_CK" + table.getCheckConstraints().size();
		}
		s = Token.getStringAfter(s, "CHECK");
		checkText = Token.getValBetweenBrackets(s,1).trim();
		try {
			Column ct = getColumnForConstr(table, checkText);
			if (ct != null && ct.getCheck() ==null) {
				check = new CheckConstraint();
				// The check text is registered only for the v9i RDBMS type in the design's type
				// set.
				Iterator it = table.getDesign().getRDBMSTypeSet().iterator();
				while (it.hasNext()) {
					RDBMSType type =(RDBMSType)it.next();
					if (type == StorageDesignOraclev9i.RDBMS_TYPE)
						check.add(type,checkText);
				}
				ct.setUseDomainConstraints(false);
				ct.setCheck(check);
				ct.setConstraintName(constraintName);
				design.getRelationalDesign().stampModelObjectDDL(check);
				return;
			}
		} catch (Exception e) {	}
		TableProxyOracle tpr = (TableProxyOracle)storageDesign.getTableProxySet().getProxy(table.getObjectID());
		TableLevelConstraint cons = table.createCheckConstraint(constraintName, checkText);
		table.addCheckConstraint(cons);
		design.getRelationalDesign().stampModelObjectDDL(cons);
		TableCheckConstraintOracle pr = tpr.getTableConstraint(cons);
		if (pr != null) {
			if (Token.hasToken(statement, "DEFERRABLE")) {
				String tempString = Token.getTokenBefore(statement, "DEFERRABLE");
				if (tempString.equalsIgnoreCase("NOT"))
					pr.setDeferrable("NO");
				else
					pr.setDeferrable("YES");
			}
			if (Token.hasToken(statement, "INITIALLY")) {
				temp = Token.getTokenAfter(statement, "INITIALLY");
				pr.setInitially(temp.trim());
			}
			// Same rules as for foreign keys: DISABLE validates only with VALIDATE, and an enabled
			// constraint validates unless NOVALIDATE appears.
			if (Token.hasToken(statement, "DISABLE")) {
				pr.setEnable("NO");
				if (Token.hasToken(statement, "VALIDATE"))
					pr.setValidate("YES");
				else
					pr.setValidate("NO");
			} else {
				pr.setEnable("YES");
				if (Token.hasToken(statement, "NOVALIDATE"))
					pr.setValidate("NO");
				else
					pr.setValidate("YES");
			}
			// The exceptions table is resolved as in parseFK: schema-qualified first, then by name
			// in any schema.
			if (Token.hasToken(statement, "INTO")) {
				temp = Token.getQuotedNameAfterToken(statement, "INTO").trim();
				String temp2 = getNameOnly(temp);
				Table foundTab = null;
				temp2 = Token.removeQuotes(temp2);
				String schema = Token.getValBeforeCharacter(temp, '.');
				if (schema != null && !"".equals(schema)) {
					schema = Token.removeQuotes(schema);
					foundTab = this.design.getRelationalDesign().getTableSet().getBySchemaAndName(schema, temp2);
				}
				if (foundTab== null)
					foundTab = getTableFor(temp2);
				if (foundTab != null) {
					TableProxyOracle ctpr = (TableProxyOracle)storageDesign.getTableProxySet().getProxy(foundTab.getObjectID());
					if (ctpr != null)
						pr.setExceptionsTable(ctpr);
				}
			}
		}
	}
	
	/**
	 * True only for the same column count and the same names in the same order, compared
	 * case-insensitively. An index on (A, B) does not match the list [B, A].
	 */
	private boolean isIndexForColumnNames(final Index ind,final List columnNames){
		Column[] elements = ((Column[])ind.getElements());
		if (elements.length != columnNames.size())
			return false;
		for (int i=0;i<elements.length;i++) {
			Column col = elements[i];
			if (!col.getName().equalsIgnoreCase((String)columnNames.get(i)))
				return false;
		}
		return true;
	}
		
	/**
	 * The parent's PK is tried first, then keys whose index state is "Unique Constraint". Returns
	 * null when neither matches the column list exactly.
	 */
	private Index getUniqueIndexForColumnNames(final Table foundTab,final List columnNames) {
		Index foundPK = (Index)foundTab.getPK();
		if (foundPK != null) {
			if (isIndexForColumnNames(foundPK, columnNames))
				return foundPK;
		}
		Index[] inds = (Index[])foundTab.getKeys();
		for (int i = 0;i<inds.length;i++) {
			Index ind = inds[i];
			if (ind.getIndexState().equalsIgnoreCase("Unique Constraint")) {
				if (isIndexForColumnNames(ind, columnNames))
					return ind;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first key on the table, other than skipThis, whose columns match the list
	 * exactly and in order.
	 */
	private Index getIndexForColumnNames(final Table foundTab,final List columnNames,final Index skipThis) {
		Index[] inds = (Index[])foundTab.getKeys();
		for (int i = 0;i<inds.length;i++) {
			Index ind = inds[i];
			if (ind!=skipThis){
				if (isIndexForColumnNames(ind, columnNames))
					return ind;
			}
		}
		return null;
	}

}
