/*
 * Generates DB2 CREATE AUX TABLE DDL, followed by the DDL for the table's auxiliary indexes.
 * doAppend writes a comment and a SET CURRENT RULES = 'DB2' statement, then the CREATE with
 * optional IN and STORES clauses, ends the statement and counts it. Finally it hands each aux
 * index to an owned SSBAUXTableIndexDB2v70. The storage design fetched at the start of doAppend is
 * kept in a field that the clause helpers read, so they depend on it being set first.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBAUXTableDB2v70 extends SQLStatementBuilder {

	/**
	 * One index builder is reused for every index of every aux table that this builder handles.
	 */
	private SSBAUXTableIndexDB2v70 ssbIndex = new SSBAUXTableIndexDB2v70();
	/**
	 * Set on each doAppend call and read by the helpers for name formatting, so it holds the
	 * design of the table processed most recently.
	 */
	private AbstractStorageDesignDB2 aStorageDesign;
	
	public boolean canHandle(Object obj) {
		return (obj instanceof AUXTableDB2) && ((AUXTableDB2) obj).isMarkedGenerate();
	}

	
	protected void doAppend(StringBuffer buffer, Object obj, boolean pretty) {
		// The cast assumes canHandle already accepted obj; anything other than an AUXTableDB2
		// throws ClassCastException here.
		AUXTableDB2 auxTable = (AUXTableDB2) obj;
		aStorageDesign = (AbstractStorageDesignDB2) getStorageDesign(auxTable);
		
		appendComment(buffer, auxTable);
	    appendSetCurrentRules(buffer, pretty);
	    appendCreate(buffer);
	    appendStringWithSpace(buffer, "AUX TABLE");	    
	
		appendString(buffer, aStorageDesign.getFormatedName(auxTable.getLongName()));
		appendIN(buffer, auxTable, pretty);
		appendStores(buffer, auxTable, pretty);
		
		appendNewLine(buffer, pretty, 0);
		appendLineFinisher(buffer, pretty);
		DDLFileMaker.incrementCreateAuxTable();
		// Finished SQL !
		// Append Index statements
		appendIndexes(buffer, auxTable, pretty);
	}
	
	private void appendSetCurrentRules(StringBuffer buffer, boolean pretty) {
		appendStringWithSpace(buffer, "SET CURRENT RULES");
		appendStringWithSpace(buffer, '=');
		appendString(buffer, '\'');
		appendString(buffer, "DB2");
		appendStringWithSpace(buffer, '\'');
		appendLineFinisher(buffer, pretty);
	}
	
	private void appendIN(StringBuffer buffer, AUXTableDB2 auxTable,  boolean pretty) {
		DataBaseDB2 db = auxTable.getDatabase();
		TableSpaceDB2 ts = auxTable.getTableSpace();
		// Without a tablespace no IN clause is written, even if a database is set. With both, the
		// output is IN db.ts; for example, IN DB1.TS1 for names formatted as DB1 and TS1.
		if (ts == null) return;
		appendNewLine(buffer, pretty, 1);
		appendStringWithSpace(buffer, "IN");
		if (db != null) {
			appendString(buffer, aStorageDesign.getFormatedName(db.getLongName()));
			appendString(buffer, '.');
		}
		appendString(buffer, aStorageDesign.getFormatedName(ts.getLongName()));
	}
	
	private void appendStores(StringBuffer buffer, AUXTableDB2 auxTable, boolean pretty) {
		TableProxyDB2 table = auxTable.getTable();
		if (table == null) return;
		ColumnProxyDB2 column = auxTable.getColumn();
		if (column == null) return;
		appendNewLine(buffer, pretty, 1);
		appendStringWithSpace(buffer, "STORES");
		appendString(buffer, aStorageDesign.getFormatedName(table.getLongName()));
		appendNewLine(buffer, pretty, 1);
		appendStringWithSpace(buffer, "COLUMN");
		appendString(buffer, aStorageDesign.getFormatedName(column.getName()));
		// STORES needs both a table and a column, and if either is missing the whole clause is
		// skipped. PART is added only for a part number above zero.
		if (auxTable.getPartNumber() <= 0) return;
		appendNewLine(buffer, pretty, 1);
		appendStringWithSpace(buffer, "PART");
		appendString(buffer, auxTable.getPartNumber());
	}
	
	/*
	 * Append table indexes definition
	 */
	private void appendIndexes(StringBuffer buffer, AUXTableDB2 auxTable, boolean pretty) {
		for (Object aIndex : auxTable.getAuxIndexes()) {
			if (ssbIndex.canHandle(aIndex)) {
				ssbIndex.doAppend(buffer, aIndex, pretty);
			}
		}	
	}

}
