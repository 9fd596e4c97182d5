/*
 * Copies a DB2 column proxy's storage properties onto the matching column proxy of another DB2 v7
 * storage design. Both constructors only pass their arguments to the DB2 column proxy base: one
 * wraps a live column and the other rebuilds a proxy from a stored ID and name. copy finds the
 * target column, then that column's proxy, and then overwrites the proxy's attributes. It also
 * links a column identity, creating one in the target when none there has the same name.
 */
package oracle.dbtools.crest.model.design.storage.db2.v70;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.ColumnIdentityDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2;

public class ColumnProxyDB2v70 extends ColumnProxyDB2 {

	public ColumnProxyDB2v70(Column column, StorageDesign storageContainer) {
		super(column, storageContainer);
	}

	public ColumnProxyDB2v70(Design design, String aID, String aName,
			StorageDesign storageDesign) {
		super(design, aID, aName, storageDesign);
	}

	@Override
	public void copy(StorageDesign targetStorageDesign) {
		// The target column is looked up by the name of this proxy's underlying column, so a
		// column renamed or missing in the target physical design leaves column null and nothing
		// is copied.
		Column column = (Column) ((StorageDesignDB2v70) targetStorageDesign)
				.getPhysicalDesign().getColumnSet()
				.getByName(this.getObject().getName());
		if (column == null) {
			return;
		}
		ColumnProxyDB2v70 colAlias = null;
		RelationalObjectProxy colProxy = ((ColumnProxySetDB2v70) ((StorageDesignDB2v70) targetStorageDesign)
				.getColumnProxySet()).getProxy(column.getObjectID());
		// A raw source proxy copies nothing, even when the target proxy exists, because only a
		// non-raw source fills colAlias.
		if (colProxy != null && !this.isRawObject()) {
			colAlias = (ColumnProxyDB2v70) colProxy;
		}
		if (colAlias != null) {
			colAlias.setName(this.getName());
			colAlias.setBitData(this.getBitData());
			colAlias.setDefault(this.getDefault());
			colAlias.setDefaultValue(this.getDefaultValue());
			colAlias.setDefaultValueConstant(this.getDefaultValueConstant());
			colAlias.setProgram(this.getProgram());
			colAlias.setConstant(this.getConstant());
			colAlias.setLabel(this.getLabel());
			// The identity is matched by name in the target design's identity set. A newly created
			// identity is marked raw, while a found one keeps its raw flag and is only re-pointed
			// at colAlias, so both ends of the link refer to each other.
			if (this.getColumnIdentity() != null) {
				ColumnIdentityDB2 colIdentity = (ColumnIdentityDB2) ((StorageDesignDB2v70) targetStorageDesign)
						.getColumnIdentitySet().getByName(
								this.getColumnIdentity().getName());
				if (colIdentity == null) {
					colIdentity = ((StorageDesignDB2v70) targetStorageDesign).getColumnIdentitySet().createColumnIdentity();
					colIdentity.setName(this.getColumnIdentity().getName());
					colIdentity.setRawObject(true);
					colIdentity.setColumn(colAlias);
					colAlias.setColumnIdentity(colIdentity);
				} else {
					colIdentity.setColumn(colAlias);
					colAlias.setColumnIdentity(colIdentity);
				}
			}
			colAlias.setComment(this.getComment());
			colAlias.setCommentInRDBMS(this.getCommentInRDBMS());
			// The raw flag is cleared last to mark the target proxy as holding copied settings,
			// and that also lets it pass the non-raw check in a later copy.
			colAlias.setRawObject(false);
		}
	}
}
