/*
 * Applies UDB "alter table" statements that add primary key, unique, check or foreign key
 * constraints to the relational model of the shared Design. handle() parses statements that
 * contain primary key, unique or check clauses right away. It queues the other matching statements
 * in statemensList until processForeignKeys() runs, and passes every other statement to the next
 * handler in the chain. parseAlterTable resolves the target table into the table field through
 * initTable, splits the statement at ADD, and sends each part to the PK, FK, unique or check
 * builder. Those builders share the inherited statement field and the name field.
 */
package oracle.dbtools.crest.imports.ddl.udb;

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
import oracle.dbtools.crest.model.design.storage.udb.FKProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * UDB alter <schema>.table with FK, PK, unique and check constraints
 * @see oracle.dbtools.crest.model.design.constraint.TableLevelConstraint TableLevelConstraint
 *
 */
public class SHAlterTableUDB extends DDLStatementHandler implements AlterTableHandler {


	/**
	 * Set by initTable for the current statement. It is null when no table in the design matches
	 * the name, and then parseAlterTable and parseFK change nothing.
	 */
	protected Table table;

	/**
	 * Holds the statements that handle() defers; processForeignKeys replays them in the order they
	 * were added.
	 */
	protected List statemensList = new ArrayList();

	protected final static Logger LOGGER =
        new Logger(SHAlterTableUDB.class);

	/**
	 * Holds the name given to the most recent foreign key by initForeignKey; parseFK uses it to
	 * look up the matching FK proxy.
	 */
	protected String name = "";


	public SHAlterTableUDB(Design design) {
		super(design);

	}

	/**
	 * Handles an alter table statement that adds constraints
	 * @param tempSt statement
	 */
	@Override
	public void handle(String tempSt) {

		String clearSt = DDLStatementHandler.clearCR(tempSt);
		// isFK(String) accepts any statement that has an ADD token, so almost any "alter table ...
		// ADD" passes this test.
		if (Token.startsWithString(clearSt, "alter table")
				&& (isUK(clearSt) || isPK(clearSt) || isFK(clearSt) || isCheck(clearSt))) {

			 // A statement with a PK, unique or check clause is parsed now even if it also holds a
			 // foreign key. Only the remaining statements are queued, and they are counted as
			 // imported at the moment they are queued.
			 if (!((isPK(clearSt)) || (isUK(clearSt))
					|| (isCheck(clearSt)))) {

					statemensList.add(
							clearSt);
					importLog.incrementImportedStatements();
				}
				else {
					try {
						parseAlterTable(clearSt);
						importLog.incrementImportedStatements();
					} catch (Exception e) {
						LOGGER.error("Parsing " + clearSt + " for UDB failed!", e);
						importLog.addFailedStatement(FormatCR(tempSt, "\n"));

					}
				}
			}
		 else{
			 nextHandler(tempSt);
		 }
	}


	/**
	 * @param st statement
	 */
	public void parseAlterTable(String st) {
		// Stores the whole statement in the inherited field, so initTable can read the table name
		// from it.
		statement = st;
		initTable();
		if (table == null);
		else {
			// The split is tried on uppercase " ADD " first and on lowercase " add " only if that
			// produced a single piece, so a mixed-case " Add " is never split. For example, "ALTER
			// TABLE T ADD PRIMARY KEY (ID) ADD CHECK (ID > 0)" gives three pieces, the first being
			// the header.
			String[] list_AC = st.split(" ADD ");
			if (list_AC.length == 1)
			{
				list_AC = st.split(" add ");
			}

			String token = "";
			for (Iterator iterator = Arrays.asList(list_AC).iterator(); iterator.hasNext(); ) {
				token = (String)iterator.next();
				// Each piece is tested in the order PK, FK, unique, check, and only the first test
				// that matches is applied to it.
				if(isPK(token)) {
					initPK(token);
				}
				else if(isFK(token)) {
					parseFK(token);
				}
				else if(isUK(token)) {
					initUnique(token);
				}
				else if(isCheck(token)) {
					initCheck(token);
				}
			}
		}
	}

