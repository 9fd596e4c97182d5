/*
 * Gives a relational column a 10g storage proxy that is never virtual, opens a 10g property dialog
 * after initializing it, and copies its constraint, not-null constraint, default value and comment
 * settings into the matching column proxy of another storage design. An exceptions table
 * referenced by the source is resolved in the target design, or created there as a raw
 * placeholder.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.ColumnPropertyDialogOraclev10g;

public class ColumnProxyOraclev10g extends ColumnProxyOraclev9i {
	public ColumnProxyOraclev10g(Column object, StorageDesign storage) {
		super(object, storage);
	}
	public ColumnProxyOraclev10g(Design design, String objectID, String name, StorageDesign storage) {
		super(design, objectID, name, storage);
	}
	/**
	 * Always false here, whatever the column.
	 */
	public boolean isVirtual() {
		return false;
	}
	/**
	 * Show Property Dialog
	 */
	@Override
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			ColumnPropertyDialogOraclev10g dialog = new ColumnPropertyDialogOraclev10g(getDesign().getAppView(),
					getStorageDesign(), this);
			dialog.init();
			dialog.show();
		}
	}
	@Override
	public void copy(StorageDesign design) {
		// The target column is found by the source column's name, then its proxy by object ID; a
		// name absent from the target design leaves nothing to copy.
		Column column = (Column) design.getPhysicalDesign().getColumnSet().getByName(getObject().getName());
		if (column == null)
			return;
		ColumnProxyOraclev10g target = null;
		RelationalObjectProxy targetTmp = (RelationalObjectProxy) design.getColumnProxySet().getProxy(column.getObjectID());
		if (targetTmp != null) {
			// A raw source leaves target null, so the existing target proxy keeps its settings.
			if (!isRawObject())
				target = (ColumnProxyOraclev10g) targetTmp;
		}
		if (target != null) {
			// The target takes the source's object ID, not just its settings.
			target.setObjectID(getObjectID());
			target.setName(getName());
			target.setDefaultValue(getDefaultValue());
			target.setSubtitutable(getSubtitutable());
			target.setInitially(getInitially());
			target.setDeferrable(getDeferrable());
			target.setEnable(getEnable());
			target.setValidate(getValidate());
			target.setNncName(getNncName());
			target.setNncDeferrable(getNncDeferrable());
			target.setNncEnable(getNncEnable());
			target.setNncExceptionsTable(getNncExceptionsTable());
			target.setNncInitially(getNncInitially());
			target.setNncRely(getNncRely());
			target.setNncValidate(getNncValidate());
			if (getExceptionsTable() != null) {
				// The exceptions table is matched by the object ID of its underlying table, so it
				// must already be in the target's table proxy set or be created below.
				TableProxyOraclev10g targetExceptionsTable = (TableProxyOraclev10g) design.getTableProxySet().getProxy(
						getExceptionsTable().getObject().getObjectID());
				if (targetExceptionsTable == null) {
					// The created proxy wraps the source's table object and is marked raw, as a
					// placeholder the target column can point to.
					targetExceptionsTable = (TableProxyOraclev10g) ((TableProxySetOraclev10g) design.getTableProxySet())
							.createProxy(getExceptionsTable().getObject());
					targetExceptionsTable.setName(getExceptionsTable().getName());
					targetExceptionsTable.setRawObject(true);
					target.setExceptionsTable(targetExceptionsTable);
				} else {
					target.setExceptionsTable(targetExceptionsTable);
				}
			}
			target.setComment(getComment());
			target.setCommentChanged(isCommentChanged());
			target.setCommentInRDBMS(getCommentInRDBMS());
			target.setCommentInRDBMSChanged(isCommentInRDBMSChanged());
			// Clearing raw marks the target as filled in by this copy.
			target.setRawObject(false);
		}
	}
}
