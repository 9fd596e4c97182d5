/*
 * Handles DB2 UDB 8.1 "alter table" statements as one link in a chain of DDL handlers, adding
 * primary key, unique, check and foreign key constraints to tables already in the design. handle
 * passes any other statement to the next handler. It parses key and check statements at once but
 * only queues foreign key statements in statemensList for processForeignKeys. When that runs after
 * every statement has been handled, the parent keys from all of them can be found. parseAlterTable
 * locates the table, splits the statement on ADD and dispatches each piece. A foreign key is bound
 * to the parent's primary key or a matching unique constraint, and parseFK copies its rules onto
 * the storage FK proxy. The fields statement, table and name carry state between these steps, so
 * each step depends on the one before having set them.
 */
package oracle.dbtools.crest.imports.ddl.udb.v81;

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
import oracle.dbtools.crest.model.design.storage.udb.v81.FKProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.util.logging.Logger;

public class SHAlterTableUDBv81 extends DDLStatementHandler implements
  AlterTableHandler {
	/**
	 * Set by initTable and read by every init method. It is null when the named table is not in
	 * the design, and then parseAlterTable does nothing.
	 */
	protected Table table;
	// statements processed later by processForeignKeys
	protected List statemensList = new ArrayList();
	protected static final Logger LOGGER = new Logger(
			SHAlterTableUDBv81.class);
	/**
	 * Last foreign key name chosen by initForeignKey; parseFK looks up the FK proxy with it. When
	 * one clause holds several foreign keys, only the last name remains.
	 */
	protected String name = "";
	protected String NOT_ENFORCED = "NOT ENFORCED";
	protected String DISABLE_QUERY_OPTIMIZATION = "DISABLE QUERY OPTIMIZATION";

	public SHAlterTableUDBv81(Design design) {
		super(design);
	}

	/**
	 * 
	 * @param statement
	 *            statement to handle
	 */
	@Override
	public void handle(String statement) {
		String ddlline = clearCR(statement);
		if (Token.startsWithString(ddlline, "alter table ")) {
			// A statement naming none of UNIQUE, PRIMARY KEY, FOREIGN or CHECK goes on to the next
			// handler.
			if(isUK(ddlline)||isPK(ddlline)||isFK(ddlline)||isCheck(ddlline)){
				if (isFK(ddlline)) {
					// Foreign key statements are counted as imported when queued, before they are
					// parsed.
					statemensList.add(ddlline);
					this.importLog.incrementImportedStatements();
				} else {
					try {
						parseAlterTable(ddlline);

						this.importLog.incrementImportedStatements();
					} catch (Exception e) {
						SHAlterTableUDBv81.LOGGER.error(" Parsing " + ddlline
								+ " for UDB 8.1 failed!", e);
						importLog.addFailedStatement(FormatCR(statement, "\n"));
					}
				}
			}else{
				nextHandler(statement);
			}
		} else {
			nextHandler(statement);
		}

	}

	public void parseAlterTable(String statement) {
		// initTable reads the statement field, so it must be set first.
		this.statement = statement;
		initTable();
		if (table != null) {
			
			// Splits on the word " ADD" so one statement can add several constraints. Lower-case " add " is
			// tried only when the upper-case split finds nothing, and mixed case is not split. The
			// first piece holds the table name and is classified like the rest.
			String text[] = statement.split(" ADD\\b");
			// Example: "ALTER TABLE T ADD PRIMARY KEY (A) ADD UNIQUE (B)" yields "ALTER TABLE T",
			// " PRIMARY KEY (A)" and " UNIQUE (B)".
			if(text.length == 1){
				text = statement.split(" add ");
			}
			List ll = Arrays.asList(text);
			Iterator iter = ll.iterator();
			while (iter.hasNext()) {
				String element = (String) iter.next();
				// The order of the checks decides ties: a piece mentioning both PRIMARY KEY and
				// FOREIGN is treated as a primary key.
				if (isPK(element)) {
					initPK(element);
				} else if (isFK(element)) {
					parseFK(element);
				} else if (isUK(element)) {
					initUnique(element);
				} else if (isCheck(element)) {
					initCheck(element);
				}
			}
		}
	}

	/**
	 * Strips an outer bracket pair, builds the association with initForeignKey, then sets the
	 * delete rule, update rule, enforcement and query optimization on the FK proxy found under
	 * this.name.
	 */
	public void parseFK(String statement) {
		if(statement.trim().startsWith("(")){
			statement = Token.getValBetweenBrackets(statement);
		}
		this.statement = statement;
		if (table != null) {
			RDBMSSite site = design.getSelectedRDBMSSite();
			// The cast requires the selected site's storage design to be a StorageDesignUDBv81;
			// any other type throws ClassCastException.
			StorageDesignUDBv81 storage = (StorageDesignUDBv81) design.getStorageDesign(site);
			if (isFK()) {
		  	  	initForeignKey();
				if (storage != null) {
					FKProxyUDBv81 pfk = (FKProxyUDBv81) storage.getFKProxySet().getByName(name);
						if(pfk != null){
							if(Token.hasToken(this.statement, "DELETE")){
								// Example: "ON DELETE NO ACTION" gives "NO", then "ACTION" after
								// NO, so s becomes "NO ACTION". A single word such as CASCADE is
								// used as read.
								String s = Token.getTokenAfter(this.statement,"DELETE").trim();
							  	if(s.equalsIgnoreCase("NO")){
							  		String s1 = Token.getTokenAfter(this.statement,"NO").trim();
							  		if(s1.equalsIgnoreCase("ACTION")){
							  			s = "NO ACTION";
							  		}
							  	}else if(s.equalsIgnoreCase("SET")){
							  		String s1 = Token.getTokenAfter(this.statement,"SET").trim();
							  		if(s1.equalsIgnoreCase("NULL")){
								  			s = "SET NULL";
								  	}
							  	}
								((Index) pfk.getObject()).getFKAssociation().setDeleteRule(s);
							}
							if(Token.hasToken(this.statement, "UPDATE")){
								String s = Token.getTokenAfter(this.statement,"UPDATE").trim();
							  	if(s.equalsIgnoreCase("NO")){
							  		String s1 = Token.getTokenAfter(this.statement,"NO").trim();
							  		if(s1.equalsIgnoreCase("ACTION")){
							  			s = "NO ACTION";
							  		}
							  	}
								pfk.setOnUpdate(s);
							}
							// Both branches write a value, so the proxy's validation and
							// optimization are always reset from the statement text.
							if(this.statement.toUpperCase().indexOf(NOT_ENFORCED) >-1)
							{
								pfk.setValidation(NOT_ENFORCED);
							}
							else
							{
								pfk.setValidation("ENFORCED");
							}
							if(this.statement.toUpperCase().indexOf(DISABLE_QUERY_OPTIMIZATION) >-1)
							{
								pfk.setQueryOptimization("DISABLE");
							}
							else
							{
								pfk.setQueryOptimization("ENABLE");
							}
						}
						
					}
			}
		}
	}
	

	private boolean isFK() {
		return Token.hasString(statement.toUpperCase(), "FOREIGN");
	}

	/**
	 * Reads the name after TABLE, allowing double quotes. getNameFor then drops any schema prefix
	 * and trailing semicolon, and the table lookup is case-insensitive.
	 */
	protected void initTable() {
		String tableName = getNameFor(Token.getNameAfterToken(statement,
				"TABLE", '\"', '\"').trim());
		table = getTableFor(tableName);
	}

	/**
	 * Loops once per FOREIGN in the text. Each pass takes the child columns from the first
	 * brackets after FOREIGN, finds the parent table after REFERENCES, creates the association and
	 * sets its delete rule. It then continues on the text from REFERENCES onward, so the next
	 * FOREIGN found lies past the current one.
	 */
	protected void initForeignKey() {
		// add foreign key(personid) references owner1(personid),

		boolean hasFkReferences = false;
		if (this.statement.trim().startsWith("(")) {
			this.statement = Token.getValBetweenBrackets(this.statement);
		}
		String newstatement = this.statement;
		hasFkReferences = Token.hasToken(newstatement, "FOREIGN");

		while (hasFkReferences) {
			int pos = newstatement.toUpperCase().indexOf("FOREIGN");
			String foreignClause = "";

			foreignClause = newstatement.substring(pos);
			String fkConstraintName = "FK_ASS";
			if (Token.hasToken(newstatement, "CONSTRAINT")) {
				// get the given name
				fkConstraintName = Token.getQuotedNameAfterToken(newstatement,
						"CONSTRAINT");
			} else {
					// generate a relationship name
					String tableName = table.getName();
					// Example: table CUSTOMER_ORDERS_ARCHIVE with 2 foreign keys gets
					// CUSTOMER_ORDE_FK2.
					if (tableName.length() > 13) {
						tableName = tableName.substring(0, 13);
					}
					fkConstraintName = tableName + "_FK"
							+ table.getFKAssociationsCount();
				}
				this.name = fkConstraintName;

			// Cuts at the first ')', so "FOREIGN KEY (A, B) REFERENCES P (X, Y)" gives "FOREIGN
			// KEY (A, B)" and child names A and B.
			String tmpstr = foreignClause.substring(0,
					foreignClause.indexOf(')') + 1).trim();
			List columnNamesFK = getColumnNames(Token
					.getValBetweenBrackets(tmpstr));

			List columnsChild = new ArrayList();
			// Child columns are matched case-insensitively in foreign key list order; names not in
			// the table are dropped, so columnsChild can be shorter than the list.
			Column cols[] = (Column[]) table.getElements();
			Iterator it = columnNamesFK.iterator();
			while (it.hasNext()) {
				String key = Token.getName((String) it.next());
				String colname;
				for (int i = 0; i < cols.length; i++) {
					colname = cols[i].getName().trim();
					if (key.equalsIgnoreCase(colname)) {
						columnsChild.add(cols[i]);
					}
				}
			}
			foreignClause = foreignClause.substring(foreignClause
					.toUpperCase().indexOf("REFERENCES"));

			String parentTableName = getNameFor(Token.getQuotedNameAfterToken(
					Token.getValBeforeBrackets(foreignClause), "REFERENCES"));
			// With no such parent table, nothing is created for this clause, but the loop still
			// moves on.
			Table references = getTableFor(parentTableName);
			if (references != null) {
				// An explicit parent column list must match the primary key or a unique constraint
				// exactly, in order, or no association is made. Without brackets, the parent's
				// primary key is used.
				if (Token.hasString(foreignClause, "(")) {
					String parentColName = Token.getValBetweenBrackets(
							foreignClause);
					List columnNamesPK = getColumnNames(parentColName);
					FKIndexAssociationReference ref = this.design
							.getRelationalDesign().getFKIndexAssociationSet()
							.createReference();
					Index uniqueIndex = getUniqueIndexForColumnNames(references,
							columnNamesPK);
						if (uniqueIndex != null) {
							FKIndexAssociation a = table.addFK(uniqueIndex, null,
									ref);
							a.setName(fkConstraintName);
							design.getRelationalDesign().stampModelObjectDDL(a);
							a.getLocalFKIndex().setName(fkConstraintName);

							// The design's propagate setting chooses between swapping the
							// generated FK columns for the named ones and adding the named ones
							// directly.
							if (this.design.getDesign().isPropagatePKChahges()) {
								replaceAllColumns(a, columnsChild, uniqueIndex);
							} else {
								fixFKColumns(a, columnsChild, uniqueIndex);
							}

							if (Token.hasToken(foreignClause, "DELETE")) {
								String s = Token
										.getTokenAfter(foreignClause, "DELETE")
										.trim();
							  	if(s.equalsIgnoreCase("NO")){
							  		String s1 = Token.getTokenAfter(statement,"NO").trim();
							  		if(s1.equalsIgnoreCase("ACTION")){
							  			s = "NO ACTION";
							  		}
							  	}else if(s.equalsIgnoreCase("SET")){
							  		String s1 = Token.getTokenAfter(statement,"SET").trim();
							  		if(s1.equalsIgnoreCase("NULL")){
								  			s = "SET NULL";
								  	}
							  	}
								// Applied only when the rule matches one of the association's
								// choices, ignoring case, and stored in the choice's own spelling;
								// otherwise the rule is left as it was.
								String ss[] = a.getDeleteRuleChoices();
								for (int i = 0; i < ss.length; i++) {
									if (s.equalsIgnoreCase(ss[i])) {
										a.setDeleteRule(ss[i]);
										break;
									}
								}
							}
						}
				} else {
					FKIndexAssociationReference ref = this.design
							.getRelationalDesign().getFKIndexAssociationSet()
							.createReference();
					Index uniqueIndex = (Index) references.getPK();
					if (uniqueIndex != null) {
						FKIndexAssociation a = table.addFK(uniqueIndex, null, ref);
						a.setName(fkConstraintName);
						design.getRelationalDesign().stampModelObjectDDL(a);
						a.getLocalFKIndex().setName(fkConstraintName);
						
						if (this.design.getDesign().isPropagatePKChahges())
							replaceAllColumns(a, columnsChild, uniqueIndex);
						else
							fixFKColumns(a, columnsChild, uniqueIndex);
						if (Token.hasToken(foreignClause, "DELETE")) {
							String s = Token
									.getTokenAfter(foreignClause, "DELETE").trim();
							if(s.equalsIgnoreCase("NO")){
						  		String s1 = Token.getTokenAfter(statement,"NO").trim();
						  		if(s1.equalsIgnoreCase("ACTION")){
						  			s = "NO ACTION";
						  		}
						  	}else if(s.equalsIgnoreCase("SET")){
						  		String s1 = Token.getTokenAfter(statement,"SET").trim();
						  		if(s1.equalsIgnoreCase("NULL")){
							  			s = "SET NULL";
							  	}
						  	}
							String ss[] = a.getDeleteRuleChoices();
							for (int i = 0; i < ss.length; i++) {
								if (s.equalsIgnoreCase(ss[i])) {
									a.setDeleteRule(ss[i]);
									break;
								}
							}
						}
					}
				}
			}
			newstatement = foreignClause;
			hasFkReferences = Token.hasToken(newstatement, "FOREIGN");
		}
	}

	/**
	 * Empty text gives an empty list. Quotes are removed but case is kept.
	 */
	protected List getColumnNames(String cl) {
		List list = new ArrayList();
		StringTokenizer st = new StringTokenizer(cl, ",");
		while (st.hasMoreTokens()) {
			String nextToken = st.nextToken().trim().trim();
			list.add(Token.removeQuotes(nextToken));
		}
		return list;
	}

	/**
	 * Keeps the last dot-separated part, so "S.T;" becomes "T;". When a ';' appears past the first
	 * character, the last character is dropped, giving "T".
	 */
	protected String getNameFor(String s) {
		if (s.indexOf('.') > 0) {
			StringTokenizer st = new StringTokenizer(s, ".");
			String name = null;
			while (true) {
				name = st.nextToken().trim();
				if (st.hasMoreTokens()) {
					continue;
				} else {
					break;
				}
			}
			if (name.indexOf(';') > 0)
				name = name.substring(0, name.length() - 1);
			return Token.getName(name);
		} else {
			if (s.indexOf(';') > 0)
				s = s.substring(0, s.length() - 1);
			return Token.getName(s);
		}
	}

	/**
	 * Returns the first table whose name matches ignoring case, or null.
	 */
	protected Table getTableFor(String tableName) {
		Table table = null;
		for (Iterator iter = design.getRelationalDesign().getTableSet()
				.iterator(); iter.hasNext();) {
			Table tab = (Table) iter.next();
			if (tab.getName().equalsIgnoreCase(tableName)) {
				table = tab;
				break;
			}
		}
		return table;
	}

	private Column getColumnFor(Table table, String name) {
		Column foundcolumn = null;
		Column cols[] = (Column[]) table.getElements();
		for (int i = 0; i < cols.length; i++) {
			Column col = cols[i];
			if (col.getName().equalsIgnoreCase(name)) {
				foundcolumn = col;
				break;
			}
		}
		return foundcolumn;
	}

	/**
	 * Logs a count mismatch but goes on. The i-th named column replaces the i-th existing child FK
	 * column, paired with the i-th parent key column, stopping once the parent key is used up.
	 * Columns already in the association are left alone.
	 */
	protected void replaceAllColumns(FKIndexAssociation a, List newcolumns,
			Index pkIndex) {
		Index childIndex = a.getLocalFKIndex();
		Iterator it1 = newcolumns.iterator();
		Column car[] = (Column[]) pkIndex.getElements();
		Column cc[] = (Column[]) childIndex.getElements();
		if (car.length != newcolumns.size()) {
			StringBuffer br = new StringBuffer();
			br
					.append("Foreign key columns don't match Primary key columns\n")
					.append("tab_ch ")
					.append(
							childIndex
									.getContainerWithKeyObject()
									.getName())
					.append(" index ").append(childIndex.getName())
					.append(" parent table ").append(
							pkIndex.getContainerWithKeyObject()
									.getName());
			LOGGER.error(br.toString());
			importLog.addError(br.toString());
		}
		// i starts at -1 and is raised before the bound check, so it equals the position of the
		// column read next.
		int i = -1;
		while (it1.hasNext()) {
			i++;
			if (i == car.length) {
				break;
			}
			Column newcol = (Column) it1.next();
			if (!newcol.isPartOfFKIndexAssociation(a)) {
				// it is a new column, so swap them
				a.swapAndRemoveFKColumn(cc[i], newcol, car[i]);
			}
		}

	}

	/**
	 * Adds each named column to the child index and links it to the parent key column at the same
	 * position. Named columns beyond the parent key's length are ignored.
	 */
	private void fixFKColumns(FKIndexAssociation a, List newcolumns, Index pkIndex) {

		Index childIndex = a.getLocalFKIndex();

		Iterator it1 = newcolumns.iterator();
		Column car[] = (Column[]) pkIndex.getElements();

		if (car.length != newcolumns.size()) {
			StringBuffer br = new StringBuffer();
			br
					.append("Foreign key columns don't match Primary key columns\n")
					.append("tab_ch ").append(
							childIndex
									.getContainerWithKeyObject()
									.getName()).append(" index ")
					.append(childIndex.getName()).append(" parent table ")
					.append(
							pkIndex.getContainerWithKeyObject()
									.getName());
			LOGGER.error(br.toString());
			importLog.addError(br.toString());
		}
		int i = -1;

		while (it1.hasNext()) {
			i++;
			if (i == car.length) {
				break;
			}
			Column newcol = (Column) it1.next();
			newcol.addFKAssociation(car[i], a);

			childIndex.add(newcol);
		}

	}

	protected boolean isPK(String statement) {
		return statement.toUpperCase().indexOf("PRIMARY KEY") > -1;
	}

	private boolean isUK(String statement) {
		if (Token.hasToken(statement, "UNIQUE"))
			return true;
		else
			return false;
	}

	private boolean isFK(String statement) {
		if (Token.hasToken(statement, "FOREIGN"))
			return true;
		else
			return false;
	}

	private boolean isCheck(String statement) {
		if (Token.hasToken(statement, "CHECK"))
			return true;
		else
			return false;
	}

	/**
	 * Columns come from the first brackets after PRIMARY KEY. Without CONSTRAINT, the name is the
	 * table name cut to 15 characters plus "_PK". Column names not found are skipped, yet the
	 * index is still made whenever the list is non-empty.
	 */
	protected void initPK(String statement) {
		String constraintName = null;
		String columns = null;
		columns = Token.getValBetweenBrackets(Token.getStringAfter(statement,
				"PRIMARY KEY"), 1).trim();
		if(statement.trim().startsWith("(")){
			statement = Token.getValBetweenBrackets(statement);
		}
		if (Token.hasToken(statement, "CONSTRAINT")) {
			constraintName = Token.getQuotedNameAfterToken(statement,
					"CONSTRAINT").trim();
		} else {
			String tableName = table.getName();
			if (tableName.length() > 15) {
				tableName = tableName.substring(0, 15);
			}
			constraintName = tableName + "_PK";
		}
		List collist = getColumnNames(columns);
		if (collist.size() > 0) {
			Index idx = table.createIndex();
			Iterator it = collist.iterator();
			while (it.hasNext()) {
				String colname = Token.getName((String) it.next());
				Column col = getColumnFor(table, colname);
				if (col != null) {
					idx.add(col);
				}
			}
			idx.makePK();
			idx.setName(constraintName);
			design.getRelationalDesign().stampModelObjectDDL(idx);
		}
	}

	/**
	 * Without CONSTRAINT, the name is the table name cut to 13 characters plus "_UK" and the
	 * current unique key count, so ORDERS with one unique key gives ORDERS_UK1.
	 */
	protected void initUnique(String statement) {
		String constraintName = null;
		if(statement.trim().startsWith("(")){
			statement = Token.getValBetweenBrackets(statement);
		}
		if (Token.hasToken(statement, "CONSTRAINT")) {
			constraintName = Token.getQuotedNameAfterToken(statement,
					"CONSTRAINT").trim();
		} else {
			String tableName = table.getName();
			if (tableName.length() > 13) {
				tableName = tableName.substring(0, 13);
			}
			constraintName = tableName + "_UK" + table.getUKeys().size();
		}
		String columns = Token.getValBetweenBrackets(Token.getStringAfter(
				statement, "UNIQUE"), 1).trim();
		List collist = getColumnNames(columns);
		if (collist.size() > 0) { // only create indexes if there are columns
			Index idx = table.createIndex();
			Iterator it = collist.iterator();
			while (it.hasNext()) {
				String colname = Token.getName((String) it.next());
				Column col = getColumnFor(table, colname);
				if (col != null) {
					idx.add(col);
				}
			}
			idx.setUnique(true);
			idx.setName(constraintName);
			design.getRelationalDesign().stampModelObjectDDL(idx);

		}
	}

	/**
	 * True only for the same number of columns with the same names, ignoring case, in the same
	 * order.
	 */
	private boolean isIndexForColumnNames(Index pkIndex, List collist) {
		Column car[] = (Column[]) pkIndex.getElements();
		if (car.length != collist.size()) {
			return false;
		}
		for (int i = 0; i < car.length; i++) {
			if (!car[i].getName().equalsIgnoreCase(
					Token.getName((String) collist.get(i)))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Tries the primary key first, then keys whose state is "Unique Constraint", returning the
	 * first that matches.
	 */
	protected Index getUniqueIndexForColumnNames(Table tab, List collist) {

		Index pkIndex = (Index) tab.getPK();

		if (pkIndex != null && isIndexForColumnNames(pkIndex, collist)) {
			return pkIndex;
		}
		Index keys[] = (Index[]) tab.getKeys();
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].getIndexState().equalsIgnoreCase("Unique Constraint")) {
				if (isIndexForColumnNames(keys[i], collist)) {
					return keys[i];
				}
			}
		}
		return null;
	}

	@Override
	public void processForeignKeys() {
		// Queued statements are replayed in the order they were handled.
		Iterator iter = statemensList.iterator();
		while (iter.hasNext()) {
			String ssql = (String) iter.next();
			parseAlterTable(ssql);
		}
	}

	/**
	 * Stores the stripped text in this.statement. The check condition is the text inside the first
	 * brackets after CHECK, and a generated name is the table name cut to 13 characters plus "_CK"
	 * and the current check count.
	 */
	protected void initCheck(String statement) {
		String tableName;
		if(statement.trim().startsWith("(")){
			statement = Token.getValBetweenBrackets(statement);
		}
		this.statement = statement;
		String constraintName = null;
		if (Token.hasToken(this.statement, "CONSTRAINT")) {
			constraintName = Token.getQuotedNameAfterToken(this.statement,
					"CONSTRAINT").trim();
		} else {
			tableName = table.getName();
			if (tableName.length() > 13) {
				tableName = tableName.substring(0, 13);
			}
			constraintName = tableName + "_CK" + table.getCheckConstraints().size();
		}
		String value = Token.getValBetweenBrackets(Token.getStringAfter(
				this.statement, "CHECK"), 1).trim();
		TableLevelConstraint con = table.createCheckConstraint(constraintName,
				value);
		table.addCheckConstraint(con);
		design.getRelationalDesign().stampModelObjectDDL(con);
	}

}