	/**
	 * @param st statement
	 */
	public void parseFK(String st) {
		// A clause wrapped in brackets is unwrapped before the statement field is replaced with
		// it.
		if (st.trim().startsWith("(")) {
			st = Token.getValBetweenBrackets(st);
		}
		statement = st;
		if (table == null);
		else {
			RDBMSSite rdbmsSite = design.getSelectedRDBMSSite();
			// The storage design of the selected site is cast to StorageDesignUDB.
			StorageDesignUDB design_s = (StorageDesignUDB)design.getStorageDesign(rdbmsSite);
			// This no-argument isFK checks the shared statement field for the word FOREIGN; it is
			// a different test from isFK(String).
			if (isFK()) {
				initForeignKey();

				if (design_s != null) {
					// The proxy is found by the name that initForeignKey has just set, and the
					// rules are changed only when a proxy with that name exists.
					FKProxyUDB proxy = (FKProxyUDB)design_s.getFKProxySet().getByName(name);
					if (proxy != null) {
						// The delete rule is the word after DELETE, with two-word rules joined.
						// For example, "ON DELETE SET NULL" gives "SET NULL", while "ON DELETE
						// CASCADE" gives "CASCADE".
						if (Token.hasToken(statement, "DELETE")) {
							String sToken = Token.getTokenAfter(statement, "DELETE").trim();
							if (sToken.equalsIgnoreCase("NO")) {
								String valNow = Token.getTokenAfter(statement, "NO").trim();
								if (valNow.equalsIgnoreCase("ACTION"))
									sToken = "NO ACTION";
							}
							else if (sToken.equalsIgnoreCase("SET")) {
								String valNow = Token.getTokenAfter(statement, "SET").trim();
								if (valNow.equalsIgnoreCase("NULL")) sToken = "SET NULL";
							}
							//change the delete rule
							((Index)proxy.getObject()).getFKAssociation().setDeleteRule(sToken);
						}
						// For the update rule only NO ACTION is joined into two words; any other
						// rule is passed on as the single word that follows UPDATE.
						if (Token.hasToken(statement, "UPDATE")) {
							String sToken = Token.getTokenAfter(statement, "UPDATE").trim();
							if (sToken.equalsIgnoreCase("NO")) {
								String valNow = Token.getTokenAfter(statement, "NO").trim();
								if (valNow.equalsIgnoreCase("ACTION"))
									sToken = "NO ACTION";
							}
							//change the update rule
							proxy.setOnUpdate(sToken);
						}
					}
				}
			}
		}
	}

	private boolean isFK() {
		return Token.hasString(statement.toUpperCase(),"FOREIGN");
	}

	protected void initTable() {
		String s_name = "";


		// The name after the TABLE token is read with '"' as both delimiters, then getNameFor
		// removes the schema and a trailing semicolon.
		s_name = Token.getNameAfterToken(statement,"TABLE",'"','"');
		s_name = s_name.trim();
		s_name = getNameFor(s_name);
		table = getTableFor(s_name);
	}

