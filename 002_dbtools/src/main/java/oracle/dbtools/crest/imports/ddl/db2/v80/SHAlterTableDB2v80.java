/*
 * Handles DB2 8.0 ALTER TABLE statements that add primary key, unique, foreign key or check
 * constraints; any other statement goes to the next handler. A statement with a primary key,
 * unique or check clause is parsed at once. One that has only a foreign key is queued in
 * statemensList, and processForeignKeys must be called later to parse the queued statements.
 * Parsing does nothing when the storage design imports storage objects only. Otherwise it splits
 * the statement at each ADD and sends each piece, by constraint kind, to the matching init method.
 */
package oracle.dbtools.crest.imports.ddl.db2.v80;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.db2.SHAlterTable;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.util.logging.Logger;

public class SHAlterTableDB2v80 extends SHAlterTable{

	protected static final Logger LOGGER = new Logger(SHAlterTableDB2v80.class);
	/**
	 * @param design
	 */
	public SHAlterTableDB2v80(Design design) {
		super(design);
	}

	@Override
	public void handle(String stm) {
		String statement = clearCR(stm);
		if (Token.startsWithString(statement, "alter table") && (isUK(statement)|| isPK(statement)|| isFK(statement)|| isCheck(statement))) {
			try {
				// A statement with both a primary key and a foreign key is parsed now, foreign key
				// included, and is not queued.
				if(isPK(statement)|| isUK(statement)|| isCheck(statement)) {
					parseAlterTable(statement);
				}else {
					statemensList.add(statement);
				}
				importLog.incrementImportedStatements();
			}catch(Exception e) {
				// The error is logged with its exception, and the raw statement text is recorded
				// as failed.
				LOGGER.error("Parsing "+statement + " for DB2 8.0 failed!",e);
				importLog.addFailedStatement(FormatCR(stm, "\n"));
			}
		}else {
			nextHandler(stm);
		}
	}
	
	@Override
	public void parseAlterTable(String s) {
		//Alter table DEPARTMENT add CHECK (deptno > 0)
		//Alter table DEPARTMENT add primary key (deptno)
		
		RDBMSSite site = design.getSelectedRDBMSSite();
		if (!((AbstractStorageDesignDB2) design.getStorageDesign(site)).importStorageObjectsOnly()) {
			initTable(s);
			if(table != null) {
				// Lowercase " add " is tried only when no uppercase " ADD " splits the text, so
				// mixed case such as " Add " is not split; for example, "ALTER TABLE DEPT ADD
				// PRIMARY KEY (ID) ADD CHECK (ID > 0)" gives three pieces.
				String [] constraints = s.split(" ADD ");
				if (constraints.length == 1) {
					//try to split with add
					constraints = s.split(" add ");
				}
				List constr = Arrays.asList(constraints);
				Iterator it = constr.iterator();
				while(it.hasNext()) {
					String constraint = it.next().toString();
					if(isPK(constraint)) {
						initPK(constraint);
					}else if(isUK(constraint)) {
						initUnique(constraint);
					}else if(isFK(constraint)){
						initForeignKey(constraint);
					}else if(isCheck(constraint)){
						initCheck(constraint);
					}
					
				}
			}
		}
	
	}
	@Override
	public void processForeignKeys() {
		// Queued statements are parsed in the order they were added.
		Iterator itAlterTable = statemensList.iterator();
		while (itAlterTable.hasNext()) {
				String stmAT = (String)itAlterTable.next();
				parseAlterTable(stmAT);
		}
	
	}
	
	/**
	 * init for a Table Level Check Constraint
	 * 
	 * CREATE TABLE Department( 
               ..
               , CONSTRAINT “SameGroup.dept_ck”
             CHECK( ICODE <> RCODE  )
             ..
	 * @param stm
	 */
	private void initCheck(String stm) {
		         statement = stm;
				// A piece that starts with "(" is reduced to the text inside its brackets.
				if (statement.trim().startsWith("(")) {
					statement = Token.getValBetweenBrackets(statement);
				}
				TableLevelConstraint check = null;
				String name = null;
				if (Token.hasToken(statement.toUpperCase(), "CONSTRAINT")) {
					name = Token.getQuotedNameAfterToken(statement, "CONSTRAINT").trim();
				} else {
					StringBuilder namebuilder = new StringBuilder();
					String tablename = table.getName();
					// An unnamed check gets the table name, cut to 123 characters, plus "_CK" and
					// the number of checks the table already has; DEPARTMENT with two checks gives
					// DEPARTMENT_CK2.
					if (tablename.length() > 123) {
						tablename = tablename.substring(0, 123);
					}
					namebuilder.append(tablename).append("_CK").append(table.getCheckConstraints().size());
					name = namebuilder.toString();
				}
				String expression = Token.getStringAfter(statement, "CHECK");
				
				// The expression is the first bracketed value after CHECK: "CHECK (deptno > 0)"
				// gives "deptno > 0".
				expression = Token.getValBetweenBrackets(expression, 1).trim();
				check = table.createCheckConstraint(name, expression);
				
				table.addCheckConstraint(check);
				design.getRelationalDesign().stampModelObjectDDL(check);
	}
	
	
	
}
