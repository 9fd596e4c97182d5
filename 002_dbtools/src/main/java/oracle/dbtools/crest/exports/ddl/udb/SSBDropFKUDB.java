/*
 * Emits ALTER TABLE ... DROP FOREIGN KEY statements for foreign keys marked for dropping, taken
 * either from a relational index or from a storage proxy. canHandle accepts only keys whose drop
 * flag is on and that are not dropped indirectly. doAppend then writes the statement and
 * increments the generator's ALTER TABLE counter.
 */
package oracle.dbtools.crest.exports.ddl.udb;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.udb.FKProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropFKUDB extends AbstractSSBDB2 {

	@Override
	public boolean canHandle(Object source) {
		// A relational index qualifies only when it is a foreign key index, and the drop flags are
		// read from its associated FK rather than from the index itself.
		if (source instanceof Index && ((Index) source).isFK()) {
			FKIndexAssociation fk = ((Index) source).getFKAssociation();
			if (fk.isDropEnabled() && !fk.shouldBeDroppedIndirectly() ) {
				return true;
			}
		}else if (source instanceof FKProxyUDB) {
			if (((FKProxyUDB) source).isDropEnabled() && !((FKProxyUDB) source).shouldBeDroppedIndirectly()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void doAppend(StringBuffer buffer, Object source, boolean formatSQL) {
		if (source == null) {
			return;
		}
		// For a relational source, the table and constraint names come from the FK association.
		// The proxy branch below uses the table proxy's long name and the proxy's own long name
		// instead.
		if (source instanceof Index) {
			FKIndexAssociation fk = ((Index) source).getFKAssociation();
			StorageDesignUDB storageDesign = (StorageDesignUDB) getStorageDesign(source);
			appendStringWithSpace(buffer, "ALTER");
			appendStringWithSpace(buffer, "TABLE");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(fk.getTable().getName()));
			// An indent of 1 puts the DROP clause on an indented continuation line when formatting
			// is on.
			appendNewLine(buffer, formatSQL,1);

			appendDrop(buffer);
			appendStringWithSpace(buffer, "FOREIGN KEY");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(fk.getName()));
			appendNewLine(buffer, formatSQL, 0);
			appendLineFinisher(buffer, formatSQL);
			DDLFileMaker.incrementAlterTable();
		}else if (source instanceof IndexProxy) {			
			IndexProxy fkProxy = (IndexProxy) source;
			StorageDesignUDB storageDesign = (StorageDesignUDB) getStorageDesign(source);
			appendStringWithSpace(buffer, "ALTER");
			appendStringWithSpace(buffer, "TABLE");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(fkProxy.getTableProxy().getLongName()));
			appendNewLine(buffer, formatSQL,1);

			appendDrop(buffer);
			appendStringWithSpace(buffer, "FOREIGN KEY");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(fkProxy.getLongName()));
			appendNewLine(buffer, formatSQL, 0);
			appendLineFinisher(buffer, formatSQL);
			DDLFileMaker.incrementAlterTable();
		}
		
		
	}

}
