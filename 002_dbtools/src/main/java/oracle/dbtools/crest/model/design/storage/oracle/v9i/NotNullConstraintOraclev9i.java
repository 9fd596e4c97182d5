/*
 * A v9i not-null constraint whose showPropertyDialog opens the v9i not-null dialog on the design's
 * application view, passing this constraint.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.NotNullConstraintOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.NotNullConstraintPropertyDialogOraclev9i;

public class NotNullConstraintOraclev9i
  extends NotNullConstraintOracle
{
    public NotNullConstraintOraclev9i() {
        super();
    }

    public void showPropertyDialog() {
	// No dialog is created while isDialogVisible returns true.
	if (!isDialogVisible()) {
	    new NotNullConstraintPropertyDialogOraclev9i(getDesign().getAppView(),
							getStorageDesign(),
							this).show();
	}
    }
}
