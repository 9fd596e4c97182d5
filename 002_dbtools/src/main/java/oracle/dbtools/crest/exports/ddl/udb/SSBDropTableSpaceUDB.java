/*
 * Emits a DROP TABLESPACE statement for a UDB tablespace whose drop flag is set, and increments
 * the generator's drop-tablespace counter. Unlike the other drop builders here, it extends the
 * general statement builder directly.
 */
package oracle.dbtools.crest.exports.ddl.udb;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropTableSpaceUDB extends SQLStatementBuilder {

	@Override
	public boolean canHandle(Object source) {
		if (source instanceof TableSpaceUDB) {
			TableSpaceUDB tableSpace = (TableSpaceUDB) source;
			if (tableSpace.isDropEnabled())
				return true;
		}
		return false;
	}

	@Override
	protected void doAppend(StringBuffer buffer, Object source, boolean formatSQL) {
		if (source == null) {
			return;
		}
		if (source instanceof TableSpaceUDB) {
			StorageDesignUDB storageDesign = (StorageDesignUDB) getStorageDesign(source);
			appendDrop(buffer);
			appendStringWithSpace(buffer, "TABLESPACE");
			// The long name is formatted by the storage design, which is cast to a UDB design.
			appendStringWithSpace(buffer, storageDesign.getFormatedName(((TableSpaceUDB) source).getLongName()));
			appendNewLine(buffer, formatSQL, 0);
			appendLineFinisher(buffer, formatSQL);
			DDLFileMaker.incrementDropTablespace();
		}

	}

}
