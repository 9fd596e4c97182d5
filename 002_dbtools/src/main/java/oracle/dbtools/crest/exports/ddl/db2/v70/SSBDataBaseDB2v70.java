/*
 * Emits CREATE DATABASE for a DataBaseDB2 marked for generation that is not a null instance.
 * Optional clauses follow in a fixed order: BUFFERPOOL, INDEXBP, AS type with an optional FOR
 * member, STOGROUP and CCSID. doAppend sets the storage-design field before calling the helpers,
 * and they use it to format names. Each clause begins on an indented line, and the database
 * counter rises once per emitted statement.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDataBaseDB2v70 extends AbstractSSBDB2 {
	private AbstractStorageDesignDB2 storageDesign;
	/**
	 * Keyword that starts the index buffer pool clause.
	 */
	private static final String INDEX_BP = "INDEXBP";

	public boolean canHandle(Object object) {
		return (object instanceof DataBaseDB2)
				&& ((((DataBaseDB2) object).isMarkedGenerate()));
	}

	protected void doAppend(StringBuffer sql, Object object, boolean formatSQL) {
		DataBaseDB2 dataBase = (DataBaseDB2) object;
		// A null-instance database writes nothing and leaves the counter unchanged.
		if (!dataBase.isNullInstance()) {
			this.storageDesign = ((AbstractStorageDesignDB2) this
					.getStorageDesign(dataBase));
			appendComment(sql, dataBase);
			appendCreate(sql);
			appendStringWithSpace(sql, "DATABASE");
			appendStringWithSpace(sql, this.storageDesign.getFormatedName(dataBase.getLongName()));
			appendBufferPool(sql, dataBase, formatSQL);
			appendIndexBufferPool(sql, dataBase, formatSQL);
			appendType(sql, dataBase, formatSQL);
			appendStogroup(sql, dataBase, formatSQL);
			appendCcsid(sql, dataBase, formatSQL);
			appendNewLine(sql, formatSQL, 0);
			appendLineFinisher(sql, formatSQL);
			DDLFileMaker.incrementCreateDatabase();
		}
	}

	protected void appendBufferPool(StringBuffer sql, DataBaseDB2 db,
			boolean formatSQL) {
		BufferPoolDB2 bp = db.getBufferPool();
		if (bp != null) {
			appendNewLine(sql, formatSQL, 1);
			appendStringWithSpace(sql, "BUFFERPOOL");
			appendString(sql,this.storageDesign.getFormatedName(bp.getName()));
		}
	}

	protected void appendIndexBufferPool(StringBuffer sql, DataBaseDB2 db,
			boolean formatSQL) {
		BufferPoolDB2 indexbp = db.getIndexBufferPool();
		if (indexbp != null) {
			appendNewLine(sql, formatSQL, 1);
			appendStringWithSpace(sql, INDEX_BP);
			appendString(sql, this.storageDesign.getFormatedName(indexbp.getName()));
		}
	}

	protected void appendType(StringBuffer sql, DataBaseDB2 db,
			boolean formatSQL) {
		String type = db.getType();
		// Type "USUAL", in any case, writes no AS clause and therefore no FOR member either. The
		// type must be non-null because equalsIgnoreCase is called on it.
		if (type.equalsIgnoreCase("USUAL")) {
			return;
		}
		appendNewLine(sql, formatSQL, 1);
		appendStringWithSpace(sql, "AS");
		appendStringWithSpace(sql, type);
		// The member is trimmed only for the emptiness test, and the untrimmed value is written.
		// For example, type WORKFILE with member "G1" gives "AS WORKFILE FOR G1".
		if (!db.getMember().trim().equalsIgnoreCase("")) {
			appendStringWithSpace(sql, "FOR");
			appendString(sql, db.getMember());
		}
	}

	protected void appendStogroup(StringBuffer sql, DataBaseDB2 db,
			boolean formatSQL) {
		StorageGroupDB2 sg = db.getStorageGroup();
		if (sg != null) {
			appendNewLine(sql, formatSQL, 1);
			appendStringWithSpace(sql, "STOGROUP");
			appendString(sql,this.storageDesign.getFormatedName(sg.getName()));
		}
	}

	protected void appendCcsid(StringBuffer sql, DataBaseDB2 db,
			boolean formatSQL) {
		String type = db.getType();
		// WORKFILE and TEMP databases never get a CCSID clause, even when a CCSID is set. Other
		// types skip the clause only when the CCSID is the empty string.
		if (type.equalsIgnoreCase("WORKFILE")) {
			return;
		}
		if (type.equalsIgnoreCase("TEMP")) {
			return;
		}
		String ccsid = db.getCcsid();
		if ("".equalsIgnoreCase(ccsid)) {
			return;
		}
		appendNewLine(sql, formatSQL, 1);
		appendStringWithSpace(sql, "CCSID");
		appendString(sql, ccsid);
	}
}
