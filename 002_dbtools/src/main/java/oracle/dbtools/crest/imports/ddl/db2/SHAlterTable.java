/*
 * Imports DB2 ALTER TABLE statements that add primary key, unique, foreign key or check
 * constraints into the relational design. handle filters statements. It parses key and check
 * statements at once and queues statements whose only keyword is FOREIGN in statemensList.
 * processForeignKeys later sends the queued statements through the same parseAlterTable path.
 * parseAlterTable resolves the target table into the shared table field, splits the statement on
 * ADD and hands each clause to the matching init method, which builds indexes, check constraints
 * or FK associations on that table. Statements the handler does not accept go to nextHandler.
 */
package oracle.dbtools.crest.imports.ddl.db2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.AlterTableHandler;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationReference;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * One instance keeps the current target table and the queue of deferred foreign key statements
 * between calls to handle.
 */
public class SHAlterTable extends DDLStatementHandler implements
		AlterTableHandler {
	/**
	 * Name of the last foreign key built by initForeignKey; starts empty.
	 */
	protected String name;
	/**
	 * Target table of the statement being parsed, set by initTable; null when the named table is
	 * not in the design, and parseAlterTable then does nothing more.
	 */
	protected Table table;
	/**
	 * Raw FOREIGN-only ALTER statements held back by handle until processForeignKeys runs.
	 */
	protected List statemensList = new ArrayList();

	protected static final Logger LOGGER = new Logger(SHAlterTable.class);

	public SHAlterTable(Design design) {
		super(design);
		this.name = "";
	}

	public void handle(String stat) {
		String clearedStat = clearCR(stat);
		// The keyword checks are token searches over the whole statement, so a statement qualifies
		// if PRIMARY, UNIQUE, FOREIGN or CHECK appears anywhere after "alter table".
		if ((Token.startsWithString(clearedStat, "alter table"))
				&& (isUK(clearedStat) || isPK(clearedStat) || isFK(clearedStat) || isCheck(clearedStat))) {
			try {
				// A statement containing a PRIMARY, UNIQUE or CHECK token is parsed now, even if
				// it also contains FOREIGN; only statements whose sole keyword is FOREIGN are
				// queued.
				if ((isPK(clearedStat)) || (isUK(clearedStat)) || (isCheck(clearedStat)))
					parseAlterTable(clearedStat);
				else {
					this.statemensList.add(clearedStat);
				}
				this.importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error(
						" Parsing " + clearedStat + " for DB2 failed!", e);
			}
		} else {
			// The original statement, not the CR-cleared copy, goes to the next handler.
			nextHandler(stat);
		}
	}

	public void parseAlterTable(String stat) {
		RDBMSSite selectedRDBMSSite = this.design.getSelectedRDBMSSite();
		// Nothing is built when the DB2 storage design is set to import storage objects only.
		if (!((AbstractStorageDesignDB2) this.design
				.getStorageDesign(selectedRDBMSSite))
				.importStorageObjectsOnly()) {
			initTable(stat);
			if (this.table != null) {
				// Splitting on " ADD " yields the "ALTER TABLE x" head followed by one fragment
				// per added constraint. The lowercase split is tried only when the uppercase one
				// found nothing. Example: "ALTER TABLE T ADD PRIMARY KEY (A) ADD UNIQUE (B)" gives
				// ["ALTER TABLE T", "PRIMARY KEY (A)", "UNIQUE (B)"].
				String[] fk = stat.split(" ADD ");
				if (fk.length == 1) {
					fk = stat.split(" add ");
				}
				List fkStatements = Arrays.asList(fk);
				for (Iterator iterator = fkStatements.iterator(); iterator
						.hasNext();) {
					String fkStatement = (String) iterator.next();
					// The order of the tests decides the builder: a fragment holding both PRIMARY
					// and FOREIGN is treated as a primary key, and a fragment with no keyword,
					// such as the head, is skipped.
					if (isPK(fkStatement))
						initPK(fkStatement);
					else if (isUK(fkStatement))
						initUnique(fkStatement);
					else if (isFK(fkStatement))
						initForeignKey(fkStatement);
					else if (isCheck(fkStatement))
						initCheck(fkStatement);
				}
			}
		}
	}

	protected void initTable(String stat) {
		// The table name is read after the TABLE token, possibly quoted, then reduced by
		// getNameFor to its last dotted part without a trailing semicolon.
		this.table = getTableFor(getNameFor(Token.getNameAfterToken(stat,
				"TABLE", '"', '"').trim()));
	}

	protected void initForeignKey(String fkStatement) {
		if (fkStatement.trim().startsWith("(")) {
			fkStatement = Token.getValBetweenBrackets(fkStatement);
		}
		int fkCount = 0;
		String fn = fkStatement;
		// Each pass handles one FOREIGN ... REFERENCES clause; afterwards fn is cut to start at
		// REFERENCES, so the next pass looks for a later FOREIGN.
		for (boolean hasFK = Token.hasToken(fn, "FOREIGN"); hasFK; hasFK = Token
				.hasToken(fn, "FOREIGN")) {
			String workString = fn.substring(fn.indexOf("FOREIGN"));

			String name = "FK_ASS";
			// An identifier just before FOREIGN is taken as the constraint name; from here on
			// fkStatement holds that name.
			String fName = Token.getTokenBefore(fn, "FOREIGN");
			if (!"".equalsIgnoreCase(fName)) {
				fkStatement = fName;
			} else {
				String tableName = this.table.getName();
				// A generated name is the table name cut to 13 characters plus "_FK" and the
				// current FK count, e.g. table CUSTOMER_ORDERS_HISTORY with 2 FKs gives
				// CUSTOMER_ORDE_FK2.
				if (tableName.length() > 13) {
					tableName = tableName.substring(0, 13);
				}
				fkStatement = tableName + "_FK"
						+ this.table.getFKAssociationsCount();
			}
			this.name = fkStatement;
			// The child column list is the text from FOREIGN up to the first closing parenthesis,
			// e.g. "FOREIGN KEY (A, B)" gives "A, B".
			String columnListStr = workString.substring(0,
					workString.indexOf(')') + 1).trim();
			columnListStr = Token.getValBetweenBrackets(columnListStr);

			List fkColumnList = getColumnNames(columnListStr);

			// Holds Column objects of this table in the order the FK lists them; a listed name
			// with no matching column is left out, which later shows up as a count mismatch.
			List columnNameList = new ArrayList();
			Column[] columns = (Column[]) this.table.getElements();

			for (Iterator iterator = fkColumnList.iterator(); iterator
					.hasNext();) {
				String cName = (String) iterator.next();

				for (int i = 0; i < columns.length; i++) {
					if (cName.equalsIgnoreCase(columns[i].getName().trim())) {
						columnNameList.add(columns[i]);
					}
				}
			}
			// The parent table name follows REFERENCES and loses any schema prefix; if no such
			// table exists, this clause adds nothing.
			workString = workString.substring(workString.indexOf("REFERENCES"));
			String parentTableName = Token.getTokenAfter(workString,
					"REFERENCES");
			parentTableName = getNameFor(parentTableName);
			Table parentTable = getTableFor(parentTableName);
			if (parentTable != null) {
				// With an explicit parent column list, the parent's PK or a unique constraint must
				// cover exactly those columns in that order; with no list, the parent's PK is
				// used.
				if (Token.hasString(workString, "(")) {
					String columnListStr2 = Token
							.getValBetweenBrackets(workString);
					List parentColumnNameList = getColumnNames(columnListStr2);
					FKIndexAssociationReference refer = 	this.design.getRelationalDesign()
				               .getFKIndexAssociationSet().createReference();
					
					Index index = getUniqueIndexForColumnNames(parentTable,
							parentColumnNameList);
					if (index != null) {
						FKIndexAssociation fkAss = this.table
								.addFK(index, null,refer);
						fkAss.setName(fkStatement);
						this.design.getRelationalDesign().stampModelObjectDDL(fkAss);
						fkAss.getLocalFKIndex().setName(fkStatement);
						// The propagate flag chooses between swapping the listed columns into the
						// local FK index and adding the listed columns to it directly.
						if(this.design.isPropagatePKChahges())
							replaceAllColumns(fkAss, columnNameList, index);	
						else fixFKColumns(fkAss, columnNameList, index);
						
						// The delete rule is the token after DELETE; "SET" expands to "SET NULL"
						// and is then matched case-insensitively against the association's
						// choices, and a rule with no match leaves the association's default.
						if (Token.hasToken(workString, "DELETE")) {
							String delRule = Token.getTokenAfter(workString,
									"DELETE").trim();
							if ("SET".equalsIgnoreCase(delRule)) {
								delRule = "SET NULL";
							}
							
							String[] delRules = fkAss.getDeleteRuleChoices();
							for (int i = 0; i < delRules.length; i++) {
								if (delRule.equalsIgnoreCase(delRules[i])) {
									fkAss.setDeleteRule(delRules[i]);
									break;
								}
							}
						}
					}
				} else {
				
					FKIndexAssociationReference refer = this.design.getRelationalDesign()
		               .getFKIndexAssociationSet().createReference();
					
					Index pkIndex = (Index) parentTable.getPK();
					if (pkIndex != null) {
						FKIndexAssociation fkAss = this.table
								.addFK(pkIndex, null,refer);
						fkAss.setName(fkStatement);
						this.design.getRelationalDesign().stampModelObjectDDL( fkAss);
						fkAss.getLocalFKIndex().setName(fkStatement);
						if(design.isPropagatePKChahges())
							replaceAllColumns(fkAss, columnNameList, pkIndex);
						else fixFKColumns(fkAss, columnNameList, pkIndex);
						if (Token.hasToken(workString, "DELETE")) {
							String delRule = Token.getTokenAfter(workString,
									"DELETE").trim();
							if ("SET".equalsIgnoreCase(delRule)) {
								delRule = "SET NULL";
							} else if ("NO".equalsIgnoreCase(delRule)) {
								delRule = "NO ACTION";
							}
							String[] delRules = fkAss.getDeleteRuleChoices();
							for (int i = 0; i < delRules.length; i++) {
								if (delRule.equalsIgnoreCase(delRules[i])) {
									fkAss.setDeleteRule(delRules[i]);
									break;
								}
							}
						}
					}
				}
			}
			fn = workString;
		}
	}

	protected boolean isCheck(String st) {
		return Token.hasToken(st, "CHECK");
	}

	private void initCheck(String st) {
		String constraintStr = null;
		// The fragment is kept in the inherited statement field, and the rest of the method reads
		// it from there.
		this.statement = st;
		if (this.statement.trim().startsWith("(")) {
			this.statement = Token.getValBetweenBrackets(this.statement);
		}
		if (Token.hasToken(this.statement.toUpperCase(), "CHECK")) {
			String cName = Token.getTokenBefore(this.statement, "CHECK").trim();
			if (!"".equalsIgnoreCase(cName)) {
				constraintStr = cName;
			} else {
				// A generated name is the table name cut to 13 characters plus "_CK" and the
				// number of existing check constraints, e.g. ORDERS with one check gives
				// ORDERS_CK1.
				String name = this.table.getName();
				if (name.length() > 13) {
					name = name.substring(0, 13);
				}
				constraintStr = name + "_CK"
						+ this.table.getCheckConstraints().size();
			}
		}
		// The condition text is the bracketed expression following CHECK.
		String checkStr = Token.getValBetweenBrackets(
				Token.getStringAfter(this.statement, "CHECK"), 1).trim();
		TableLevelConstraint ckConstraint = this.table.createCheckConstraint(
				constraintStr, checkStr);
		this.table.addCheckConstraint(ckConstraint);
		this.design.getRelationalDesign().stampModelObjectDDL( ckConstraint);
	}

	protected List getColumnNames(String columns) {
		List columnList = new ArrayList();
		// StringTokenizer drops empty tokens, so "A,,B" gives [A, B] and an empty string gives an
		// empty list.
		StringTokenizer stringTokenizer = new StringTokenizer(columns, ",");
		while (stringTokenizer.hasMoreTokens()) {
			String name = stringTokenizer.nextToken().trim();
			name = name.trim();
			columnList.add(name);
		}
		return columnList;
	}

	protected String getNameFor(String st) {
		// A qualified name keeps only its last dot-separated part: "SCHEMA.ORDERS;" gives
		// "ORDERS". A dot at position 0 does not count as a qualifier.
		if (st.indexOf('.') > 0) {
			StringTokenizer stringTokenizer = new StringTokenizer(st, ".");
			String last = null;
			do {
				last = stringTokenizer.nextToken().trim();
			} while (stringTokenizer.hasMoreTokens());
			// The last character is dropped whenever a semicolon appears after the first
			// character, on the assumption that it ends the name.
			if (last.indexOf(';') > 0) {
				last = last.substring(0, last.length() - 1);
			}
			return last;
		}
		if (st.indexOf(';') > 0) {
			st = st.substring(0, st.length() - 1);
		}
		return st;
	}

	/**
	 * Case-insensitive linear search over the design's tables; the first match wins, and null is
	 * returned when none matches.
	 */
	protected Table getTableFor(String nm) {
		Table t = null;
		for (Iterator iterator = this.design.getRelationalDesign().getTableSet()
				.iterator(); iterator.hasNext();) {
			Table table2 = (Table) iterator.next();
			if (table2.getName().equalsIgnoreCase(nm)) {
				t = table2;
				break;
			}
		}
		return t;
	}

	/**
	 * Case-insensitive search over the table's columns; returns the first match, or null.
	 */
	private Column getColumnFor(Table table2, String nm) {
		Column col = null;
		Column[] columnArray = (Column[]) table2.getElements();
		for (int j = 0; j < columnArray.length; j++) {
			Column column = columnArray[j];
			if (column.getName().equalsIgnoreCase(nm)) {
				col = column;
				break;
			}
		}
		return col;
	}

	/**
	 * Pairs by position: the i-th listed FK column replaces the i-th column of the local FK index
	 * and maps to the i-th referenced column, unless it is already part of this association.
	 */
	protected void replaceAllColumns(FKIndexAssociation fkAss, List fkColumns,
			Index referedIndex) {
		Index localIndex = fkAss.getLocalFKIndex();
		Iterator iter = fkColumns.iterator();

		Column[] refColumns = (Column[]) referedIndex.getElements();

		Column[] localColumns = (Column[]) localIndex.getElements();

		// A count mismatch is recorded in the import log, but pairing still goes on.
		if (refColumns.length != fkColumns.size())
			this.importLog
					.addError("Foreign key columns don't match Primary key columns"
							+ "\ntab_ch "
							+ localIndex.getContainerWithKeyObject().getName()
							+ " index "
							+ localIndex.getName()
							+ "  parent_tab "
							+ referedIndex.getContainerWithKeyObject().getName());
		int i = -1;
		while (iter.hasNext()) {
			i++;
			// Stops once every referenced column is paired, so extra listed FK columns are
			// ignored.
			if (i == refColumns.length)
				return;
			Column currColumn = (Column) iter.next();
			if (!currColumn.isPartOfFKIndexAssociation(fkAss)) {
				fkAss.swapAndRemoveFKColumn(localColumns[i], currColumn,
						refColumns[i]);
			}
		}
	}

	/**
	 * Pairs by position like replaceAllColumns, but links each listed column to its referenced
	 * column and appends it to the local index instead of swapping.
	 */
	private void fixFKColumns(FKIndexAssociation fkAss, List fkColumns,
			Index referedIndex) {
		Index localIndex = fkAss.getLocalFKIndex();
		Iterator iter = fkColumns.iterator();

		Column[] refColumns = (Column[]) referedIndex.getElements();
		if (refColumns.length != fkColumns.size()) {
			StringBuffer errorSB = new StringBuffer();
			errorSB.append(
					"Foreign key columns don't match Primary key columns\n")
					.append("tab_ch ")
					.append(localIndex.getContainerWithKeyObject()
							.getName()).append(" index ")
					.append(localIndex.getName()).append("  parent_tab ")
					.append(referedIndex.getContainerWithKeyObject()
							.getName());

			// The mismatch goes to both the logger and the import log, and pairing continues.
			LOGGER.error(errorSB.toString());
			this.importLog.addError(errorSB.toString());
		}

		int i = -1;
		while (iter.hasNext()) {
			i++;
			if (i == refColumns.length)
				return;
			Column currColumn = (Column) iter.next();

			currColumn.addFKAssociation(refColumns[i], fkAss);
			localIndex.add(currColumn);
		}
	}

	protected boolean isPK(String st) {
		return Token.hasToken(st, "PRIMARY");
	}

	protected boolean isUK(String st) {
		return Token.hasToken(st, "UNIQUE");
	}

	protected boolean isFK(String st) {
		return Token.hasToken(st, "FOREIGN");
	}

	protected void initPK(String stat1) {
		if (stat1.trim().startsWith("(")) {
			stat1 = Token.getValBetweenBrackets(stat1);
		}
		// The column list is the bracketed text after "PRIMARY KEY"; nothing is built when it is
		// empty.
		String columnListStr = Token.getStringAfter(stat1, "PRIMARY KEY");
		columnListStr = Token.getValBetweenBrackets(columnListStr, 1);

		columnListStr = columnListStr.trim();
		List columnList = getColumnNames(columnListStr);
		if (columnList.size() > 0) {
			Index ind = this.table.createIndex();
			String cName = Token.getTokenBefore(stat1, "PRIMARY");
			if (!"".equalsIgnoreCase(cName)) {
				ind.setName(cName);
			} else {
				String name = this.table.getName();
				// A generated name is the table name cut to 15 characters plus "_PK", e.g. a
				// 20-character name keeps its first 15 characters.
				if (name.length() > 15) {
					name = name.substring(0, 15);
				}
				ind.setName(name + "_PK");
			}

			for (Iterator iter = columnList.iterator(); iter.hasNext();) {
				String item = (String) iter.next();

				Column col = getColumnFor(this.table, item);
				// Unknown column names are skipped, so the index can hold fewer columns than
				// listed.
				if (col != null) {
					ind.add(col);
				}
			}
			ind.makePK();
			this.design.getRelationalDesign().stampModelObjectDDL(ind);
		}
	}

	protected void initUnique(String stat1) {
		if (stat1.trim().startsWith("(")) {
			stat1 = Token.getValBetweenBrackets(stat1);
		}
		String columnListStr = Token.getStringAfter(stat1, "UNIQUE");
		columnListStr = Token.getValBetweenBrackets(columnListStr, 1);

		columnListStr = columnListStr.trim();
		List columnList = getColumnNames(columnListStr);
		if (columnList.size() > 0) {
			Index ind = this.table.createIndex();
			String cName = Token.getTokenBefore(stat1, "UNIQUE");
			if (!"".equalsIgnoreCase(cName)) {
				ind.setName(cName);
			} else {
				String name = this.table.getName();
				if (name.length() > 13) {
					name = name.substring(0, 13);
				}
				// The suffix is the count of unique keys already on the table, e.g. ORDERS with
				// one existing unique key gives ORDERS_UK1.
				ind.setName(name + "_UK" + this.table.getUKeys().size());
			}
			for (Iterator iter = columnList.iterator(); iter.hasNext();) {
				String item = (String) iter.next();

				item = Token.getName(item);
				Column col = getColumnFor(this.table, item);
				if (col != null) {
					ind.add(col);
				}
			}
			ind.setUnique(true);
			this.design.getRelationalDesign().stampModelObjectDDL(ind);
		}
	}

	/**
	 * True only for the same number of columns with the same names in the same order, ignoring
	 * case; index (A, B) against [B, A] fails.
	 */
	private boolean isIndexForColumnNames(Index ind, List columnNameList) {
		Column[] columnArray = (Column[]) ind.getElements();
		if (columnArray.length != columnNameList.size()) {
			return false;
		}
		for (int i = 0; i < columnArray.length; i++) {
			if (!columnArray[i].getName().equalsIgnoreCase(
					(String) columnNameList.get(i))) {
				return false;
			}
		}
		return true;
	}

	protected Index getUniqueIndexForColumnNames(Table parentTable,
			List parentColumnNameList) {
		// The primary key is tried first, then keys whose state is "Unique Constraint"; null if
		// none covers the columns.
		Index primaryIndex = (Index) parentTable.getPK();
		if ((primaryIndex != null)
				&& (isIndexForColumnNames(primaryIndex, parentColumnNameList))) {
			return primaryIndex;
		}
		Index[] parentIndexes = (Index[]) parentTable.getKeys();
		for (int j = 0; j < parentIndexes.length; j++) {
			if ((parentIndexes[j].getIndexState()
					.equalsIgnoreCase("Unique Constraint"))
					&& (isIndexForColumnNames(parentIndexes[j],
							parentColumnNameList))) {
				return parentIndexes[j];
			}
		}
		return null;
	}

	/**
	 * Runs the queued FK statements. If it is called after all statements have gone through
	 * handle, the lookup can find keys that later statements add; a foreign key whose parent key
	 * is not yet present is skipped without an error.
	 */
	public void processForeignKeys() {
		for (Iterator iterator = this.statemensList.iterator(); iterator
				.hasNext();) {
			String statement = (String) iterator.next();
			parseAlterTable(statement);
		}
	}
}
