/*
 * Writes a DB2 CREATE AUX TABLE statement for an AUXTableDB2 marked for generation, then a CREATE
 * INDEX statement for each of its auxiliary indexes. doAppend stores the storage design in a field
 * and then appends, in order, a comment, a SET CURRENT RULES statement, the CREATE AUX TABLE head
 * with its IN and STORES clauses, and a finisher. It then passes each index to a shared
 * SSBAUXTableIndexDB2v80. The clause helpers format names through the field, so they rely on
 * doAppend setting it first.
 */
package oracle.dbtools.crest.exports.ddl.db2.v80;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBAUXTableDB2v80 extends SQLStatementBuilder {
	
	/**
	 * Set at the start of each doAppend and read by the helpers, so it holds the design of the
	 * most recent call.
	 */
	private AbstractStorageDesignDB2 storageDesign;
	/**
	 * One index builder is reused for every index of every aux table; it sets its own storage
	 * design on each call.
	 */
	private SSBAUXTableIndexDB2v80 ssbIndex = new SSBAUXTableIndexDB2v80();

	public boolean canHandle(Object object) {
		if (object instanceof AUXTableDB2 && ((AUXTableDB2) object).isMarkedGenerate()) {
			return true;
		} else {
			return false;
		}
	}

	protected void doAppend(StringBuffer toAppendTo, Object object, boolean markupChanges) {
		AUXTableDB2 auxTable = (AUXTableDB2) object;
		// Must come before the helpers below, which format names through this field.
		storageDesign = (AbstractStorageDesignDB2) getStorageDesign(object);
		appendComment(toAppendTo, auxTable);
		// [SET CURRENT RULES '<string literal>';]
				appendSetCurrentRules(toAppendTo, markupChanges);
		// CREATE
		appendCreate(toAppendTo);
		// AUX TABLE
		appendStringWithSpace(toAppendTo,"AUX TABLE");
		appendString(toAppendTo, storageDesign.getFormatedName(auxTable.getLongName()));
		// IN
		appendIN(toAppendTo, auxTable, markupChanges);
		// STORES
		// COLUMN
		appendStores(toAppendTo, auxTable, markupChanges);
		// FINISHER
		appendNewLine(toAppendTo, markupChanges, 0);
		appendLineFinisher(toAppendTo, markupChanges);
		// Counts the aux table only; each index is counted separately by the index builder.
		DDLFileMaker.incrementCreateAuxTable();
		// CREATE INDEX ...
		appendIndexes(toAppendTo, auxTable, markupChanges);
	}

	private void appendSetCurrentRules(StringBuffer toAppendTo,
			boolean markupChanges) {
		appendStringWithSpace(toAppendTo, "SET CURRENT RULES");
		appendStringWithSpace(toAppendTo, '=');
		appendString(toAppendTo, '\'');
		appendString(toAppendTo, "DB2");
		appendStringWithSpace(toAppendTo, '\'');
		appendLineFinisher(toAppendTo, markupChanges);
	}

	/**
	 * IN is written only when a table space is set, giving IN db.ts, or IN ts if there is no
	 * database; a database with no table space writes nothing.
	 */
	private void appendIN(StringBuffer toAppendTo,
			AUXTableDB2 auxTable, boolean markupChanges) {
		DataBaseDB2 database = auxTable.getDatabase();
		TableSpaceDB2 tableSpace = auxTable.getTableSpace();
		if (tableSpace != null) {
			appendNewLine(toAppendTo, markupChanges, 1);
			appendStringWithSpace(toAppendTo,"IN");
			if (database != null) {
				appendString(toAppendTo, storageDesign.getFormatedName(database.getLongName()));
				appendString(toAppendTo, '.');
			}
			appendString(toAppendTo, storageDesign.getFormatedName(tableSpace.getLongName()));
		}
		
	}

	/**
	 * STORES and COLUMN appear together only when both the table and the column are set. PART is
	 * added only for a positive part number.
	 */
	private void appendStores(StringBuffer toAppendTo,
			AUXTableDB2 auxTable, boolean markupChanges) {
		TableProxyDB2  table = auxTable.getTable();
		ColumnProxyDB2 column = auxTable.getColumn();
		if(table != null && column != null) {
			appendNewLine(toAppendTo, markupChanges, 1);
			appendStringWithSpace(toAppendTo,"STORES");			
			appendString(toAppendTo, storageDesign.getFormatedName(table.getLongName()));
			appendNewLine(toAppendTo, markupChanges, 1);
			appendStringWithSpace(toAppendTo,"COLUMN");
			appendString(toAppendTo, storageDesign.getFormatedName(column.getName()));
			if (auxTable.getPartNumber() > 0) {
				appendNewLine(toAppendTo, markupChanges, 1);
				appendStringWithSpace(toAppendTo,"PART");
				appendString(toAppendTo,auxTable.getPartNumber());
			}
		}
	}
	
	/**
	 * Objects that canHandle rejects, whether of another type or not marked for generation, are
	 * skipped without output.
	 */
	private void appendIndexes(StringBuffer toAppendTo,
			AUXTableDB2 auxTable, boolean markupChanges) {
		for (Object obj : auxTable.getAuxIndexes()) {
			if(ssbIndex.canHandle(obj)) {
				ssbIndex.doAppend(toAppendTo, obj, markupChanges);
			}
		}
	}
}
