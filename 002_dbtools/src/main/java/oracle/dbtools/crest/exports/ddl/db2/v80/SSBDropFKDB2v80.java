/*
 * Writes a DB2 ALTER TABLE ... DROP FOREIGN KEY statement from either a relational Index that is a
 * foreign key or a storage-level index proxy. Both branches write the same text and bump the
 * alter-table counter. They differ only in where the storage design, table name and key name come
 * from.
 */
package oracle.dbtools.crest.exports.ddl.db2.v80;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.FKProxyDB2v80;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDropFKDB2v80 extends AbstractSSBDB2 {
	
	/**
	 * Reassigned in each doAppend branch before it is used, and not read anywhere else.
	 */
	private AbstractStorageDesignDB2 storageDesign;
	
	@Override
    public boolean canHandle(Object obj) {
		// An Index qualifies only if it is a foreign key whose association allows dropping. An FK
		// proxy must also not be flagged for indirect dropping, so in that case no statement of
		// its own is emitted.
		if(obj instanceof Index && ((Index)obj).isFK() && ((Index)obj).getFKAssociation().isDropEnabled())
			return true;
		else if(obj instanceof FKProxyDB2v80 && ((FKProxyDB2v80)obj).getObject().isDropEnabled() && !((FKProxyDB2v80)obj).shouldBeDroppedIndirectly())
			return true;
		return false;
    }

	@Override
	protected void doAppend(StringBuffer sb, Object obj, boolean genExtendedAttrs) {
		if(obj == null)
            return;
        if(obj instanceof Index) {
			FKIndexAssociation association = ((Index)obj).getFKAssociation();
			storageDesign = (AbstractStorageDesignDB2)getStorageDesign(obj);
			appendStringWithSpace(sb, "ALTER");
			appendStringWithSpace(sb, "TABLE");
			// The table's long name is formatted here, not its short name.
			appendStringWithSpace(sb, storageDesign.getFormatedName(association.getTable().getLongName()));
			appendNewLine(sb, genExtendedAttrs, 1);
			appendDrop(sb);
			appendStringWithSpace(sb, "FOREIGN KEY");
			appendStringWithSpace(sb, storageDesign.getFormatedName(association.getName()));
			appendNewLine(sb, genExtendedAttrs, 0);
			appendLineFinisher(sb, genExtendedAttrs);
			DDLFileMaker.incrementAlterTable();
        }else if (obj instanceof IndexProxy) {
			// In this branch the design and the table name come from the proxy and its table
			// proxy, not from an association.
			IndexProxy proxy = (IndexProxy)obj;
			storageDesign = (AbstractStorageDesignDB2)proxy.getStorageDesign();
			appendStringWithSpace(sb, "ALTER");
			appendStringWithSpace(sb, "TABLE");
			appendStringWithSpace(sb, storageDesign.getFormatedName(proxy.getTableProxy().getLongName()));
			appendNewLine(sb, genExtendedAttrs, 1);
			appendDrop(sb);
			appendStringWithSpace(sb, "FOREIGN KEY");
			appendStringWithSpace(sb, storageDesign.getFormatedName(proxy.getName()));
			appendNewLine(sb, genExtendedAttrs, 0);
			appendLineFinisher(sb, genExtendedAttrs);
			DDLFileMaker.incrementAlterTable();
		
		}
	}

}