	protected void initForeignKey() {
		if (statement.trim().startsWith("(")) {
			statement = Token.getValBetweenBrackets(statement);
		}
		boolean keepLooking = true;
		String rest = statement;
		// The loop runs one pass for each foreign key clause. Each pass moves rest to the
		// REFERENCES part of the current clause, so the next FOREIGN check only sees the text that
		// follows it.
		keepLooking = Token.hasToken(rest,"FOREIGN");
		while (keepLooking) {
			String foreignPart = rest.substring(rest.toUpperCase().indexOf("FOREIGN"));

			String foreignConstraintName = "FK_ASS";

			// Without a CONSTRAINT name, the name is built from the first 13 characters of the
			// table name plus "_FK" plus the current FK count. For example, table
			// "CUSTOMER_ORDERS_HIST" with 2 foreign keys gives "CUSTOMER_ORDE_FK2".
			if (Token.hasToken(rest,"CONSTRAINT")) foreignConstraintName = Token.getQuotedNameAfterToken(rest,"CONSTRAINT");
			else {
				String ukcnn_str = table.getName();
				if (ukcnn_str.length() > 13) ukcnn_str = ukcnn_str.substring(0, 13);
				ukcnn_str = ukcnn_str + "_FK" + table.getFKAssociationsCount();
				foreignConstraintName = ukcnn_str;
			}
			name = foreignConstraintName;

			// Cuts the clause at the first ')' after FOREIGN, which gives the local column list;
			// "FOREIGN KEY (A, B)" yields "A, B" once the brackets are removed.
			String foreignClause = foreignPart.substring(0,foreignPart.indexOf(')')+1).trim();

			// Source Table columns List
			foreignClause = Token.getValBetweenBrackets(foreignClause);
			List stColumnNames = getColumnNames(foreignClause);
			List parentColumns = new ArrayList();
			// Listed names are matched to the altered table's columns ignoring case. Names with no
			// matching column are dropped, so parentColumns can be shorter than the list.
			for (Iterator iter= stColumnNames.iterator(); iter.hasNext();) {

				String name = Token.getName((String)iter.next());
				Column[] cs = (Column[])table.getElements();
				for (int i=0;i<cs.length;i++) {
					String elName = cs[i].getName().trim();
					if (name.equalsIgnoreCase(elName)) {
						parentColumns.add(cs[i]);
					}
				}
			}

			// Target table
			rest = foreignPart.substring(foreignPart.toUpperCase().indexOf("REFERENCES"));
			// Get the primary key table
			String tabName = Token.getValBeforeBrackets(rest);
			tabName = Token.getQuotedNameAfterToken(tabName,"REFERENCES");
			tabName = getNameFor(tabName);

			Table parentTable = getTableFor(tabName);

			Index key = null;
			FKIndexAssociation fkAssociation = null;

			// If the referenced table is not found, no foreign key is created, but the loop still
			// moves on.
			if (!(parentTable == null)) {

				// With no column list after REFERENCES, the foreign key points to the parent's
				// primary key; if the parent has no primary key, nothing is added.
				if (!Token.hasString(rest,"(")) {
					FKIndexAssociationReference reference = design.getRelationalDesign().getFKIndexAssociationSet().createReference();
					key = (Index)parentTable.getPK();

					if (key != null) {
						fkAssociation = table.addFK(key,null,reference);

						fkAssociation.setName(foreignConstraintName);
						design.getRelationalDesign().stampModelObjectDDL(fkAssociation);

						Index localKey = fkAssociation.getLocalFKIndex();
						localKey.setName(foreignConstraintName);

						// This design setting decides the column handling. replaceAllColumns swaps
						// the association's generated columns for the listed ones, while
						// fixFKColumns links the listed columns and adds them to the local index.
						if (design.getDesign().isPropagatePKChahges())
							replaceAllColumns(fkAssociation, parentColumns, key);
						else {
							fixFKColumns(fkAssociation, parentColumns, key);
						}

						if (Token.hasToken(rest,"DELETE")) {
							String sToken = Token.getTokenAfter(rest,"DELETE").trim();
							if (sToken.equalsIgnoreCase("NO")) {
								String valNow = Token.getTokenAfter(statement,"NO").trim();
								if (valNow.equalsIgnoreCase("ACTION")) sToken = "NO ACTION";
							}
							else
							if (sToken.equalsIgnoreCase("SET")) {
								String valNow = Token.getTokenAfter(statement,"SET").trim();
								if (valNow.equalsIgnoreCase("NULL")) sToken = "SET NULL";
							}
							// A rule is applied only when it equals one of the association's
							// choices, ignoring case, and it is stored with the spelling that
							// choice uses; any other word leaves the rule unchanged.
							String[] choices = fkAssociation.getDeleteRuleChoices();
							for (int i=0;i<choices.length;i++) {
								if (sToken.equalsIgnoreCase(choices[i])) {
									fkAssociation.setDeleteRule(choices[i]);
									break;
								}
							}
						}
					}

				}
				else {

					// With a column list after REFERENCES, the referenced key must be the parent's
					// primary key or a unique constraint with the same columns in the same order.
					List ukColum = getColumnNames(Token.getValBetweenBrackets(rest));
					FKIndexAssociationReference reference = design.getRelationalDesign().getFKIndexAssociationSet().createReference();
					key = getUniqueIndexForColumnNames(parentTable,ukColum);
					if (key != null) {
						fkAssociation = table.addFK(key,null,reference);
						fkAssociation.setName(foreignConstraintName);
						design.getRelationalDesign().stampModelObjectDDL(fkAssociation);

						Index localKey = fkAssociation.getLocalFKIndex();
						localKey.setName(foreignConstraintName);
						if (design.getDesign().isPropagatePKChahges())
							replaceAllColumns(fkAssociation, parentColumns, key);
						else {
							fixFKColumns(fkAssociation,parentColumns,key);
						}

						if (Token.hasToken(rest,"DELETE")) {
							String sToken = Token.getTokenAfter(rest,"DELETE").trim();
							if (sToken.equalsIgnoreCase("NO")) {
								String valNow = Token.getTokenAfter(statement,"NO").trim();
								if (valNow.equalsIgnoreCase("ACTION")) sToken = "NO ACTION";
							}
							else
							if (sToken.equalsIgnoreCase("SET")) {
								String valNow = Token.getTokenAfter(statement,"SET").trim();
								if (valNow.equalsIgnoreCase("NULL")) sToken = "SET NULL";
							}
							String[] choices = fkAssociation.getDeleteRuleChoices();
							for (int i=0;i<choices.length;i++) {
								if (sToken.equalsIgnoreCase(choices[i])) {
									fkAssociation.setDeleteRule(choices[i]);
									break;
								}
							}
						}
					}

				}
			}	//parent table
			// rest now begins at this clause's REFERENCES, so another FOREIGN later in the text
			// starts a further pass.
			keepLooking = Token.hasToken(rest,"FOREIGN");
		}
	}

