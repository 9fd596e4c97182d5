/*
 * Property dialog for an Oracle stored procedure that only supplies a caption. Its constructor
 * passes the view, design and object unchanged to DefaultPropertyDialogOracle, and getCaption
 * returns the localized title from the Oracle Messages bundle.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.DefaultPropertyDialogOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;

public class StoredProcedurePropertyDialogOraclev9i extends DefaultPropertyDialogOracle {
	public StoredProcedurePropertyDialogOraclev9i(ApplicationView aApplicationView, StorageDesign aDesign, StorageObject aObject) {
		super(aApplicationView, aDesign, aObject);
	}

	public String getCaption() {
		return Messages.getString("StoredProcedurePropertyDialogOraclev9i.StoredProcedureProperties"); //$NON-NLS-1$
	}
}
