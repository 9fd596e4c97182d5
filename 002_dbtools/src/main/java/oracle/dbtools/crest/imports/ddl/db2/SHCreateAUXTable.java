/*
 * Imports DB2 CREATE AUX TABLE and CREATE AUXILIARY TABLE statements into the storage design of
 * the selected RDBMS site. parseAUXTable creates and stamps the AUX table, then resolves its
 * owner, its table space (IN) and its base table (STORES). COLUMN and PART are read only when the
 * base table is found. Table spaces, table proxies and column proxies are matched
 * case-insensitively by name, and a name with no match leaves that reference unset. The statement,
 * the storage design, the new table and the owner name are kept in fields for the current
 * statement.
 */
package oracle.dbtools.crest.imports.ddl.db2;

import java.util.Iterator;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;

public class SHCreateAUXTable extends DDLStatementHandler {
		
	private AUXTableDB2 auxTable;
	private AbstractStorageDesignDB2 stoDesign = null;

	/**
	 * Set by initName and read by initOwner, so initName must run first; initName clears it for
	 * each statement.
	 */
	private String ownerName = null;
	
	public SHCreateAUXTable(Design design) {
		super(design);		
	}

	@Override
	public void handle(String statement) {
		String clearedStatement = clearCR(statement);
		if (Token.startsWithString(clearedStatement, "create aux table") 
				|| Token.startsWithString(clearedStatement, "create auxiliary table")) {
			try {
				parseAUXTable(clearedStatement);
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				importLog.addFailedStatement(FormatCR(statement, "\n"));
			}
		} else {
			nextHandler(statement);
		}
		
	}

	public void parseAUXTable(String statement) {

		this.statement = statement;
		
		RDBMSSite rdbmsSite = design.getSelectedRDBMSSite();
		stoDesign = (AbstractStorageDesignDB2) design.getStorageDesign(rdbmsSite);
		// With no DB2 storage design, nothing is created. No exception is thrown either, so handle
		// still counts the statement as imported.
		if (stoDesign == null) return;
		auxTable = stoDesign.getAUXTableSet().createAUXTable();
		
		String tableName = initName();
		auxTable.setName(tableName);
		design.getRelationalDesign().stampModelObjectDDL(auxTable);
		
		initOwner();
		initIN();
		TableProxyDB2 proxy = initStores();
		if (proxy != null) {
			auxTable.setTable(proxy);
			initColumn();
			initPart();
		}
	}

	/**
	 * Table name after TABLE; a qualifying prefix is kept as owner name.
	 */
	private String initName() {
		// "OWN.LOB_AUX" yields owner OWN and name LOB_AUX. A dot at position 0 is not treated as a
		// qualifier.
		String tableName = Token.getNameAfterToken(statement, "TABLE", '"', '"').trim();
		ownerName = null;
		if (tableName.indexOf('.') > 0) {
			ownerName = Token.getValBeforeCharacter(tableName,'.');
			tableName = Token.getValAfterCharacter(tableName,'.');
		}
		return tableName;
	}

	private void initIN() {
		if(Token.hasToken(statement, "IN")) { 
			String tableSpaceName = Token.getTokenAfter(statement, "IN").trim();
			if (!tableSpaceName.equals("")) {
				// "DB1.TS1" is reduced to "TS1" before the search; the database qualifier is
				// dropped.
				if (tableSpaceName.indexOf('.') > 0) {
					tableSpaceName = Token.getValAfterCharacter(tableSpaceName,'.');
				}
				TableSpaceDB2 tableSpace;
				for (Iterator iter = stoDesign.getTableSpaceSet().iterator(); iter.hasNext();) {
					tableSpace = (TableSpaceDB2) iter.next();
					if (tableSpace.getName().equalsIgnoreCase(tableSpaceName)) {
						auxTable.setTableSpace(tableSpace);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Base table named after STORES, or null if none matches.
	 */
	private TableProxyDB2 initStores() {
		TableProxyDB2 tableProxy = null;
		if(Token.hasToken(statement, "STORES")) {				
			String tableName = Token.getTokenAfter(statement, "STORES").trim();
			if (!tableName.equals("")) {
				if (tableName.indexOf('.') > 0) {
					tableName = Token.getValAfterCharacter(tableName,'.');
				}
				// The first proxy whose name matches is returned. If none matches, the method
				// returns null even though tableProxy holds the last proxy visited.
				for (Iterator iter = stoDesign.getTableProxySet().iterator(); iter.hasNext();) {
					tableProxy = (TableProxyDB2) iter.next();
					if (tableProxy.getName().equalsIgnoreCase(tableName)) {
						return tableProxy;
					}
				}
			}
		}
		return null;
	}

	private void initColumn() {
		if(Token.hasToken(statement, "COLUMN")) {				
			// The column name keeps any qualifier and is matched against every column proxy in the
			// design, not just those of the base table. A same-named column from another table can
			// therefore match.
			String colName = Token.getTokenAfter(statement, "COLUMN").trim();
			if (!colName.equals("")) {
				ColumnProxyDB2 column;
				for (Iterator iter = stoDesign.getColumnProxySet().iterator(); iter.hasNext();) {
					column = (ColumnProxyDB2) iter.next();
					if (column.getName().equalsIgnoreCase(colName)) {
						auxTable.setColumn(column);
						break;
					}
				}
			}
		}
	}

	private void initPart() {
		
		if(Token.hasToken(statement, "PART")) {				
			String part = Token.getTokenAfter(statement, "PART").trim();
			if (!part.equals("")) {
				try {
					int partValue = Integer.parseInt(part);
					auxTable.setPartNumber(partValue);
				} catch (NumberFormatException e) {
					importLog.addWarning("Invalid part for aux table " + auxTable);
				}
			}
		}
		
	}
	
	/**
	 * the auxTable owner.
	 */
	private void initOwner() {
		Owner owner;
		// An explicit owner from the table name is reused or created and stamped. Without one, the
		// handler's current owner is used, then the set's default owner.
		if (ownerName != null && !ownerName.equalsIgnoreCase("")) {
			owner = (Owner) stoDesign.getOwnerSet().getByName(ownerName);
			if(owner != null) {
				auxTable.setOwner(owner);
			} else {
				owner = (Owner) stoDesign.getOwnerSet().createElement(null);
				owner.setName(ownerName);
				design.getRelationalDesign().stampModelObjectDDL(owner);
				auxTable.setOwner(owner);
			}
		} else if(getOwner() != null) {
			auxTable.setOwner(getOwner());
		} else {
			auxTable.setOwner(stoDesign.getOwnerSet().getDefaultOwner());
		}
	}
	
}