	/**
	 * @param s comma separated column names
	 * @return
	 */
	protected List getColumnNames(String s) {
		List out = new ArrayList();
		StringTokenizer token = new StringTokenizer(s,",");

		while(token.hasMoreTokens()) {
			// StringTokenizer skips empty pieces between two commas; each piece is trimmed and has
			// its quotes removed.
			out.add(Token.removeQuotes(((token.nextToken()).trim()).trim()));
		}
		return out;
	}

	/**
	 * @param n name
	 * @return
	 */
	protected String getNameFor(String n) {
		// For a qualified name only the last dot-separated part is kept, so "SCHEMA.ORDERS;"
		// becomes "ORDERS". A dot in the first position is not treated as a qualifier.
		if(n.indexOf('.') > 0) {
			String sN = null;
			StringTokenizer token = new StringTokenizer(n,".");
			String tk;
			while (token.hasMoreTokens()) {
				tk = (token.nextToken()).trim();
				sN = tk;
			}

			// When a ';' appears after the first position, the last character is dropped, which
			// strips a trailing semicolon.
			if (sN.indexOf(';') > 0) sN = sN.substring(0,sN.length()-1);
			sN = Token.getName(sN);
			return sN;
		}
		if (n.indexOf(';') > 0) n = n.substring(0,n.length()-1);
		n = Token.getName(n);
		return n;
	}

	/**
	 * @param s table name
	 * @return
	 */
	protected Table getTableFor(String s) {

		Table table1 = null;
		for (Iterator iter = design.getRelationalDesign().getTableSet().iterator(); iter.hasNext();) {
			Table tb = (Table)iter.next();
			// The first table whose name matches, ignoring case, is returned; the result is null
			// when none matches.
			if (tb.getName().equalsIgnoreCase(s)) {
				table1 = tb;
				break;
			}
		}
		return table1;
	}
	/**
	 * @param table
	 * @param s column
	 * @return
	 */
	private Column getColumnFor(Table table, String s) {
		Column column = null;
		Column[] cs = (Column[])table.getElements();
		for (int i=0;i<cs.length;i++) {
			Column c = cs[i];
			if (c.getName().equalsIgnoreCase(s)) {
				column = c;
				break;
			}
		}
		return column;
	}
	/**
	 * @param assoc association
	 * @param parentColumn source columns
	 * @param key referenced key
	 */
	protected void replaceAllColumns(FKIndexAssociation assoc,
			List parentColumn, Index key) {

		Index localKey = assoc.getLocalFKIndex();

		Iterator iter = parentColumn.iterator();
		// Key columns and local FK index columns are paired by position.
		Column[] cs = (Column[])key.getElements();
		Column[] csFk = (Column[])localKey.getElements();
		// column count of the referenced key differs from the listed columns
		if (cs.length != parentColumn.size()) {
			StringBuffer sb = new StringBuffer();
			sb.append("Foreign key columns don't match Primary key columns\n").append("tab_ch ").append(localKey.getContainerWithKeyObject().getName()).append(" index ").append(localKey.getName()).append(" parent table ").append(key.getContainerWithKeyObject().getName());
			LOGGER.error(sb.toString());
			importLog.addError(sb.toString());
		}
		int i = -1;
		while (iter.hasNext()) {
			i++;
			if (i == cs.length) break;
			Column parentTableCol = (Column)iter.next();
			// A listed column that is not yet part of the association replaces the generated FK
			// column at the same position and is mapped to the key column at that position.
			if (!(parentTableCol.isPartOfFKIndexAssociation(assoc)))
				assoc.swapAndRemoveFKColumn(csFk[i],parentTableCol,cs[i]);
		}
	}

