/*
 * Writes a DB2 CREATE DATABASE statement for a DataBaseDB2 marked for generation. doAppend returns
 * without output for a null instance. Otherwise it stores the storage design and appends the name,
 * then the optional BUFFERPOOL, INDEXBP, AS type, STOGROUP and CCSID clauses, each on its own
 * indented line. It ends with the finisher and increments the database counter. Helpers format
 * names through storageDesign, so they need doAppend to have set it first.
 */
package oracle.dbtools.crest.exports.ddl.db2.v80;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDataBaseDB2v80 extends AbstractSSBDB2 {

	private AbstractStorageDesignDB2 storageDesign;
	private final static String INDEX_BP = "INDEXBP"; // NOI18N
	private final static String CCSID = "CCSID"; // NOI18N

	public boolean canHandle(Object object) {
		if (object instanceof DataBaseDB2 && ((DataBaseDB2) object).isMarkedGenerate()) {
			return true;
		} else
			return false;
	}

	protected void doAppend(StringBuffer toAppendTo, Object object, boolean markupChanges) {
		DataBaseDB2 database = (DataBaseDB2) object;
		// Checked before the storage design is set, so a null instance writes nothing, adds
		// nothing to the counter and leaves the field as the previous call left it.
		if (database.isNullInstance())
			return;
		storageDesign = (AbstractStorageDesignDB2) getStorageDesign(object);
		appendComment(toAppendTo, database);
		appendCreate(toAppendTo);
		appendStringWithSpace(toAppendTo, "DATABASE");
		appendStringWithSpace(toAppendTo, storageDesign.getFormatedName(database.getLongName()));
		appendBufferPool(toAppendTo, database, markupChanges);
		appendIndexBufferPool(toAppendTo, database, markupChanges);
		appendType(toAppendTo, database, markupChanges);
		appendStogroup(toAppendTo, database, markupChanges);
		appendCcsid(toAppendTo, database, markupChanges);
		appendNewLine(toAppendTo, markupChanges, 0);
		appendLineFinisher(toAppendTo, markupChanges);
		DDLFileMaker.incrementCreateDatabase();
	}

	protected void appendBufferPool(StringBuffer toAppendTo, DataBaseDB2 database, boolean markupChanges) {
		BufferPoolDB2 bufferPool = database.getBufferPool();
		if (bufferPool != null) {
			appendNewLine(toAppendTo, markupChanges, 1);
			appendStringWithSpace(toAppendTo, "BUFFERPOOL");
			// Formats the pool's plain name, not the long name that is used for the database
			// itself.
			appendString(toAppendTo, storageDesign.getFormatedName(bufferPool.getName()));
		}
	}

	protected void appendIndexBufferPool(StringBuffer toAppendTo, DataBaseDB2 database, boolean markupChanges) {
		BufferPoolDB2 indexBufferPool = database.getIndexBufferPool();
		if (indexBufferPool != null) {
			appendNewLine(toAppendTo, markupChanges, 1);
			appendStringWithSpace(toAppendTo, INDEX_BP);
			appendString(toAppendTo,storageDesign.getFormatedName(indexBufferPool.getName()));
		}
	}

	/**
	 * A type of USUAL, in any case, writes no AS clause. Any other type, for example WORKFILE,
	 * gives AS WORKFILE. FOR member is added only when the member is non-blank after trimming, and
	 * the member is then written untrimmed.
	 */
	protected void appendType(StringBuffer toAppendTo, DataBaseDB2 database, boolean markupChanges) {
		if (!database.getType().equalsIgnoreCase("USUAL")) {
			appendNewLine(toAppendTo, markupChanges, 1);
			appendStringWithSpace(toAppendTo, "AS");
			appendStringWithSpace(toAppendTo, database.getType());
			if (!database.getMember().trim().equalsIgnoreCase("")) {
				appendStringWithSpace(toAppendTo, "FOR");
				appendString(toAppendTo, database.getMember());
			}
		}
	}

	protected void appendStogroup(StringBuffer toAppendTo, DataBaseDB2 database, boolean markupChanges) {
		StorageGroupDB2 storageGroup = database.getStorageGroup();
		if (storageGroup != null) {
			appendNewLine(toAppendTo, markupChanges, 1);
			appendStringWithSpace(toAppendTo, "STOGROUP");
			appendString(toAppendTo, storageDesign.getFormatedName(storageGroup.getName()));
		}
	}

	protected void appendCcsid(StringBuffer toAppendTo, DataBaseDB2 database, boolean markupChanges) {
		String type = database.getType();
		// WORKFILE and TEMP databases never get a CCSID clause, whatever value is stored. Other
		// types get it only when the value is not empty.
		if (!(type.equalsIgnoreCase("WORKFILE") || type.equalsIgnoreCase("TEMP")) ) {
			if (!"".equalsIgnoreCase(database.getCcsid())) {
				appendNewLine(toAppendTo, markupChanges, 1);
				appendStringWithSpace(toAppendTo, CCSID);
				appendString(toAppendTo, database.getCcsid());
			}
		}
	}

}
