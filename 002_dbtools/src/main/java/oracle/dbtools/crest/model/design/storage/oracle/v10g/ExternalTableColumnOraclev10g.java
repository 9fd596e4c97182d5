/*
 * Represents a v10g external table column that opens its own property dialog and can duplicate
 * itself into another v10g storage design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableColumnOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.ExternalColumnOraclePropertyDialogv10g;

public class ExternalTableColumnOraclev10g extends ExternalTableColumnOracle {
	
	public void showPropertyDialog() {
		// Does nothing while a dialog for this column is already visible.
		if (!isDialogVisible()) {
			new ExternalColumnOraclePropertyDialogv10g(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}

	/* This method duplicates this object to another storage design
	 * (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.storage.StorageObject#copy(oracle.dbtools.crest.model.design.storage.StorageDesign)
	 */
	public void copy(StorageDesign design) {
		// Columns are matched by name in the target's external column set. A same-named column is
		// overwritten only when this one is not raw, and a missing one is created. Datatype, size,
		// units, precision, scale and comment are then copied over, and the result is marked not
		// raw.
		ExternalTableColumnOraclev10g etcCopy = null;
		StorageObject object = (StorageObject) ((StorageDesignOraclev10g) design).getExternalColumnSet().getByName(getName());
		if (object != null) {
			if (!isRawObject()) {
				etcCopy = (ExternalTableColumnOraclev10g) object;
				}
		} else {
			etcCopy = (ExternalTableColumnOraclev10g) ((StorageDesignOraclev10g) design).getExternalColumnSet().createExternalColumn();
		}
		if (etcCopy != null) {
			etcCopy.setName(getName());
			etcCopy.setDatatype(getDatatype());
			etcCopy.setSize(getSize());
			etcCopy.setUnits(getUnits());
			etcCopy.setPrecision(getPrecision());
			etcCopy.setScale(getScale());
			etcCopy.setComment(getComment());
			etcCopy.setRawObject(false);
		}
	}
}