	/**
	 * @param assoc association
	 * @param parentColumn source columns
	 * @param key referenced key
	 */
	private void fixFKColumns(FKIndexAssociation assoc, List parentColumn,
			Index key) {
		Index localKey = assoc.getLocalFKIndex();

		Iterator iter = parentColumn.iterator();
		Column[] cs = (Column[])key.getElements();
		// column count of the referenced key differs from the listed columns
		if (cs.length != parentColumn.size()) {
			StringBuffer sb = new StringBuffer();
			sb.append("Foreign key columns don't match Primary key columns\n").append("tab_ch ").append(localKey.getContainerWithKeyObject().getName()).append(" index ").append(localKey.getName()).append(" parent table ").append(key.getContainerWithKeyObject().getName());
			LOGGER.error(sb.toString());
			importLog.addError(sb.toString());
		}
		int i = -1;
		while (iter.hasNext()) {
			i++;
			if (i == cs.length) break;
			Column parentTableCol = (Column)iter.next();

			// Each listed column is linked to the key column at the same position and added to the
			// local FK index.
			parentTableCol.addFKAssociation(cs[i], assoc);
			localKey.add(parentTableCol);

		}
	}
	/**
	 * @param s statement
	 * @return
	 */
	protected boolean isPK(String s) {
		// Looks for "PRIMARY KEY" anywhere in the text, ignoring case.
		return s.toUpperCase().indexOf("PRIMARY KEY")> -1;
	}
	/**
	 * @param s statement
	 * @return
	 */
	protected boolean isUK(String s) {
		return Token.hasToken(s, "UNIQUE");
	}
	/**
	 * @param s statement
	 * @return
	 */
	protected boolean isFK(String s) {
		return (Token.hasToken(s, "ADD") || Token.hasToken(s, "FOREIGN"));
	}

	/**
	 * @param s statement
	 */
	protected void initPK(String s) {
		String ukcnn_str = null;
		// The columns come from the first bracket group after PRIMARY KEY; "PRIMARY KEY (ID,
		// CODE)" gives "ID, CODE".
		String columns_str = Token.getStringAfter(s, "PRIMARY KEY");
		columns_str = Token.getValBetweenBrackets(columns_str,1).trim();
		if (s.trim().startsWith("("))
			s = Token.getValBetweenBrackets(s);
		if (Token.hasToken(s,"CONSTRAINT")) ukcnn_str = Token.getQuotedNameAfterToken(s,"CONSTRAINT").trim();
		else {
			// The generated name is the first 15 characters of the table name plus "_PK".
			ukcnn_str = table.getName();
			if (ukcnn_str.length() > 15) ukcnn_str = ukcnn_str.substring(0, 15);
			ukcnn_str = ukcnn_str + "_PK";
		}
		List columnNames = getColumnNames(columns_str);
		// An index is made only when at least one name is listed. Names that match no column are
		// skipped, so the index can end up with fewer columns than were listed.
		if (columnNames.size()>0) {
			Index index = table.createIndex();
			for (Iterator iterator = columnNames.iterator(); iterator.hasNext();) {
				String columnName = Token.getName((String) iterator.next());
				Column column = getColumnFor(table, columnName);
				if(column != null){
					index.add(column);
				}
			}
			index.makePK();
			index.setName(ukcnn_str);
			design.getRelationalDesign().stampModelObjectDDL(index);
		}
	}


