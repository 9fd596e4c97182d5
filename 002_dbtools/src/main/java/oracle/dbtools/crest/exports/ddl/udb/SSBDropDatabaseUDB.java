/*
 * Emits a DROP DATABASE statement for a UDB database whose drop flag is set. The generator's
 * drop-database counter is incremented for each statement written. doAppend casts the source's
 * storage design to a UDB design.
 */
package oracle.dbtools.crest.exports.ddl.udb;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.udb.DataBaseUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropDatabaseUDB extends AbstractSSBDB2 {

	@Override
	public boolean canHandle(Object source) {
		if (source instanceof DataBaseUDB) {
			DataBaseUDB db = (DataBaseUDB) source;
			if (db.isDropEnabled())
				return true;
		}
		return false;
		
	}

	@Override
	protected void doAppend(StringBuffer buffer, Object source, boolean formatSQL) {
		if (source == null) {
			return;
		}
		if (source instanceof DataBaseUDB) {
			StorageDesignUDB storageDesign = (StorageDesignUDB) getStorageDesign(source);
			appendDrop(buffer);
			appendStringWithSpace(buffer, "DATABASE");
			// The name is the database's long name, formatted by that storage design.
			appendStringWithSpace(buffer, storageDesign.getFormatedName(((DataBaseUDB) source).getLongName()));
			appendNewLine(buffer, formatSQL, 0);
			appendLineFinisher(buffer, formatSQL);
			DDLFileMaker.incrementDropDatabase();
		}

	}

}
