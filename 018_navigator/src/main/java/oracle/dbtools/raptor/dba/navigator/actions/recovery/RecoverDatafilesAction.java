package oracle.dbtools.raptor.dba.navigator.actions.recovery;

import java.sql.Connection;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;

/**
 * Dialog that lists the database's datafiles and builds an RMAN script to recover the selected
 * ones, taken offline around the recover step.
 */
public class RecoverDatafilesAction extends RestoreDatafilesAction {

	@Override
	protected String getTitle() {
		return DbaNavigatorResources.getString("RECOVER_DATAFILES_TITLE");
	}

	/**
	 * Only the target differs from the restore dialog. The datafile list and the script generation
	 * are inherited unchanged.
	 */
	@Override
	protected ActionControl createTargetControl(Connection connection) {
		return new RecoverControlGroup(connection);
	}
}
