/*
 * Oracle 9i external table column that opens its own property dialog and copies itself into
 * another storage design. The copy looks up a column of the same name in the target's external
 * column set, creates one when none exists, then transfers the datatype, size, units, precision,
 * scale and comment.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableColumnOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.ExternalColumnOraclePropertyDialogv9i;

/**
 * 
 * This is the implementation of a column belonging to an external table for
 * Oracle 9i.
 *
 */
public class ExternalTableColumnOraclev9i extends ExternalTableColumnOracle {

	@Override
	public void showPropertyDialog() {
		// A request made while the dialog is already visible does nothing.
		if (!this.isDialogVisible()) {
			new ExternalColumnOraclePropertyDialogv9i(this.getDesign().getAppView(), this.getStorageDesign(),
					(ExternalTableColumnOraclev9i) this).show();
		}
	}

	@Override
	public void copy(StorageDesign storageDesign) {
		ExternalTableColumnOraclev9i exTabCol = null;
		StorageDesignOraclev9i design = (StorageDesignOraclev9i) storageDesign;

		StorageObject obj = (StorageObject) design.getExternalColumnSet().getByName(this.getName());

		// A raw column leaves an existing column of the same name untouched, so exTabCol stays
		// null and nothing is copied.
		if (obj != null) {
			if (!this.isRawObject()) {
				exTabCol = (ExternalTableColumnOraclev9i) obj;
			}
		} else {
			exTabCol = (ExternalTableColumnOraclev9i) design.getExternalColumnSet().createExternalColumn();
		}

		if (exTabCol != null) {
			exTabCol.setName(this.getName());
			exTabCol.setDatatype(this.getDatatype());
			exTabCol.setSize(this.getSize());
			exTabCol.setUnits(this.getUnits());
			exTabCol.setPrecision(this.getPrecision());
			exTabCol.setScale(this.getScale());
			exTabCol.setComment(this.getComment());
			exTabCol.setRawObject(false);
		}
	}
}