	/**
	 * @param s statement
	 */
	protected void initUnique(String s) {
		String ukcnn_str = null;
		if (s.trim().startsWith("("))
			s = Token.getValBetweenBrackets(s);
		if (Token.hasToken(s,"CONSTRAINT")) ukcnn_str = Token.getQuotedNameAfterToken(s,"CONSTRAINT").trim();
		else {
			ukcnn_str = table.getName();
			if (ukcnn_str.length() > 13) ukcnn_str = ukcnn_str.substring(0, 13);
			// The generated name is the first 13 characters of the table name plus "_UK" plus the
			// number of unique keys the table already has.
			ukcnn_str = ukcnn_str + "_UK" + table.getUKeys().size();
		}
		// This local variable hides the inherited statement field, so the shared statement text
		// stays unchanged here.
		String statement = Token.getValBetweenBrackets(Token.getStringAfter(s, "UNIQUE"),1).trim();
		List columnNames = getColumnNames(statement);
		if (columnNames.size()>0) {

			Index index = table.createIndex();
			for (Iterator iterator = columnNames.iterator(); iterator.hasNext();) {
				String columnName = Token.getName((String) iterator.next());

				Column column = getColumnFor(table, columnName);
				if(column != null){
					index.add(column);
				}
			}
			index.setUnique(true);
			index.setName(ukcnn_str);
			design.getRelationalDesign().stampModelObjectDDL(index);
		}
	}

	/**
	 * @param s statement
	 * @return
	 */
	private boolean isCheck(String s) {
		return s.toUpperCase().indexOf("CHECK")>-1;
	}
	/**
	 * @param s statement
	 */
	private void initCheck(String s) {
		if (s.trim().startsWith("("))
			s = Token.getValBetweenBrackets(s);
		// Unlike initUnique, this method overwrites the shared statement field with the check
		// clause.
		statement = s;
		String ukcnn_str = null;
		if (Token.hasToken(statement,"CONSTRAINT")) ukcnn_str = Token.getQuotedNameAfterToken(statement,"CONSTRAINT").trim();
		else {
			ukcnn_str = table.getName();
			if (ukcnn_str.length() > 13) ukcnn_str = ukcnn_str.substring(0, 13);
			ukcnn_str = ukcnn_str + "_CK" + table.getCheckConstraints().size();
		}
		// The expression is the text inside the first bracket group after CHECK; "CHECK (QTY > 0)"
		// gives "QTY > 0".
		String checkExpression = Token.getValBetweenBrackets(Token.getStringAfter(statement, "CHECK"),1).trim();
		TableLevelConstraint check = table.createCheckConstraint(ukcnn_str, checkExpression);
		table.addCheckConstraint(check);

		design.getRelationalDesign().stampModelObjectDDL(check);

	}

	 /**
	 * @param uk index
	 * @param list column entries
	 * @return
	 */
	private boolean isIndexForColumnNames(Index uk, List list) {

		Column[] ukElements = (Column[])uk.getElements();
		// A match needs the same column count and the same names in the same order, ignoring case;
		// a list "B, A" does not match a key on (A, B).
		if (ukElements.length != list.size()) return false;

		Column[] ukELems = (Column[])uk.getElements();
        for (int i= 0;i<ukELems.length;i++) {
        	String name = ukELems[i].getName();
        	if (!name.equalsIgnoreCase(Token.getName((String)list.get(i))))
        		return false;
        }
		return true;
	}

	/**
	 * @param parentTable
	 * @param columns
	 * @return
	 */
	protected Index getUniqueIndexForColumnNames(Table parentTable, List columns) {
		// The primary key is tried first, then each key whose index state is "Unique Constraint",
		// and the first one that matches is returned.
		Index pk = (Index)parentTable.getPK();
		if (!(pk == null)) {
			if (isIndexForColumnNames(pk,columns)) return pk;
		}


		Index uks[] = (Index[])parentTable.getKeys();
		//check for references columns: matching columns
		for (int i = 0; i < uks.length; i++) {
			if (uks[i].getIndexState().equalsIgnoreCase("Unique Constraint")) {
				if (isIndexForColumnNames(uks[i],columns)) return uks[i];
			}
		}
		return null;
	}

	@Override
	public void processForeignKeys() {
		// Each deferred statement is parsed again from the start, so its table is resolved anew
		// through initTable.
		for (Iterator iterator = statemensList.iterator(); iterator.hasNext();) {

			String temp_st = (String)iterator.next();
			parseAlterTable(temp_st);
		}

	}

}
