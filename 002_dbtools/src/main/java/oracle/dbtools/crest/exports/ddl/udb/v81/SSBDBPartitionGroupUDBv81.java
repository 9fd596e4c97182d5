package oracle.dbtools.crest.exports.ddl.udb.v81;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.DBPartitionGroupUDBv81;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * This is the Simple String Builder for a DBPartitionGroup object.
 * 
 * 
 */
public class SSBDBPartitionGroupUDBv81 extends AbstractSSBUDB {

	/**
	 * Shared keyword for the explicit node-list form of the ON clause.
	 */
	public final static String DBPARTITIONNUMS = "DBPARTITIONNUMS";

	private StorageDesignUDB storageDesign;

	/**
	 * returns a boolean indicating whether this class can handle the given
	 * object
	 * 
	 * @param object an object that wants it
	 * 
	 * @return true if this class can handle the object, otherwise false
	 */
	@Override
	public boolean canHandle(Object object) {
		return (object instanceof DBPartitionGroupUDBv81)
				&& (((DBPartitionGroupUDBv81) object).isMarkedGenerate());
	}

	/**
	 * appends the enclosed information to the buffer
	 * 
	 * @param buffer the buffer, where the data will be appended
	 * @param object "DBPartitionGroup"
	 * @param isPretty if the script should be "pretty"
	 */
	@Override
	protected void doAppend(StringBuffer buffer, Object object, boolean isPretty) {
		DBPartitionGroupUDBv81 dbg = (DBPartitionGroupUDBv81) object;
		// This must precede appendCreate and appendCommentOn, which format names through
		// storageDesign.
		storageDesign = (StorageDesignUDB) getStorageDesign(object);
		appendComment(buffer, dbg);
		appendCreate(buffer, dbg);
		appendNodes(buffer, dbg, isPretty);
		appendNewLine(buffer, isPretty, 0);
		appendLineFinisher(buffer, isPretty);
		// Counted once per group, before any optional COMMENT ON statement.
		DDLFileMaker.incrementCreateDbPartitionGroup();
		if (dbg.getDesign().getAppView().getSettings()
				.isGenerateCommentsInRDBMS()) {
			appendCommentOn(buffer, dbg, isPretty);
		}

	}

	/**
	 * The comment is not checked for emptiness. It is written between quotes whenever the setting
	 * is on.
	 */
	private void appendCommentOn(StringBuffer buffer,
			DBPartitionGroupUDBv81 dbg, boolean isPretty) {
		appendNewLine(buffer, isPretty, 0);
		appendStringWithSpace(buffer, "COMMENT ON");
		appendStringWithSpace(buffer, "DATABASE PARTITION GROUP");
		appendStringWithSpace(buffer,
				storageDesign.getFormatedName(dbg.getLongName()));
		appendStringWithSpace(buffer, "IS");
		appendString(buffer, '\'');
		appendString(buffer, dbg.getCommentInRDBMS());
		appendStringWithSpace(buffer, '\'');
		appendNewLine(buffer, isPretty, 0);
		appendLineFinisher(buffer, isPretty);
	}

	protected void appendCreate(StringBuffer buffer,
			DBPartitionGroupUDBv81 dbPartitionGroup) {
		appendCreate(buffer);
		appendStringWithSpace(buffer, "DATABASE");
		appendStringWithSpace(buffer, "PARTITION");
		appendStringWithSpace(buffer, "GROUP");
		appendStringWithSpace(
				buffer,
				this.storageDesign.getFormatedName(dbPartitionGroup.getName()));
	}

	protected void appendNodes(StringBuffer buffer,
			DBPartitionGroupUDBv81 dbPartitionGroup, boolean isPretty) {
		appendNewLine(buffer, isPretty, 1);
		// The scope is compared case-insensitively with the full clause text. A match writes ON
		// ALL DBPARTITIONNUMS. Any other scope writes the explicit list, for example node numbers
		// "0,1" give ON DBPARTITIONNUMS ( 0,1 ).
		if (dbPartitionGroup
				.getScope()
				.equalsIgnoreCase("ON ALL DBPARTITIONNUMS")) {
			appendStringWithSpace(
					buffer,
					"ON ALL DBPARTITIONNUMS");
		} else {
			appendStringWithSpace(buffer, "ON");
			appendStringWithSpace(buffer,
					SSBDBPartitionGroupUDBv81.DBPARTITIONNUMS);
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer,
					dbPartitionGroup.getNodeNumbers());
			appendStringWithSpace(buffer, ')');
		}
	}
}
